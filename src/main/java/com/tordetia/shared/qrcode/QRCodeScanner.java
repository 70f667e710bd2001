/*
 * A frame that first shows a text hint and then swaps it for a barcode camera view. The swap
 * happens once the user is signed in and camera permission is held. activateScanner runs through
 * BaseActivity.require, asks the injected QRCodeService whether permission is granted, and then
 * either installs and starts the scanner or requests permission and retries after a grant. Each
 * decoded text that differs from the last one beeps and goes to the OnScanSucceed callback.
 * Construction needs a BaseActivity context, because that context supplies injection and the beep
 * manager.
 */
package com.tordetia.shared.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.shared.permission.PermissionCallback;
import com.tordetia.util.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class QRCodeScanner extends FrameLayout {

    /**
     * Set by the component's inject call in the constructor through QRCodeScanner_MembersInjector.
     * It is package-private so that injector can assign it directly.
     */
    @Inject
    QRCodeService qrCodeService;

    private final DecoratedBarcodeView qrCodeView;
    private final BeepManager beepManager;
    private final TextView scannerActivationHint;
    /**
     * Text of the last reported code, null until the first one. Nothing shown here resets it, so
     * scanning the same code again after reactivation is still ignored.
     */
    private String detectedValue;

    public interface OnScanSucceed {
        void onCodeDetected(QRCodeScanner view, String value);
    }

    public QRCodeScanner(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public QRCodeScanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeScanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ((BaseActivity) context).getComponent().inject(this);

        // The context is cast to BaseActivity for injection and to Activity here, so any other
        // context throws ClassCastException.
        beepManager = new BeepManager((Activity) context);

        // Created here but added to the frame only by activateScanner, after permission is held.
        qrCodeView = new DecoratedBarcodeView(context);

        int sidePadding = (int) DeviceUtils.dpToPixel(context, 20);
        int bottomPadding = (int) DeviceUtils.dpToPixel(context, 5);

        qrCodeView.getStatusView().setPadding(sidePadding, 0, sidePadding, bottomPadding);
        // Clearing the status text leaves no prompt under the viewfinder. The padding above, 20 dp
        // at the sides and 5 dp at the bottom converted to pixels, still applies to the status
        // view.
        qrCodeView.setStatusText(null);

        scannerActivationHint = new TextView(context);
        scannerActivationHint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        scannerActivationHint.setText(R.string.qr_code_activate);
        scannerActivationHint.setTextColor(Color.BLACK);
        addView(scannerActivationHint);
    }

    /**
     * Only this constructor makes the hint tappable. With the other constructors, the caller has
     * to call activateScanner itself.
     */
    public QRCodeScanner(@NonNull Context context, OnScanSucceed onScanSucceed) {
        this(context);
        scannerActivationHint.setOnClickListener(view -> activateScanner(onScanSucceed));
    }

    public void activateScanner(OnScanSucceed onScanSucceed) {
        Context context = getContext();
        ((BaseActivity) context).require(BaseActivity.AuthLevel.SignedIn, () -> {
            if (qrCodeService.grantedCameraPermission(context)) {
                // The hint is removed before the scanner is added, so the frame shows only one
                // child at a time. A scanner already shown (activated again, e.g. after
                // deActivateScanner) stays where it is.
                removeView(scannerActivationHint);
                if (qrCodeView.getParent() == null) {
                    addView(qrCodeView);
                }
                initiateScan(onScanSucceed);
            } else {
                // On a grant, activateScanner runs again from the top, repeating the sign-in
                // check, and the permission check now passes. On a denial, only a toast appears,
                // and the hint keeps the message set just below.
                qrCodeService.requestCameraPermission(context, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        activateScanner(onScanSucceed);
                    }

                    @Override
                    public void permissionDenied() {
                        Toast.makeText(context, R.string.camera_permission_is_required, Toast.LENGTH_SHORT).show();
                    }
                });
                // While the request is pending or after a denial, the hint shows that the camera
                // is needed instead of the activation prompt.
                scannerActivationHint.setText(R.string.camera_permission_is_required);
            }
        });
    }

    /**
     * Called on every activation with a new callback. decodeContinuous keeps decoding after each
     * hit rather than stopping, which is why the callback has to skip repeats itself.
     */
    private void initiateScan(OnScanSucceed onScanSucceed) {
        BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Only a change from the previous text counts. A sequence of A, A, B, A reports A,
                // then B, then A again.
                if (result.getText() == null || result.getText().equals(detectedValue)) {
                    // Prevent duplicate scans
                    return;
                }

                detectedValue = result.getText();
                beepManager.playBeepSound();

                onScanSucceed.onCodeDetected(QRCodeScanner.this, detectedValue);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        };

        // resume starts the camera preview before decoding is attached. It is also what restarts a
        // scanner paused by deActivateScanner.
        qrCodeView.resume();
        qrCodeView.decodeContinuous(callback);
    }

    /**
     * Only pauses the camera. The scanner view stays in the frame and the hint is not restored.
     */
    public void deActivateScanner() {
        qrCodeView.pause();
    }
}
