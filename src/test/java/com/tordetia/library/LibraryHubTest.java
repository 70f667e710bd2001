package com.tordetia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import org.junit.Test;

import java.util.List;

/** Job 16: the library tab's categories and its create menu. */
public class LibraryHubTest extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void exercisesAndVariationsOpenWithTheirTitleAndTheCreateMenuStartsTheirCreateScreen() {
        signUpWithTeam();
        MainActivity activity = openLibrary(0).get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.libraryRoot) instanceof LibraryExerciseFragment);
        assertEquals(activity.getString(R.string.exercises), activity.getTitle().toString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.add_action));
        shown(activity, LibraryActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_create_new_exercise).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateExerciseActivity.class.getName(), started.getComponent().getClassName());

        activity.getSupportFragmentManager().popBackStack();
        waitUntil(() -> activity.getString(R.string.library_title).equals(activity.getTitle().toString()));
        RecyclerView categories = activity.findViewById(R.id.rv_categories);
        // Each category card plays a raw video of the app's.
        for (LibraryCategoryModel card : (List<LibraryCategoryModel>) field(categories.getAdapter(), "categoriesList"))
            assertEquals("raw", activity.getResources().getResourceTypeName(Integer.parseInt(card.getVideoUri().getLastPathSegment())));
        categories.scrollToPosition(2);
        waitUntil(() -> categories.findViewHolderForAdapterPosition(2) != null);
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.libraryRoot) instanceof VariationsFragment);
        assertEquals(activity.getString(R.string.variations), activity.getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.add_action));
        shown(activity, LibraryActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_create_new_variation).performClick();
        assertEquals(CreateVariationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
