/*
 * Builds MainActivity from a plain launch and expects an IntroductionView as its content. Tapping
 * the skip button queues an intent for another MainActivity, which the test builds and checks for
 * a 4-page ViewPager on page 0 with a CalendarFragment and calendar view. save runs after each
 * screen and writes the same PNG, so the tabs image overwrites the intro image. NATIVE graphics
 * mode is needed so that drawing the decor view produces real pixels.
 */
package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tordetia.activities.MainActivity;
import com.tordetia.fragments.CalendarFragment;
import com.tordetia.intro.IntroductionView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: the Application and the launcher under Robolectric, against the stand-in server.
 * It saves the first screen to target/start.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void launcherShowsTheIntroThenTheTabs() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(content(activity) instanceof IntroductionView);
        save(activity);

        // findText locates the skip button by its localized text, so the test never needs its view
        // id.
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.intro_button_skip)).performClick();
        // Skipping starts the next MainActivity through the first activity rather than switching
        // in place, so that intent is built as a new activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = tabs.findViewById(R.id.main_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getSupportFragmentManager().getFragments().get(0) instanceof CalendarFragment);
        assertNotNull(tabs.findViewById(R.id.calendarView));
        save(tabs);
    }

    private static View content(MainActivity activity) {
        // The first child of android.R.id.content is the root of whatever view the activity set as
        // its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void save(MainActivity activity) throws IOException {
        View screen = activity.getWindow().getDecorView();

        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Shown: " + texts);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is invisible or gone skips its whole subtree, so hidden texts are never
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // TextView subclasses such as buttons and edit fields are included, and empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
