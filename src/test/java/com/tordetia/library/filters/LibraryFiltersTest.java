/*
 * Tests how the library's filter sheet narrows the exercise list, plus one direct check of
 * SharedFiltersModule. The UI test drags the age slider's left thumb from 10 to 6, then checks a
 * category chip, and after each change waits for the list and the age header to update. The module
 * test replaces RxJava's io scheduler with a TestScheduler, so the filtering queued by
 * notifyAgeRangeChanged runs only after invalidateCachedData has cleared the lists; it collects
 * any reported errors. openFilters is shared with VariationFiltersTest, and x and drag turn an age
 * into a touch gesture on the slider.
 */
package com.tordetia.library.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.library.mapper.FilterCategoriesMapper;
import com.tordetia.library.shared.CachedLibraryData;
import com.tordetia.library.shared.SharedFiltersModule;

import org.junit.Test;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Filtering the exercise list by age range and category. */
public class LibraryFiltersTest extends AppTest {
    @Test
    public void widerAgeRangeThenACategoryFilterTheExercises() {
        signUpWithTeam();
        MainActivity main = openLibrary(0).get();
        View list = main.findViewById(R.id.flCoordinatorContent);
        waitUntil(() -> findText(list, "Passing square") != null);
        assertNull(findText(list, "Dribble gates"));

        View sheet = openFilters(main, R.id.tvFilter);
        RangeSeekBar ages = sheet.findViewById(R.id.age_group_slider);
        // Before layout the slider's width is 0, and x would place every age at the left edge.
        waitUntil(() -> ages.getWidth() > 0);
        // The press starts one pixel left of the age 10 mark and moves to the age 6 mark. The next
        // assertion confirms that the left thumb took the drag.
        drag(ages, x(ages, 10) - 1, x(ages, 6));
        assertEquals(6, Math.round(ages.getLeftSeekBar().getProgress()));
        // Advances the main looper clock by 800 ms, so a delayed application of the filter can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitUntil(() -> findText(list, "Dribble gates") != null);
        assertEquals(main.getString(R.string.showing_exercises_for_age_group, "6-10"), ((TextView) main.findViewById(R.id.tvShowingForAgeGroup)).getText().toString());

        findText(sheet, "Shooting").performClick();
        // A checked chip's text turns white on its filled background.
        assertEquals(main.getColor(R.color.colorWhite), ((TextView) findText(sheet, "Shooting")).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Adding the Shooting category hides Dribble gates and Passing square but keeps the two
        // shooting exercises.
        waitUntil(() -> findText(list, "Dribble gates") == null);
        assertNull(findText(list, "Passing square"));
        assertNotNull(findText(list, "1v1 to goal"));
        assertNotNull(findText(list, "Finishing circuit"));
        sheet.findViewById(R.id.filters_close).performClick();
    }

    @Test
    public void clearingTheCachedListsWhileTheyAreFilteredRaisesNoError() {
        List<Throwable> errors = new ArrayList<>();
        TestScheduler io = new TestScheduler();
        // The error handler collects errors RxJava could not deliver, which would otherwise be
        // thrown. The io handler makes Schedulers.io() return the test scheduler, so nothing runs
        // until triggerActions is called.
        RxJavaPlugins.setErrorHandler(errors::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            SharedFiltersModule filters = new SharedFiltersModule(new FilterCategoriesMapper(), new CachedLibraryData());
            // Both caches start as empty lists, so the queued filtering has data to work on until
            // it is invalidated.
            filters.getCachedLibraryData().setExercisesData(new ArrayList<>());
            filters.getCachedLibraryData().setExerciseCollectionsData(new ArrayList<>());
            filters.notifyAgeRangeChanged();
            // As signing out or switching teams does, before the io thread has run the filters.
            filters.invalidateCachedData();
            io.triggerActions();
            // Any error raised while running the queued work after invalidation would appear in
            // this list.
            assertEquals(List.of(), errors);
        } finally {
            // Resetting in finally restores the real schedulers and error handler for later tests,
            // even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    static View openFilters(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // The sheet is added through the fragment manager after the click, so it may not exist
        // right away.
        waitUntil(() -> fragment(main.getSupportFragmentManager(), LibraryFiltersFragment.class) != null);
        return fragment(main.getSupportFragmentManager(), LibraryFiltersFragment.class).requireView();
    }

    /** Where the slider shows this age (its thumbs run from 5 to 15 between two radii). */
    private static float x(RangeSeekBar bar, float age) {
        // The thumb radius is half the bar's height, capped at 12 dp and at least 1 px. For
        // example, with height 48 px, density 2 and width 300 px, r is 24, x(6) is 24 + 0.1 × 252
        // = 49.2 and x(10) is 150.
        float r = Math.max(1f, Math.min(bar.getHeight() / 2f, 12 * bar.getResources().getDisplayMetrics().density));
        return r + (age - 5) / 10 * (bar.getWidth() - 2 * r);
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // A down, a move and an up event are sent 10 ms apart at mid-height, so the slider sees
        // one complete drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
    }
}
