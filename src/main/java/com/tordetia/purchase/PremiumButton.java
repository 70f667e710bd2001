/*
 * A loading button that starts a subscription purchase when clicked. Its purchase service is
 * injected from the hosting activity's component when the button is constructed. setData installs
 * the click handler. A click starts the progress animation and calls PurchaseService.purchase,
 * then moves the result onto the view's UI queue. On success it shows a success label and upgrades
 * the current team, then closes the activity. On failure it shows the message and restores the
 * original label.
 */
package com.tordetia.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.models.SubscriptionStatus;
import com.tordetia.models.Team;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.EventTracker;

import javax.inject.Inject;

public class PremiumButton extends CircularProgressButton {
    private static final String TAG = PremiumButton.class.getName();

    @Inject PurchaseService purchaseService;

    public PremiumButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((BaseActivity)context).getComponent().inject(this);
    }

    /**
     * The label is captured when setData is called, not when the button is clicked, so a failed
     * purchase restores the text set before this call; calling setData again replaces the click
     * handler.
     */
    void setData(SubscriptionStatus subscriptionStatus) {
        Context context = getContext();
        CharSequence initialText = getText();
        setOnClickListener(view -> {
            EventTracker.track("Purchase button pressed");
            startAnimation();
            // The purchase result may arrive off the UI thread, so view.post queues the handling
            // onto the view's message queue before any UI is touched.
            purchaseService.purchase((Activity)context, subscriptionStatus, result -> view.post(() -> {
                Log.d(TAG, "purchase result " + result);
                if (result.succeed) {
                    revertAnimation(() -> {
                        setText(context.getString(R.string.purchase_success));
                        // Removing the click handler after success prevents a second purchase from
                        // the same button.
                        setOnClickListener(null);
                        // The activity is closed only after the team upgrade succeeds; on error
                        // the handler reports it and the screen stays open.
                        Team.getCurrent().upgrade((team, e) -> {
                            if (e != null) {
                                new ErrorHandler(context, e).handle();
                            } else {
                                Log.d(TAG, "Upgrade team succeed. Closing activity.");
                                ((Activity)context).finish();
                            }
                        });
                    });
                } else {
                    // A failure without a message restores the button silently; only non-empty
                    // messages produce a toast.
                    if (!TextUtils.isEmpty(result.message)) {
                        Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    }
                    revertAnimation(() -> setText(initialText));
                }
            }));
        });
    }
}
