// Stand-in for simplepass's loading button (br.com.simplepass:loading-button-android), which the
// registry does not serve: an AppCompatButton whose "animation" is a progress state. startAnimation()
// disables it and shows an ellipsis; revertAnimation(listener) restores the text and enabled state,
// then calls the listener.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private boolean loading;
    private CharSequence savedText;
    private boolean savedEnabled;

    /** A defStyleAttr of 0 (what PremiumButton passes) means the theme's button style, so it looks like a button. */
    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.buttonStyle : defStyleAttr);
    }

    public void startAnimation() {
        if (loading) {
            return;
        }
        loading = true;
        savedText = getText();
        savedEnabled = isEnabled();
        setEnabled(false);
        setText("\u2026");
    }

    public void revertAnimation(OnAnimationEndListener onAnimationEndListener) {
        if (loading) {
            loading = false;
            setText(savedText);
            setEnabled(savedEnabled);
        }
        if (onAnimationEndListener != null) {
            onAnimationEndListener.onAnimationEnd();
        }
    }
}
