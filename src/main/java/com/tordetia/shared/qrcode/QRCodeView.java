/*
 * A vertical layout that stacks a QR code image, a grey explanation and a large invitation code
 * with a "click to copy" caption under it. The five-argument constructor first runs the
 * view-building constructor, which injects QRCodeService, then stores the URL, code, size and
 * explanation and calls showQrCode. showQrCode fills the texts, makes the code block copy the URL
 * to the clipboard, and renders the QR image to a file that Picasso loads.
 */
package com.tordetia.shared.qrcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.util.DeviceUtils;

import java.io.File;

import javax.inject.Inject;

public class QRCodeView extends LinearLayout {

    /**
     * These four are set only by the five-argument constructor. With the three-argument
     * constructor alone they stay null or zero and showQrCode never runs.
     */
    private String qrCodeUrl;
    private String invitationCode;
    private int qrCodeSize;
    private String explanation;

    @Inject
    QRCodeService qrCodeService;

    private final ImageView qrCodeImageView;
    private final TextView explanationTextView;
    private final TextView qrCodeTextView;
    private final LinearLayout qrCodeTextLinearLayout;

    /**
     * The context must be a BaseActivity for the injection cast. The service is injected before
     * any child is built.
     */
    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ((BaseActivity) context).getComponent().inject(this);

        setOrientation(LinearLayout.VERTICAL);

        // The 15 dp value, converted to pixels, pads the bottom of the whole layout and the sides
        // and bottom of the explanation.
        int padding = (int) DeviceUtils.dpToPixel(context, 15);
        setPadding(0, 0, 0, padding);

        qrCodeImageView = new ImageView(context);
        // With WRAP_CONTENT and centre gravity, the image's displayed size follows the loaded QR
        // image, centred horizontally.
        LayoutParams imageViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = Gravity.CENTER;
        qrCodeImageView.setLayoutParams(imageViewParams);
        qrCodeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(qrCodeImageView);

        explanationTextView = new TextView(context);
        explanationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        explanationTextView.setPadding(padding, 0, padding, padding);
        explanationTextView.setTextColor(Color.GRAY);
        explanationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(explanationTextView);

        qrCodeTextView = new TextView(context);
        qrCodeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        qrCodeTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        qrCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        qrCodeTextView.setTypeface(Typeface.DEFAULT_BOLD);

        TextView clickTextView = new TextView(context);
        clickTextView.setText(context.getString(R.string.click_to_copy).toUpperCase());
        clickTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        clickTextView.setTextColor(Color.LTGRAY);
        clickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        // The code and its caption share one container, so a tap on either triggers the copy
        // listener set in showQrCode.
        qrCodeTextLinearLayout = new LinearLayout(context);
        qrCodeTextLinearLayout.setOrientation(LinearLayout.VERTICAL);
        qrCodeTextLinearLayout.addView(qrCodeTextView);
        qrCodeTextLinearLayout.addView(clickTextView);

        addView(qrCodeTextLinearLayout);
    }

    public QRCodeView(Context context, String qrCodeUrl, String invitationCode, int qrCodeSize, String explanation) {
        // Delegating first builds the children and injects qrCodeService, so both exist before
        // showQrCode uses them.
        this(context, null, 0);
        this.qrCodeUrl = qrCodeUrl;
        this.invitationCode = invitationCode;
        this.qrCodeSize = qrCodeSize;
        this.explanation = explanation;

        showQrCode();
    }

    private void showQrCode() {
        // Copy the QR code URL to the clipboard when qrCodeTextLinearLayout is clicked
        Context context = getContext();
        qrCodeTextLinearLayout.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied value is the QR code URL, not the invitation code shown in large text.
            // The label is "QRCode".
            ClipData clip = ClipData.newPlainText("QRCode", qrCodeUrl);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show();
        });

        // Set the invitation code to the textView
        qrCodeTextView.setText(invitationCode);

        // Show the explanation
        explanationTextView.setText(explanation);

        // Generate and show the QR-Code
        File barCodeFile = qrCodeService.generateBarCode(qrCodeUrl, qrCodeSize);
        // The file is generated on the calling thread before Picasso loads it, as a square of
        // qrCodeSize pixels on each side.
        Picasso.get().load(barCodeFile).into(qrCodeImageView);
    }
}
