/*
 * Robolectric tests that drive ProfileActivity as a user who has just signed up: they edit its
 * name and email fields, then check whether the update menu item is enabled and what the server
 * stores after saving. canUpdate runs the two options-menu callbacks on a RoboMenu and reads the
 * item's enabled flag. In the first test the photo goes through the crop screen: the profile's
 * click starts CropImageActivity, which asks for an image and gets a 60x30 PNG from the cache dir.
 * Its result intent goes back to the profile, and the test polls the preview until the crop shows,
 * then saves and fetches the user again. The last test checks that a server rejection keeps the
 * screen open with its edits.
 */
package com.tordetia.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.canhub.cropper.CropImageActivity;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** Edit the profile's name, email and cropped photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
    /** Whether the update menu item is enabled, as the framework prepares the options menu. */
    private static boolean canUpdate(ProfileActivity screen) {
        RoboMenu menu = new RoboMenu(screen);
        // Called in the framework's order, create before prepare, so the enabled state read below
        // is the one prepare leaves.
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.update_btn).isEnabled();
    }

    private static EditText field(ProfileActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void savesNameEmailAndSquareCroppedPhoto() throws IOException {
        User me = signUp();
        // setup() runs the activity through create, start and resume, so the fields are already
        // filled from the signed-up user.
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(me.getName(), field(screen, R.id.profile_user_name_view).getText().toString());
        field(screen, R.id.profile_user_name_view).setText("Ann Lee");
        field(screen, R.id.profile_user_email_view).setText("ann.lee@example.com");

        // The click only records the crop intent in the shadow; the test launches
        // CropImageActivity itself from that intent so the aspect extras reach it.
        screen.findViewById(R.id.user_image_container).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // Its onCreate starts the image pick, which the next line takes instead of a real picker.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The asserts below expect a square crop: 60x30 is wider than tall, so the crop keeps
            // 30x30 starting at x 15.
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with the file; the cropper writes a JPEG and finishes with RESULT_OK,
        // which the next line checks.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Hands the cropper's result to the profile as the answer to its crop request.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ImageView preview = screen.findViewById(R.id.user_image_view);
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // Picasso hands results over in 200 ms batches
            // A width of 30 tells the cropped image apart from the 60-wide original.
            return preview.getDrawable() instanceof BitmapDrawable shown && shown.getBitmap().getWidth() == 30;
        });

        assertTrue(canUpdate(screen));
        shadowOf(screen).clickMenuItem(R.id.update_btn);
        // The screen finishing is taken as the save being done.
        waitUntil(screen::isFinishing);
        // Fetching again from the server makes the asserts check stored values, not the screen's
        // copy.
        User saved = call(User::fetchMe);
        assertEquals("Ann Lee", saved.getName());
        assertEquals("ann.lee@example.com", saved.getEmail());
        Bitmap photo;
        // Downloads the uploaded photo to check that the square crop survived the upload.
        try (InputStream in = new URL(saved.getImage()).openStream()) {
            photo = BitmapFactory.decodeStream(in);
        }
        assertEquals(30, photo.getWidth());
        assertEquals(30, photo.getHeight());
    }

    @Test
    public void updateIsEnabledOnlyWhileAFieldDiffers() {
        User me = signUp();
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Right after loading, both fields match the user, so update starts disabled.
        assertFalse(canUpdate(screen));
        field(screen, R.id.profile_user_email_view).setText("other@example.com");
        assertTrue(canUpdate(screen));
        field(screen, R.id.profile_user_name_view).setText("Someone");
        field(screen, R.id.profile_user_email_view).setText(me.getEmail());
        // The name still differs after the email is restored, so one differing field keeps update
        // enabled.
        assertTrue(canUpdate(screen));
        field(screen, R.id.profile_user_name_view).setText(me.getName());
        // Both fields match again, so update is disabled again.
        assertFalse(canUpdate(screen));
    }

    @Test
    public void takenEmailShowsTheServersErrorAndKeepsTheEdits() {
        User other = signUp();
        // The screen edits the second user, and the first user's email is the taken one.
        signUp();
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        field(screen, R.id.profile_user_email_view).setText(other.getEmail());
        shadowOf(screen).clickMenuItem(R.id.update_btn);
        assertEquals("email has already been taken", alertMessage().trim());
        assertFalse(screen.isFinishing());
        // The edited email is still in the field after the error.
        assertEquals(other.getEmail(), field(screen, R.id.profile_user_email_view).getText().toString());
    }
}
