// Stand-in for canhub's Android Image Cropper 3.x (com.canhub.cropper), whose API the served
// com.vanniktech:android-image-cropper 4.5+ no longer has. CropImage.activity()...start(activity)
// opens CropImageActivity for CROP_IMAGE_ACTIVITY_REQUEST_CODE; it lets the user pick an image,
// center-crops it to the asked aspect ratio and returns a JPEG in the cache dir, which
// getActivityResult(data) reads back.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_ASPECT_X = "com.canhub.cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.canhub.cropper.ASPECT_Y";
    static final String EXTRA_RESULT_PATH = "com.canhub.cropper.RESULT_PATH";

    private CropImage() {}

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of a finished crop, or null when data holds none. */
    public static ActivityResult getActivityResult(Intent data) {
        String path = data == null ? null : data.getStringExtra(EXTRA_RESULT_PATH);
        return path == null ? null : new ActivityResult(path);
    }

    public static final class ActivityBuilder {
        private int aspectX, aspectY;

        private ActivityBuilder() {}

        /** Crop to aspectX:aspectY; without it the picked image is kept whole. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            if (aspectX <= 0 || aspectY <= 0) {
                throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
            }
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_ASPECT_X, aspectX)
                    .putExtra(EXTRA_ASPECT_Y, aspectY), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final String path;

        ActivityResult(String path) {
            this.path = path;
        }

        /** The cropped JPEG's absolute path; it is already a file of its own, whatever uniqueName says. */
        public String getUriFilePath(Context context, boolean uniqueName) {
            return path;
        }
    }
}
