/*
 * Paywall screen that works out the user's subscription state and prepares the purchase button.
 * Each onStart starts a chain of asynchronous calls: subscription status, billing setup, a support
 * check for subscriptions, then the product and purchase queries. When all of them succeed, the
 * price fills the button, the notice text and the optional trial banner. When a step fails, the
 * chain stops, the button reads as unavailable and the step's message is shown. A status whose
 * next product type is free skips payment entirely: the team is upgraded and the screen is closed.
 */
package com.tordetia.purchase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.models.AvailableProduct;
import com.tordetia.models.PurchaseType;
import com.tordetia.models.SubscriptionStatus;
import com.tordetia.models.Team;
import com.tordetia.purchase.subscription.SubscriptionService;
import com.tordetia.util.ApiErrors;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.EventTracker;

import java.util.Collections;

import javax.inject.Inject;

public class PurchaseActivity extends BaseActivity {
    private final static String TAG = PurchaseActivity.class.getSimpleName();

    @Inject PurchaseService purchaseService;
    @Inject SubscriptionService subscriptionService;
    /**
     * Bound to the main looper, so the status, setup and purchases callbacks posted through it run
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PremiumButton premiumButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_purchase);
        setTitle(R.string.purchase_title);

        // Fields injected here are null until this line, so nothing above it may use the purchase
        // or subscription service.
        component.inject(this);


        TextView termsTextView = findViewById(R.id.termsTextView);
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.track("Viewed Paywall");
        // The button is looked up again and the whole status chain reruns on every start, so
        // returning to the screen queries everything again.
        premiumButton = findViewById(R.id.purchase_button);
        getPurchaseStatus();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Small screens drop the illustration: for example, a height of 960 pixels hides it, while
        // 1000 or more keeps it.
        if (displayMetrics.heightPixels < 1000) {
            findViewById(R.id.image_purchase).setVisibility(View.GONE);
        }
    }

    private void getPurchaseStatus() {
        subscriptionService.getStatus((subscriptionStatus, error) -> handler.post(() -> {
            if (subscriptionStatus != null) {
                // Compared case-insensitively, so "FREE" or "Free" also takes the free upgrade
                // path.
                if ("free".equalsIgnoreCase(subscriptionStatus.getNextProductType())) {
                    Log.d(TAG, "Upgrading team for free. Closing activity.");
                    // The upgrade is not awaited: errors go to the crash reporter and the activity
                    // finishes immediately.
                    Team.getCurrent().upgrade(ApiErrors.INSTANCE::reportToCrashlytics);
                    finish();
                } else {
                    setupPurchaseService(subscriptionStatus);
                }
            } else {
                // A null status is treated as failure; the error is handled and the button shows
                // that purchasing is unavailable.
                new ErrorHandler(this, error).handle();
                premiumButton.setText(R.string.purchase_unavailable);
            }
        }));
    }

    private void setupPurchaseService(SubscriptionStatus subscriptionStatus) {
        purchaseService.setup(setupResult -> handler.post(() -> {
            if (setupResult.succeed) {
               // Only subscription payments are checked here, since the paywall sells a
               // subscription.
               purchaseService.isPurchaseSupported(isSupportedResult -> {
                   if (isSupportedResult.supported) {
                       queryProducts(subscriptionStatus);
                   } else {
                       premiumButton.setText(R.string.purchase_unavailable);
                       Toast.makeText(this, isSupportedResult.message, Toast.LENGTH_SHORT).show();
                   }
               }, PurchaseType.SUBSCRIPTION);
            } else {
                premiumButton.setText(R.string.purchase_unavailable);
                Toast.makeText(this, setupResult.message, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void queryProducts(SubscriptionStatus subscriptionStatus) {
        // The subscription status itself is the single product queried, so it is passed as a
        // one-element list of purchasable products.
        purchaseService.queryProducts(productsQueryResult -> {
            if (productsQueryResult.succeed) {
                // Only the first returned product is used, matching the single product requested.
                AvailableProduct product = productsQueryResult.products.get(0);
                purchaseService.queryPurchases(purchasesQueryResult -> handler.post(() -> {
                    if (purchasesQueryResult.succeed) {
                        // A missing or empty purchase list leaves the current product id
                        // unchanged; otherwise the first purchase's id becomes the current plan.
                        if (purchasesQueryResult.products != null && !purchasesQueryResult.products.isEmpty()) {
                            String currentProductId = purchasesQueryResult.products.get(0).getId();
                            subscriptionStatus.setCurrentProductId(currentProductId);
                            Log.d(TAG, "Current plan: " + currentProductId);
                        }
                        // The same short price string feeds both the button label and the notice
                        // text.
                        String price = product.getShortPriceAndCurrency();
                        // The button gets its label and click handler only after the purchase
                        // query succeeds, so it cannot start a purchase earlier.
                        setupPremiumButton(subscriptionStatus, price);
                        setupNoticeText(subscriptionStatus, price);
                        setupTrial(subscriptionStatus);
                    } else {
                        premiumButton.setText(R.string.purchase_unavailable);
                        Toast.makeText(this, purchasesQueryResult.message, Toast.LENGTH_SHORT).show();
                    }
                }), subscriptionStatus.getPurchaseType());
            } else {
                premiumButton.setText(R.string.purchase_unavailable);
                Toast.makeText(this, productsQueryResult.message, Toast.LENGTH_SHORT).show();
            }
        }, Collections.singletonList(subscriptionStatus));
    }

    private void setupPremiumButton(SubscriptionStatus subscriptionStatus, String price) {
        premiumButton.setText(getString(R.string.purchase_button_premium, price));
        premiumButton.setData(subscriptionStatus);
    }

    private void setupNoticeText(SubscriptionStatus subscriptionStatus, String price) {
        // The count both picks the plural form and is the first format argument; the price is the
        // second. For a count of 1 the "one" form is filled with 1 and the price.
        int teamUpgradedCount = subscriptionStatus.getTeamsUpgradedByUserCount();
        ((TextView)findViewById(R.id.purchase_notice)).setText(getResources().getQuantityString(
                R.plurals.purchase_notice, teamUpgradedCount, teamUpgradedCount, price));
    }

    private void setupTrial(SubscriptionStatus subscriptionStatus) {
        // With zero or negative trial days the trial layout is left as the layout file defines it.
        if (subscriptionStatus.getTrialDays() > 0) {
            LinearLayout trialLayout = findViewById(R.id.trialLayout);
            TextView trialTextView = findViewById(R.id.trialTextView);
            trialTextView.setText(getString(R.string.trial_info, subscriptionStatus.getTrialDays()));
            trialLayout.setVisibility(View.VISIBLE);
            // The banner starts fully transparent and 50 pixels lower, then over 1000 ms bounces
            // up to its place while fading in.
            trialLayout.setAlpha(0f); // Transparent
            trialLayout.setTranslationY(50f); // Below

            trialLayout.animate()
                    .setDuration(1000)
                    .setInterpolator(new BounceInterpolator())
                    .translationY(0f)
                    .alpha(1f)
                    .setListener(null);
        }
    }

    @Override
    protected void onPause() {
        // Sets the fade transition while the activity is leaving the foreground, matching the fade
        // used when it opened.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
