/*
 * Checks the library tab of MainActivity: the fragment and title shown for the exercises and
 * variations categories, and that the add menu's sheet starts the matching create screen. It also
 * checks that each category card points at a raw video resource, that ImageVideoView can go back
 * to a video it already prepared, and that the title is updated once per back-stack change after
 * the library's view is rebuilt. Robolectric shadows supply the menu clicks, started intents,
 * media info and captured log lines.
 */
package com.tordetia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.library.adapter.model.LibraryCategoryModel;
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog;
import com.tordetia.library.exercise.LibraryExerciseFragment;
import com.tordetia.library.variations.VariationsFragment;
import com.tordetia.library.variations.createVariation.CreateVariationActivity;
import com.tordetia.shared.ImageVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The library tab's categories and its create menu. */
public class LibraryHubTest extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void exercisesAndVariationsOpenWithTheirTitleAndTheCreateMenuStartsTheirCreateScreen() {
        signUpWithTeam();
        MainActivity activity = openLibrary(0).get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.libraryRoot) instanceof LibraryExerciseFragment);
        assertEquals(activity.getString(R.string.exercises), activity.getTitle().toString());

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.add_action));
        // The sheet opened by the menu has a row per create screen; this row starts exercise
        // creation.
        shown(activity, LibraryActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_create_new_exercise).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateExerciseActivity.class.getName(), started.getComponent().getClassName());

        // Popping the back stack leaves the exercises category and returns to the categories,
        // whose title is the library title.
        activity.getSupportFragmentManager().popBackStack();
        waitUntil(() -> activity.getString(R.string.library_title).equals(activity.getTitle().toString()));
        RecyclerView categories = activity.findViewById(R.id.rv_categories);
        // Each category card plays a raw video of the app's.
        for (LibraryCategoryModel card : (List<LibraryCategoryModel>) field(categories.getAdapter(), "categoriesList"))
            assertEquals("raw", activity.getResources().getResourceTypeName(Integer.parseInt(card.getVideoUri().getLastPathSegment())));
        // Scrolls first so a holder exists at position 2, the card that opens the variations
        // category.
        categories.scrollToPosition(2);
        waitUntil(() -> categories.findViewHolderForAdapterPosition(2) != null);
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.libraryRoot) instanceof VariationsFragment);
        assertEquals(activity.getString(R.string.variations), activity.getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.add_action));
        shown(activity, LibraryActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_create_new_variation).performClick();
        assertEquals(CreateVariationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The video view of the category cards (and the intro): back from the image to a video that is already prepared. */
    @Test
    public void aPreparedVideoShowsAgainAfterTheImage() {
        Context context = RuntimeEnvironment.getApplication();
        Uri video = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.demo_vid_2018);
        // Registers a duration of 1000 ms and no preparation delay for this source, without which
        // the shadow media player would not know how to handle it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageVideoView view = new ImageVideoView(context, null);
        view.setVideoResource(video);
        view.switchToVideo();
        waitUntil(view::isPrepared);
        // Child 0 is treated as the image layer, which is hidden while the video is shown.
        View image = view.getChildAt(0);
        assertEquals(View.INVISIBLE, image.getVisibility());

        view.switchToImage();
        assertEquals(View.VISIBLE, image.getVisibility());
        view.switchToVideo();
        assertEquals(View.INVISIBLE, image.getVisibility());
        // Not preparing after the second switch shows the already prepared player was used again.
        assertFalse(view.isPreparing());
    }

    @Test
    public void aLibraryShownAgainAfterAnotherTabUpdatesItsTitleOncePerChange() {
        signUpWithTeam();
        MainActivity activity = openLibrary(0).get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.libraryRoot) instanceof LibraryExerciseFragment);
        // The settings tab takes the library's view away; coming back makes it anew.
        assertTrue(activity.findViewById(R.id.tab_settings).performClick());
        assertTrue(activity.findViewById(R.id.tab_library).performClick());
        // Runs the rebuilt library's pending main-thread work before the log is cleared, so only
        // lines caused by the pop below are counted.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        activity.getSupportFragmentManager().popBackStack();
        waitUntil(() -> activity.getString(R.string.library_title).equals(activity.getTitle().toString()));
        // One pop must log exactly one title update; a listener left from the destroyed view would
        // add a second line.
        assertEquals(1, ShadowLog.getLogsForTag("LibraryFragment").stream().filter(log -> log.msg.startsWith("update title")).count());
    }
}
