package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Exercise;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.PracticeCommentActivity;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.purchase.PurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Deep links, from MainActivity's data or its target_url extra. */
public class DeepLinkTest extends AppTest {
    @Test
    public void aPracticeLinkOpensItsBuildScreen() {
        Practice practice = planPractice(signUpWithTeam(), dayOfMonth(22), 10, "generate");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/practices/" + practice.getId())));
        Intent started = next(PracticeActivity.class);
        // The link's target is started with FLAG_ACTIVITY_NEW_TASK; masking the flags checks that
        // bit alone.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The started intent is fed into a real PracticeActivity, so the test checks the screen it
        // opens and not just the intent.
        PracticeActivity screen = Robolectric.buildActivity(PracticeActivity.class, started).setup().get();
        // The build fragment is attached asynchronously, so the test polls until it exists before
        // reading its practice.
        waitUntil(() -> AppTest.fragment(screen.getSupportFragmentManager(), BuildPracticeFragment.class) != null);
        assertEquals(practice.getId(), AppTest.fragment(screen.getSupportFragmentManager(), BuildPracticeFragment.class).getPractice().getId());
    }

    @Test
    public void aCommentsLinkInTheExtraOpensThePracticeThenItsComments() {
        Practice practice = planPractice(signUpWithTeam(), dayOfMonth(22), 10, "generate");
        launch(new Intent().putExtra("target_url", "tordetia://app/practices/" + practice.getId() + "/comments"));
        var app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // The test waits only for the first started activity; the second is expected to be queued
        // by then.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent[] started = {app.getNextStartedActivity(), app.getNextStartedActivity()};
        // A comments link starts two activities, and their order is not asserted. Sorting by class
        // name puts ...PracticeActivity before ...PracticeCommentActivity, because 'A' sorts
        // before 'C'.
        java.util.Arrays.sort(started, java.util.Comparator.comparing(i -> i.getComponent().getClassName()));
        assertEquals(PracticeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(PracticeCommentActivity.class.getName(), started[1].getComponent().getClassName());
        // The comments screen receives the whole practice as the serializable extra
        // "arg_practice".
        assertEquals(practice.getId(), ((Practice) started[1].getSerializableExtra("arg_practice")).getId());
    }

    @Test
    public void anExerciseLinkOpensItsContent() {
        signUpWithTeam();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/exercise/3")));
        Intent content = next(ContentActivity.class);
        assertEquals("1v1 to goal", ((Exercise) content.getSerializableExtra("content")).getTitle());
    }

    @Test
    public void inviteAndTeamInviteLinksJoinTheTeam() {
        Team first = signUpWithTeam();
        // A second team is saved while the first user is still signed in, and signUpWithTeam then
        // switches to a new user who owns only their own team.
        Team second = call(cb -> new Team("Hawks", 12, 1).save(cb));
        Team own = signUpWithTeam();
        var controller = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/invites/" + first.getInvitationCode())));
        MainActivity main = controller.get();
        // The invites/<code> link is handled during creation, and the invite_accepted text
        // confirms that the join finished.
        waitUntil(() -> findText(main.getWindow().getDecorView(), main.getString(R.string.invite_accepted)) != null);

        // The teams/<code>/invite form arrives as a new intent on the running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/teams/" + second.getInvitationCode() + "/invite")));
        waitUntil(() -> teams().size() == 3);
        // teams() returns sorted ids, so this expected list relies on ids rising in the order the
        // teams were created.
        assertEquals(List.of(first.getId(), second.getId(), own.getId()), teams());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    @Test
    public void signedOutATeamInviteAsksToSignInAndThePaywallStaysShut() {
        var controller = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/teams/ABC123/invite")));
        // When signed out, a team invite shows a dialog instead of starting an activity; the
        // pattern match binds it only if it is an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog dialog && dialog.isShowing());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/paywall")));
        // Nothing is queued, so the paywall link also starts no activity while signed out.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void linksWithAMissingOrNonNumericIdAreIgnored() {
        signUpWithTeam();
        // The first link has no id, and each later one lacks an id or has a non-numeric one; none
        // may start an activity.
        var controller = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/practices")));
        for (String link : List.of("practices/abc", "exercise", "invites"))
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/" + link)));
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aPaywallLinkOpensThePurchaseScreen() {
        signUpWithTeam();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tordetia://app/paywall")));
        next(PurchaseActivity.class);
    }

    /**
     * setClass aims the intent at MainActivity whatever its action, so a bare intent carrying only
     * the extra still resolves. The controller is returned so that tests can deliver newIntent
     * calls.
     */
    private static org.robolectric.android.controller.ActivityController<MainActivity> launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Waits for the next activity started (from the application, as the app does) to be of this class. */
    private static Intent next(Class<?> activity) {
        var app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        // Each poll takes an intent off the application's queue, and the one-element array lets
        // the lambda keep it. The first activity started is therefore the one checked, and one of
        // another class fails the assertion.
        waitUntil(() -> (started[0] = app.getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static List<Integer> teams() {
        // Fetches the current user's teams and returns their ids sorted ascending, so comparisons
        // do not depend on the order the server returns them in.
        return AppTest.<List<Team>>call(Team::fetchAll).stream().map(Team::getId).sorted().toList();
    }
}
