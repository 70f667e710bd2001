// Stand-in for canhub's Android Image Cropper 3.x crop screen (com.canhub.cropper), whose API the
// served com.vanniktech:android-image-cropper 4.5+ no longer has. It has no window of its own: it asks
// for an image (ACTION_GET_CONTENT, image/*), center-crops it to the aspect ratio CropImage passed,
// writes it as a JPEG into the cache dir and finishes with RESULT_OK and the file's path; a cancelled
// pick or an unreadable image finishes with RESULT_CANCELED.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        File cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                cropped = crop(data.getData());
            } catch (IOException | RuntimeException e) {
                cropped = null;
            }
        }
        if (cropped != null) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_PATH, cropped.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File crop(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in, null, options);
        }
        if (image == null) {
            return null;
        }
        int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0), ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int w = image.getWidth(), h = image.getHeight();
        if (ax > 0 && ay > 0) {
            // The largest ax:ay rectangle that fits, centered.
            if ((long) w * ay > (long) h * ax) {
                w = Math.max(1, (int) ((long) h * ax / ay));
            } else {
                h = Math.max(1, (int) ((long) w * ay / ax));
            }
        }
        Bitmap result = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        }
        return file;
    }
}
