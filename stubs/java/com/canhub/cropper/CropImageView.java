// Stand-in for canhub's Android Image Cropper 3.x (com.canhub.cropper), whose API the served
// com.vanniktech:android-image-cropper 4.5+ no longer has; see CropImage. Only the option type that the
// app passes is here: CropImageActivity shows no crop window, so guidelines change nothing.
package com.canhub.cropper;

public final class CropImageView {
    private CropImageView() {}

    public enum Guidelines { ON }
}
