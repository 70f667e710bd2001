/*
 * Tests CreateVariationActivity for new variations and for editing one from
 * VariationDetailActivity. pick taps a slot, chooses an exercise from the library picker and waits
 * for the form to return. save clicks the save menu item and answers the share question. The
 * validation test shows the order in which the form's errors are reported. collections reads the
 * server's variations with a synchronous Retrofit call, and the edit test hands the edit screen's
 * result back to the detail as the platform would.
 */
package com.tordetia.library.variations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.api.ApiService;
import com.tordetia.library.dialog.library_actions.LibraryActionsBottomSheetDialog;
import com.tordetia.library.variations.createVariation.CreateVariationActivity;
import com.tordetia.library.variations.createVariation.fragment.dialog.CreateVariationActionsDialog;
import com.tordetia.library.variations.detail.VariationDetailActivity;
import com.tordetia.models.Exercise;
import com.tordetia.models.ExerciseCollection;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/** Create a variation from library exercises, its three errors, and edit one from its detail. */
@Config(qualifiers = "w360dp-h2000dp")
public class CreateVariationTest extends AppTest {
    private static void pick(Activity screen, int slot, String exercise) {
        screen.findViewById(slot).performClick();
        waitUntil(() -> findText(screen.getWindow().getDecorView(), exercise) != null);
        tapText(screen.getWindow().getDecorView(), exercise);
        // The name field showing again means the picker has closed and the form is back.
        waitUntil(() -> screen.findViewById(R.id.et_variation_name) != null && screen.findViewById(R.id.et_variation_name).isShown());
    }

    private static void save(Activity screen, boolean share) {
        shadowOf(screen).clickMenuItem(R.id.save_exercise);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button saves the variation as shared, the negative one as not shared.
        ask.getButton(share ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static List<ExerciseCollection> collections() throws IOException {
        // execute runs the call on the current thread, so the result reflects the server state at
        // that moment.
        return ApiService.getInstance().client().loadExerciseCollections().execute().body();
    }

    private static List<String> titles(List<Exercise> exercises) {
        return exercises.stream().map(Exercise::getTitle).collect(Collectors.toList());
    }

    @Test
    public void createdVariationIsSavedWithItsExercises() throws IOException {
        signUpWithTeam();
        Activity screen = Robolectric.buildActivity(CreateVariationActivity.class,
                CreateVariationActivity.getCallingIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) screen.findViewById(R.id.et_variation_name)).setText("Quick feet");
        ((EditText) screen.findViewById(R.id.et_description)).setText("Dribble, then pass.");
        pick(screen, R.id.fl_container_1, "Rondo 4v1");
        // Slot 2 stays empty, yet the saved variation lists only the two picked exercises, in slot
        // order.
        pick(screen, R.id.fl_container_3, "Passing square");

        save(screen, true);
        waitUntil(screen::isFinishing);
        ExerciseCollection saved = collections().stream().filter(c -> c.getTitle().equals("Quick feet")).findFirst().orElseThrow();
        assertEquals(List.of("Rondo 4v1", "Passing square"), titles(saved.getExercises()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void savingReportsDuplicatesTooFewExercisesAndAnEmptyName() throws IOException {
        signUpWithTeam();
        Activity screen = Robolectric.buildActivity(CreateVariationActivity.class,
                CreateVariationActivity.getCallingIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        View root = screen.getWindow().getDecorView();
        pick(screen, R.id.fl_container_1, "1v1 to goal");
        // With one exercise and no name, only the count error shows. With a duplicate and still no
        // name, the duplicate error shows. So count is checked before duplicates, and both before
        // the name.
        save(screen, false);
        waitUntil(() -> findText(root, "Please pick at least two exercises.") != null);

        pick(screen, R.id.fl_container_2, "1v1 to goal");
        save(screen, false);
        waitUntil(() -> findText(root, "Please pick different exercises.") != null);

        pick(screen, R.id.fl_container_2, "Rondo 4v1");
        save(screen, false);
        waitUntil(() -> findText(root, "Please enter a name for the variation.") != null);
        // Two collections means nothing new was saved by the three refused attempts.
        assertTrue(!screen.isFinishing() && collections().size() == 2);
    }

    @Test
    public void editingFromTheDetailLoadsAllFourExercisesAndShowsTheSavedChange() throws IOException {
        signUpWithTeam();
        ApiService.getInstance().client().saveExerciseCollection(
                new com.tordetia.models.request.ExerciseCollection("Mine", "", false, List.of(1, 2, 3, 4))).blockingGet();
        // Index 2 is the collection just saved, after the two already on the server.
        ExerciseCollection mine = collections().get(2);
        VariationDetailActivity detail = Robolectric.buildActivity(VariationDetailActivity.class,
                VariationDetailActivity.getCallingIntent(org.robolectric.RuntimeEnvironment.getApplication(), mine)).setup().get();
        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_context_actions_menu_item));
        shown(detail, LibraryActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_edit).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        // The detail starts the edit screen for a result, which is handed back to it at the end.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;

        Activity screen = Robolectric.buildActivity(CreateVariationActivity.class, edit).setup().get();
        View root = screen.getWindow().getDecorView();
        EditText name = screen.findViewById(R.id.et_variation_name);
        assertEquals("Mine", name.getText().toString());
        assertNotNull(findText(root, "Rondo 4v1"));
        name.setText("Mine, renamed");
        tapText(root, "Dribble gates");
        // Tapping a picked exercise opens its actions dialog, and Remove exercise clears that
        // slot.
        tapText(shown((androidx.fragment.app.FragmentActivity) screen, CreateVariationActionsDialog.class).requireView(), "Remove exercise");
        // Back from the library, the form still lacks the removed exercise.
        pick(screen, R.id.fl_container_4, "Rondo 4v1");
        save(screen, false);
        waitUntil(screen::isFinishing);
        assertEquals("Mine, renamed", collections().get(2).getTitle());
        // Dribble gates is gone, and Rondo 4v1, picked into slot 4, is now last of the three.
        assertEquals(List.of("Passing square", "1v1 to goal", "Rondo 4v1"), titles(collections().get(2).getExercises()));

        // Delivers the edit screen's result code and intent to the detail, which then reloads the
        // variation.
        shadowOf(detail).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> "Mine, renamed".contentEquals(((TextView) detail.findViewById(R.id.content_header_title)).getText()));
        // The detail no longer shows the removed exercise after reloading.
        assertNull(findText(detail.getWindow().getDecorView(), "Dribble gates"));
    }
}
