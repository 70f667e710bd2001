/*
 * Robolectric tests of the settings tab. The first test signs in with a team and checks the team
 * card, the app version and the account's email, then checks which activity each entry starts. It
 * then signs out and checks that the team card, the sign-out entry and the current user and team
 * are gone, and that sign in leads to the sign-in screen. The second test renders natively to
 * check the readability of the join-team text, and checks that creating a team while signed out
 * asks for sign-in first. tapAndFollow reads the intent the fragment's activity tried to start.
 */
package com.tordetia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.CreateTeamActivity;
import com.tordetia.activities.ManageTeamsActivity;
import com.tordetia.activities.SigninActivity;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.user.coach.ManageCoachesActivity;
import com.tordetia.user.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The settings tab signed in and out, its team card, app version, entries and sign out. */
public class SettingsTest extends AppTest {
    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent tapAndFollow(SettingsFragment settings, String title) {
        tapText(settings.getView(), title);
        // The shadow records the intent instead of launching it. It returns null if the tap
        // started nothing.
        return shadowOf(settings.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void signedInShowsTheTeamCardThenSignOutShowsTheSignedOutState() throws PackageManager.NameNotFoundException {
        Team team = signUpWithTeam();
        SettingsFragment settings = openSettings();
        View root = settings.getView();
        assertEquals("Eagles", text(root, R.id.settings_team_name));
        assertEquals("Age 10 · 2 practices a week", text(root, R.id.settings_team_subtitle));
        // A team that has not been upgraded shows no premium badge, and with a team present the
        // no-team block stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.settings_team_premium_badge).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.settings_no_team_container).getVisibility());
        assertEquals("Version 2.1.10 (106)", text(root, R.id.settings_app_version));
        // The User-Agent sends the package's version, which must be the one shown.
        PackageInfo app = root.getContext().getPackageManager().getPackageInfo(root.getContext().getPackageName(), 0);
        // Builds the expected text from the installed package, so the shown version has to match
        // the package itself.
        assertEquals("Version " + app.versionName + " (" + app.versionCode + ")", text(root, R.id.settings_app_version));
        assertNotNull(findText(root, User.getCurrent().getEmail()));
        // The sign-in entry is not present while signed in.
        assertNull(findText(root, settings.getString(R.string.sign_in)));

        Intent edit = tapAndFollow(settings, settings.getString(R.string.edit_team_title));
        assertEquals(CreateTeamActivity.class.getName(), edit.getComponent().getClassName());
        // The edit entry passes the current team in the team extra. The ids are compared because
        // the extra is a deserialized copy.
        assertEquals(team.getId(), ((Team) edit.getSerializableExtra("team")).getId());
        assertEquals(ProfileActivity.class.getName(), tapAndFollow(settings, "Edit profile").getComponent().getClassName());
        assertEquals(ManageTeamsActivity.class.getName(), tapAndFollow(settings, settings.getString(R.string.manage_teams)).getComponent().getClassName());
        assertEquals(ManageCoachesActivity.class.getName(), tapAndFollow(settings, "Manage coaches").getComponent().getClassName());

        tapText(root, "Sign out");
        // Signing out clears the current user and the current team at once, without a server round
        // trip in the test.
        assertFalse(User.isSignedIn());
        assertNull(Team.getCurrent());
        assertEquals(View.GONE, root.findViewById(R.id.settings_current_team_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.settings_no_team_container).getVisibility());
        // Once signed out, the sign-out entry is gone from the tab.
        assertNull(findText(root, "Sign out"));
        assertEquals(SigninActivity.class.getName(), tapAndFollow(settings, settings.getString(R.string.sign_in)).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createTeamWhenSignedOutAsksForSignInFirst() {
        // Signs up without creating a team.
        signUp();
        SettingsFragment settings = openSettings();
        assertReadable(settings.requireView().findViewById(R.id.settings_join_team_alt));
        tapText(settings.getView(), "Sign out");
        // The create-team entry leads to sign-in instead of team creation while signed out.
        Intent next = tapAndFollow(settings, settings.getString(R.string.create_team_title));
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
    }
}
