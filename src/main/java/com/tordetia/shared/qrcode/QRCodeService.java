/*
 * Checks and requests camera permission, and renders QR codes into JPEG files.
 * requestCameraPermission stores the caller's callback in a single field. When a
 * CameraPermissionEvent arrives on the EventBus, which the constructor registers this instance on,
 * the callback is run once and then cleared.
 */
package com.tordetia.shared.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordetia.shared.permission.CameraPermissionEvent;
import com.tordetia.shared.permission.PermissionCallback;

import java.io.File;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.image.ImageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeService {
    private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private static final int CAMERA_REQUEST_CODE = 2;

    /**
     * Only one request can be pending. A second request made before the result arrives replaces
     * the first callback, and the first caller is then never answered.
     */
    private PermissionCallback permissionCallback;

    public QRCodeService(EventBus eventBus) {
        eventBus.register(this);
    }

    /**
     * If permission is already held, the callback runs immediately and nothing is stored.
     * Otherwise the context must be an Activity for the cast below.
     */
    public void requestCameraPermission(Context context, PermissionCallback callback) {
        if (!grantedCameraPermission(context)) {
            permissionCallback = callback;
            String[] permissions = new String[] {PERMISSION_CAMERA};
            ActivityCompat.requestPermissions((Activity) context, permissions, CAMERA_REQUEST_CODE);
        } else {
            callback.permissionGranted();
        }
    }

    public boolean grantedCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION_CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public File generateBarCode(String url, int size) {
        return generateBarCode(url, size, size);
    }

    /**
     * Each call renders the given text as a QR code JPEG of the given pixel size and returns the
     * file, with "invite" passed as the file name.
     */
    public File generateBarCode(String url, int widthSize, int heightSize) {
        return QRCode.from(url)
                .to(ImageType.JPG)
                .withSize(widthSize, heightSize)
                .file("invite");
    }

    /**
     * Runs on the main thread, so callbacks may touch views. Events that arrive while no callback
     * is pending are ignored, and clearing the field afterwards keeps a repeated event from
     * calling the same callback twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraPermissionEvent(CameraPermissionEvent event) {
        if (permissionCallback != null) {
            if (event.granted) {
                permissionCallback.permissionGranted();
            } else {
                permissionCallback.permissionDenied();
            }
            permissionCallback = null;
        }
    }
}
