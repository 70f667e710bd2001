/*
 * Robolectric tests of the paywall against a BillingClient whose static purchaseHandler decides
 * which purchases billing reports. By default it reports nothing paid, and it is reset to that
 * after each test. openPaywall waits until the product's price is shown on the button, and buy
 * taps the button and idles the main looper past billing's delayed update. The assertions check
 * the paywall's texts, the subscription status on the server, and the premium flag of the fetched
 * team.
 */
package com.tordetia.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.api.ApiService;
import com.tordetia.models.SubscriptionStatus;
import com.tordetia.models.Team;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The paywall's status, price and trial, and buying through billing. */
public class PurchaseTest extends AppTest {
    @After
    public void unpaid() {
        // The handler is static and shared by every test, so a paying handler must not carry over
        // into the next one.
        BillingClient.purchaseHandler = BillingClient.UNPAID;
    }

    private PurchaseActivity openPaywall() {
        PurchaseActivity paywall = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TextView button = paywall.findViewById(R.id.purchase_button);
        // The button shows the price only after the product details have loaded. Buying before
        // that would find no product.
        waitUntil(() -> button.getText().toString().equals("Go Premium for " + BillingClient.PRICE));
        return paywall;
    }

    private void buy(PurchaseActivity paywall) {
        paywall.findViewById(R.id.purchase_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // billing updates are handled 500 ms late
    }

    private static SubscriptionStatus status() {
        // call turns the callback-based status request into a blocking result.
        return call(ApiService.getInstance()::getSubscriptionStatus);
    }

    private static boolean premium() {
        // Fetches the teams from the server and reads the first one, the team created at sign-up.
        return AppTest.<List<Team>>call(Team::fetchAll).get(0).isPremium();
    }

    @Test
    public void unpaidBillingLeavesTheTeamAsItWas() {
        signUpWithTeam();
        PurchaseActivity paywall = openPaywall();
        // A new coach has upgraded no teams, so the notice shows 0 and the price.
        assertEquals("You have upgraded 0 teams so far. Price: " + BillingClient.PRICE + ".",
                ((TextView) paywall.findViewById(R.id.purchase_notice)).getText().toString());
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.trialLayout).getVisibility());
        assertEquals("Try it free for 14 days", ((TextView) paywall.findViewById(R.id.trialTextView)).getText().toString());

        buy(paywall);
        TextView button = paywall.findViewById(R.id.purchase_button);
        // After an unpaid attempt, the button returns to its price label and the paywall stays
        // open.
        waitUntil(() -> button.getText().toString().equals("Go Premium for " + BillingClient.PRICE));
        assertFalse(paywall.isFinishing());
        assertNull(status().getCurrentSubscriptionId());
        assertFalse(premium());
    }

    @Test
    public void completedPurchasePostsTheSubscriptionAndUpgradesTheTeam() {
        signUpWithTeam();
        // Only purchase is overridden, so billing reports a paid subscription for the product
        // being bought.
        BillingClient.purchaseHandler = new BillingClient.PurchaseHandler() {
            @Override
            public List<Purchase> purchase(SkuDetails product) {
                return List.of(bought(product.getSku()));
            }
        };
        PurchaseActivity paywall = openPaywall();

        buy(paywall);
        // The paywall closes itself once the purchase has been posted.
        waitUntil(paywall::isFinishing);
        assertEquals("premium_monthly", status().getCurrentSubscriptionId());
        assertTrue(premium());
        assertTrue(Team.getCurrent().isPremium());
    }

    @Test
    public void startingAScreenPostsAnOwnedSubscription() {
        signUpWithTeam();
        // Only owned is overridden, so billing reports an existing subscription for any product
        // type.
        BillingClient.purchaseHandler = new BillingClient.PurchaseHandler() {
            @Override
            public List<Purchase> owned(String skuType) {
                return List.of(bought("premium_monthly"));
            }
        };
        // Only opening the screen here, with no tap, must post the owned subscription to the
        // server.
        Robolectric.buildActivity(PurchaseActivity.class).setup();
        waitUntil(() -> "premium_monthly".equals(status().getCurrentSubscriptionId()));
        // Posting an owned subscription records it on the server but leaves the team basic, unlike
        // a purchase made on the paywall.
        assertFalse(premium());
    }

    private static Purchase bought(String product) {
        try {
            // The Purchase constructor parses the JSON and declares the checked JSONException.
            return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"token-1\"}", "signature");
        } catch (JSONException e) {
            // Wraps the checked exception so the helper can be used inside lambdas and overrides.
            throw new IllegalStateException(e);
        }
    }
}
