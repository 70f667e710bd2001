/*
 * Lets the signed-in user edit their name, email and profile photo and save them. onCreate calls
 * setupUser, which fills both fields and attaches an EditListener to each that compares the live
 * text with the starting value, while a successful crop from the photo picker sets fileUrl. Every
 * change calls invalidateOptionsMenu, so onPrepareOptionsMenu runs again and enables the update
 * button only while some field differs or a photo was picked. Pressing it saves through User with
 * a spinner shown, and the screen closes on success.
 */
package com.tordetia.user.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.models.User;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.EventTracker;

import java.io.File;

public class ProfileActivity extends BaseActivity {

    /**
     * Null until a crop succeeds; a non-null value counts as a change and is what gets uploaded as
     * the new image.
     */
    private Uri fileUrl;

    private ImageView userImageView;
    private EditListener userNameChangeListener;
    private EditText userNameView;
    private EditText userEmailView;
    private EditListener emailChangeListener;
    private FrameLayout userImageContainer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        setTitle(R.string.profile_page_title);

        setupUser();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.track("Viewed Edit profile");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.update_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.update_btn);

        // Reads both listeners, so setupUser must already have run, which onCreate ensures before
        // the menu is built.
        final boolean changed = userNameChangeListener.changed
                || emailChangeListener.changed
                || fileUrl != null;

        menuItem.setEnabled(changed);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final User user = User.getCurrent();
        // Null when no new photo was cropped in this screen; otherwise the cropped file's path.
        final File image = fileUrl != null ? new File(fileUrl.getPath()) : null;
        final KProgressHUD dialog = KProgressHUD
                .create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        // Both fields are always sent, even when only one was edited. The callback dismisses the
        // spinner first; on success the activity finishes, and on error ErrorHandler reports it
        // while the screen stays open for another try.
        user.save(userNameView.getText().toString(), userEmailView.getText().toString(), image, (ignored, error) -> {
            dialog.dismiss();
            if (error == null) {
                finish();
            } else {
                final ErrorHandler errorHandler = new ErrorHandler(this, error);
                errorHandler.handle();
            }
        });

        invalidateOptionsMenu();

        return true;
    }

    private void setupUser() {
        final User user = User.getCurrent();

        userImageContainer = findViewById(R.id.user_image_container);
        // Tapping the image area starts the cropper; its result comes back through
        // onActivityResult.
        userImageContainer.setOnClickListener(ignored -> takePhoto());
        userImageView = findViewById(R.id.user_image_view);
        fileUrl = null;
        final String userImageUrl = user.getImage();
        if (userImageUrl != null && !userImageUrl.isEmpty()) {
            // Padding is dropped once a real picture fills the container; the crop path does the
            // same.
            userImageContainer.setPadding(0, 0, 0, 0);
            Picasso.get()
                    .load(userImageUrl)
                    .into(userImageView);
        }

        userNameView = findViewById(R.id.profile_user_name_view);
        userNameView.setText(user.getName());
        // Setting the text before attaching the new watcher keeps that initial setText from
        // marking the field as changed, and removing any earlier watcher stops two of them firing
        // if this runs again.
        if (userNameChangeListener != null) {
            userNameView.removeTextChangedListener(userNameChangeListener);
        }
        // The name as loaded becomes the baseline the watcher compares against.
        userNameChangeListener = new EditListener(user.getName());
        userNameView.addTextChangedListener(userNameChangeListener);

        userEmailView = findViewById(R.id.profile_user_email_view);
        userEmailView.setText(user.getEmail());
        if (emailChangeListener != null) {
            userEmailView.removeTextChangedListener(emailChangeListener);
        }
        emailChangeListener = new EditListener(user.getEmail());
        userEmailView.addTextChangedListener(emailChangeListener);
    }

    private void takePhoto() {
        // Square crop with guidelines; the result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage
                .activity()
                .setAspectRatio(1, 1)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Only a successful crop is handled; a cancelled crop keeps the previous fileUrl and any
        // other result goes to the base class.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == RESULT_OK) {
            final CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            // The crop's path is kept as a file URI, which Picasso can load and onOptionsItemSelected
            // can turn into a File through getPath().
            fileUrl = Uri.fromFile(new File(cropResult.getUriFilePath(this, false)));

            Picasso.get()
                    .load(fileUrl)
                    .into(userImageView);
            userImageContainer.setPadding(0, 0, 0, 0);

            // Re-evaluates the update button now that fileUrl is set.
            invalidateOptionsMenu();
        } else {
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    /**
     * Tracks whether one field's text differs from the value it started with.
     */
    private class EditListener implements TextWatcher {

        private boolean changed = false;

        private final String beforeText;

        private EditListener(final String beforeText) {
            this.beforeText = beforeText;
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Compares the whole text with the baseline, so edits that return to it clear the
            // flag: "Ann" to "Anna" sets it, back to "Ann" clears it.
            this.changed = !beforeText.equals(editable.toString());
            invalidateOptionsMenu();
        }
    }
}
