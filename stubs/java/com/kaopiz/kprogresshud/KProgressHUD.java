// Stand-in for KProgressHUD (com.kaopiz:kprogresshud), which the registry does not serve: a small
// non-cancelable dialog with an indeterminate spinner on a dark rounded box, made on first show().
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final Context context;
    private Dialog dialog;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public static KProgressHUD create(Context context, Style style) {
        return new KProgressHUD(context).setStyle(style);
    }

    /** The one style there is: an indeterminate spinner. */
    public KProgressHUD setStyle(Style style) {
        // The argument is ignored here; in the library setStyle swaps the indicator view and also
        // offers determinate pie, annular and bar styles.
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            GradientDrawable box = new GradientDrawable();
            box.setColor(0xB0000000);
            box.setCornerRadius(pad / 2f);
            FrameLayout frame = new FrameLayout(context);
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackground(box);
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(true);
            frame.addView(spinner);
            dialog.setContentView(frame);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
