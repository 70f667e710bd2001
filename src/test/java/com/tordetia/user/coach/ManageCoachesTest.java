/*
 * Robolectric tests of the coach management screen for the current team. open waits until the list
 * shows a given number of coaches. The edit menu reveals a remove button on each row: removing
 * another coach shrinks the list, shows a confirmation and updates the server, while a coach who
 * removes themself leaves the screen and has no team left. Inviting on a basic team starts the
 * paywall. On a team upgraded through a purchase, it shows a dialog with a QR code whose
 * invitation code copies the invitation link. The static billing handler is reset after each test.
 */
package com.tordetia.user.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.purchase.PurchaseActivity;
import com.tordetia.shared.qrcode.QRCodeView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The current team's coaches, inviting (premium: QR code; else the paywall) and removing. */
public class ManageCoachesTest extends AppTest {
    @After
    public void unpaid() {
        // The handler is static, so the paying handler set by upgradeByPurchase must not carry
        // over into the next test.
        BillingClient.purchaseHandler = BillingClient.UNPAID;
    }

    private static ManageCoachesActivity open(int coaches) {
        ManageCoachesActivity screen = Robolectric.buildActivity(ManageCoachesActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.coach_list);
        // Callers pass the expected number of coaches. Waiting for that many rows means the
        // server's answer has been shown.
        waitUntil(() -> list.getChildCount() == coaches);
        return screen;
    }

    private static void invite(ManageCoachesActivity screen) {
        screen.findViewById(R.id.invite).performClick();
        // Runs the work the invite click posted, so a started activity or a dialog is there to
        // check.
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTheCoachesAndRemovesOneInEditMode() {
        Team team = signUpWithTeam();
        User owner = User.getCurrent();
        // The new coach signs up to the team. The owner then signs back in and fetches the teams
        // before the screen opens, so two coaches are listed.
        User coach = signUpToTeam(team);
        signIn(owner);
        call(Team::fetchAll);
        ManageCoachesActivity screen = open(2);
        ListView list = screen.findViewById(R.id.coach_list);
        View row = row(list, coach.getEmail());
        // Outside edit mode the remove button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.remove_button).getVisibility());

        // The edit menu item switches the list into edit mode, which shows the remove buttons on
        // the rows already laid out.
        shadowOf(screen).clickMenuItem(R.id.menu_edit);
        TextView remove = row.findViewById(R.id.remove_button);
        assertEquals(View.VISIBLE, remove.getVisibility());
        assertReadable(remove);
        remove.performClick();
        // Only the owner is left in the list.
        waitUntil(() -> list.getChildCount() == 1);
        assertNotNull(findText(list, owner.getEmail()));
        // The confirmation names the removed coach.
        waitUntil(() -> findText(screen.getWindow().getDecorView(), coach.getName() + " is no longer a coach of this team.") != null);
        // The server's copy of the team has one member left.
        assertEquals(1, AppTest.<List<Team>>call(Team::fetchAll).get(0).getUsers().size());
    }

    @Test
    public void aCoachWhoRemovesThemselfLeavesTheScreen() {
        Team team = signUpWithTeam();
        User coach = signUpToTeam(team);
        // Here the coach stays signed in, so the screen belongs to the coach who is about to
        // remove themself.
        ManageCoachesActivity screen = open(2);
        ListView list = screen.findViewById(R.id.coach_list);
        shadowOf(screen).clickMenuItem(R.id.menu_edit);
        View row = row(list, coach.getEmail());
        row.findViewById(R.id.remove_button).performClick();
        waitUntil(screen::isFinishing);
        // After leaving, the coach has no teams on the server.
        assertTrue(AppTest.<List<Team>>call(Team::fetchAll).isEmpty());
    }

    @Test
    public void inviteToABasicTeamOpensThePaywall() {
        signUpWithTeam();
        ManageCoachesActivity screen = open(1);
        invite(screen);
        // Inviting on a basic team opens the paywall instead of showing an invitation.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteToAPremiumTeamShowsTheInvitationQrCode() {
        Team team = signUpWithTeam();
        // The team must be upgraded before the screen opens, so the invite takes the premium path.
        upgradeByPurchase();
        ManageCoachesActivity screen = open(1);
        invite(screen);
        // shownAlert returns the dialog on screen, and its window holds the QR code and the
        // message.
        View dialog = shownAlert().getWindow().getDecorView();
        assertNotNull(first(dialog, QRCodeView.class));
        assertNotNull(findText(dialog, screen.getString(R.string.invite_message)));
        // Tapping the invitation code copies the invitation link, not the code.
        tapText(dialog, team.getInvitationCode());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(team.getInvitationUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The coach buys premium on the paywall with billing answering paid, which upgrades the current team. */
    private static void upgradeByPurchase() {
        // Only purchase is overridden, so billing reports the bought product as paid.
        BillingClient.purchaseHandler = new BillingClient.PurchaseHandler() {
            @Override
            public List<Purchase> purchase(SkuDetails product) {
                try {
                    return List.of(new Purchase("{\"productId\":\"" + product.getSku() + "\",\"purchaseToken\":\"token-1\"}", "signature"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        PurchaseActivity paywall = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // The button must be enabled and show the price, which means the product details have
        // loaded before the tap.
        waitUntil(() -> paywall.findViewById(R.id.purchase_button).isEnabled()
                && findText(paywall.getWindow().getDecorView(), "Go Premium for " + BillingClient.PRICE) != null);
        paywall.findViewById(R.id.purchase_button).performClick();
        // Idling one second covers billing's delayed purchase update.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(paywall::isFinishing);
        // The locally cached current team is marked premium, not only the server's copy.
        assertTrue(Team.getCurrent().isPremium());
    }
}
