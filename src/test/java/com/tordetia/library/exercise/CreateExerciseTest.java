/*
 * Fills in a new exercise's title and description, answers CreateExerciseActivity's crop request
 * with a real image file, then saves through the menu and its confirm dialog. It checks the
 * finished activity's result code and result intent against the exercise found by its title.
 * Whether save is allowed is read by building the options menu on a RoboMenu each time.
 */
package com.tordetia.library.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImageActivity;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.models.Exercise;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Create an own exercise with a cropped image, title and description, shared with the team. */
public class CreateExerciseTest extends AppTest {
    @Test
    public void createsASharedExerciseWithItsImage() throws IOException {
        signUpWithTeam();
        CreateExerciseActivity activity = Robolectric.buildActivity(CreateExerciseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.create_exercise_title)).setText("Wall passes");
        ((EditText) activity.findViewById(R.id.create_exercise_description)).setText("Pass against the wall.");
        // With a title and description but no image, save stays disabled.
        assertFalse(saveEnabled(activity));

        activity.findViewById(R.id.create_exercise_add_image_button).performClick();
        // The add-image button starts the cropper's activity, and the test answers it itself
        // below.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Writes a real 8×8 JPEG into the cache so the path handed back in the result points at a
        // decodable image.
        File image = new File(activity.getCacheDir(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the crop intent with the file path under the cropper's
        // result-path extra, as if cropping had finished.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.canhub.cropper.RESULT_PATH", image.getPath()));
        assertTrue(saveEnabled(activity));

        shadowOf(activity).clickMenuItem(R.id.save_exercise);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        // The activity must finish with exactly this result code.
        assertEquals(1546, shadowOf(activity).getResultCode());

        Exercise created = exercise("Wall passes");
        assertTrue(created.isEditable());
        assertNotNull(created.getImage());
        // The exercise serialized into the result intent must have the same id as the one stored.
        assertEquals(created.getId(), ((Exercise) shadowOf(activity).getResultIntent().getSerializableExtra("exercise-result")).getId());
    }

    /**
     * Builds a fresh RoboMenu and runs the activity's create and prepare callbacks on it, so the
     * save item's enabled state follows the activity's current fields.
     */
    private static boolean saveEnabled(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.save_exercise).isEnabled();
    }
}
