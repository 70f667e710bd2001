/*
 * Drives the library tab through Robolectric to edit, then delete, an exercise the signed-up user
 * saved, and checks each step against the server with Exercise.fetch and Exercise.fetchAll. The
 * exercise is saved before the library opens, so the list starts with an extra section for it. The
 * manage helper walks up from the card's title to the view that holds the edit button, clicks it
 * and picks an item from the dialog that opens. Editing starts CreateExerciseActivity, and the
 * test builds that activity itself from the captured intent, because Robolectric only records
 * started activities.
 */
package com.tordetia.library.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Exercise;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Editing and deleting an own exercise from its card in the library. */
public class EditExerciseTest extends AppTest {
    @Test
    public void ownExerciseIsEditedThenDeleted() {
        signUpWithTeam();
        // The stand-in server keeps an exercise's content as plain text (it escapes the html the app sends).
        Exercise own = AppTest.<Exercise>call(cb -> Exercise.save(null, "Wall passes", "Pass against the wall.", false, null, cb));
        MainActivity main = openLibrary(0).get();
        View list = main.findViewById(R.id.flCoordinatorContent);
        RecyclerView sections = main.findViewById(R.id.exerciseList);
        // The saved exercise adds a fourth section to the three a team sees by default. Scrolling
        // to position 3 makes the list bind that section, so its card can be found by text.
        waitUntil(() -> sections.getAdapter().getItemCount() == 4);
        sections.scrollToPosition(3);
        waitUntil(() -> findText(list, "Wall passes") != null);

        manage(list, "Wall passes", 0);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateExerciseActivity.class.getName(), edit.getComponent().getClassName());
        CreateExerciseActivity screen = Robolectric.buildActivity(CreateExerciseActivity.class, edit).setup().get();
        EditText title = screen.findViewById(R.id.create_exercise_title);
        assertEquals("Wall passes", title.getText().toString());
        // The title is filled in at once, but the description arrives later, so the test polls for
        // it. The text is trimmed before comparing, so whitespace around the loaded content does
        // not fail the check.
        waitUntil(() -> ((EditText) screen.findViewById(R.id.create_exercise_description)).getText().toString().trim().equals("Pass against the wall."));
        title.setText("Wall passes 2");
        shadowOf(screen).clickMenuItem(R.id.save_exercise);
        // Waiting until the screen finishes ensures the save has completed before the server copy
        // is fetched.
        waitUntil(screen::isFinishing);
        assertEquals("Wall passes 2", AppTest.<Exercise>call(cb -> Exercise.fetch(own.getSelf(), cb)).getTitle());

        waitUntil(() -> findText(list, "Wall passes 2") != null);
        manage(list, "Wall passes 2", 1);
        // Deleting the only own exercise removes its section, so the count falls back to 3.
        waitUntil(() -> sections.getAdapter().getItemCount() == 3);
        assertTrue(AppTest.<List<Exercise>>call(Exercise::fetchAll).stream().noneMatch(e -> e.getId().equals(own.getId())));
    }

    /** Opens the manage menu of the exercise's card and picks an item (0 edit, 1 delete). */
    private static void manage(View list, String title, int item) {
        View card = findText(list, title);
        // The matched title view sits inside the card, so climbing parents reaches the first
        // ancestor that contains the manage button.
        while (card.findViewById(R.id.exercise_edit_button) == null)
            card = (View) card.getParent();
        card.findViewById(R.id.exercise_edit_button).performClick();
        // The manage menu is a framework AlertDialog whose list rows are clicked by position.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
    }
}
