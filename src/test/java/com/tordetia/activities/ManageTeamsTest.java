/*
 * Exercises ManageTeamsActivity's list of teams. openWithTwoTeams is the shared setup for most
 * tests. It signs up with Eagles, saves Lions, opens the screen and waits until both rows are laid
 * out, keeping Eagles in a field for later checks. Rows are found by their visible name through
 * AppTest's row helper. Results are checked both on screen and on the server through Team.fetchAll
 * and Team.getCurrentId.
 */
package com.tordetia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Team;
import com.tordetia.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** List, filter, select, delete and create teams. */
public class ManageTeamsTest extends AppTest {
    /**
     * Set only by openWithTwoTeams; tests that build the screen themselves leave it null.
     */
    private Team eagles;

    /** A coach with two teams, Eagles and Lions (current), on the manage screen once both are listed. */
    private ManageTeamsActivity openWithTwoTeams() {
        eagles = signUpWithTeam();
        AppTest.<Team>call(cb -> new Team("Lions", 12, 3).save(cb));
        ManageTeamsActivity screen = Robolectric.buildActivity(ManageTeamsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.teams_list);
        // Rows load asynchronously; the child count counts rows actually laid out, not just
        // adapter items.
        waitUntil(() -> list.getChildCount() == 2);
        return screen;
    }

    @Test
    public void filterThenSelectMakesTheTeamCurrent() {
        ManageTeamsActivity screen = openWithTwoTeams();
        ListView list = screen.findViewById(R.id.teams_list);
        assertEquals(View.VISIBLE, row(list, "Lions").findViewById(R.id.team_current_tag).getVisibility());

        ((EditText) screen.findViewById(R.id.et_search_exercises)).setText("EAG");
        // Both counts are awaited: the adapter filters first, and the list then lays out again.
        waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View row = row(list, "Eagles");
        // Eagles is at position 0 of the filtered list, and the click finishes the screen.
        list.performItemClick(row, 0, 0);
        waitUntil(screen::isFinishing);
        assertEquals(eagles.getId(), Team.getCurrentId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deleteInEditModeRemovesTheTeam() {
        ManageTeamsActivity screen = openWithTwoTeams();
        ListView list = screen.findViewById(R.id.teams_list);
        // Delete buttons stay hidden until the edit menu item is used.
        assertEquals(View.GONE, row(list, "Lions").findViewById(R.id.team_delete).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.menu_edit);
        TextView delete = row(list, "Lions").findViewById(R.id.team_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Native graphics mode is set for this test only, for the readability check on the delete
        // button.
        assertReadable(delete);
        delete.performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);

        List<Team> left = call(Team::fetchAll);
        assertEquals(1, left.size());
        assertEquals("Eagles", left.get(0).getName());
        // Deleting the current Lions team makes the remaining Eagles team current.
        assertEquals(eagles.getId(), Team.getCurrentId());
    }

    @Test
    public void aFailedDeleteShowsTheErrorAndKeepsTheButton() {
        ManageTeamsActivity screen = openWithTwoTeams();
        ListView list = screen.findViewById(R.id.teams_list);
        shadowOf(screen).clickMenuItem(R.id.menu_edit);
        // Eagles is deleted on the server behind the screen's back, so its row is still listed
        // when its delete is tapped.
        AppTest.<Void>call(eagles::delete);
        row(list, "Eagles").findViewById(R.id.team_delete).performClick();
        assertEquals("No such team", alertMessage());
        // A failed delete leaves its button visible, so it can be tried again.
        assertEquals(View.VISIBLE, row(list, "Eagles").findViewById(R.id.team_delete).getVisibility());
    }

    @Test
    public void createOpensTheTeamForm() {
        signUpWithTeam();
        ManageTeamsActivity screen = Robolectric.buildActivity(ManageTeamsActivity.class).setup().get();
        screen.findViewById(R.id.create_team_button).performClick();
        // The form may start asynchronously, so the test peeks until an intent is queued before
        // taking it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CreateTeamActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTeamTheCoachWasRemovedFromGivesWayToTheirOwnWithANotice() {
        Team shared = signUpWithTeam();
        User owner = User.getCurrent();
        // A second coach joins the owner's team, creates a team of their own, and joins the shared
        // team again so that it is current.
        User coach = signUpToTeam(shared);
        Team own = AppTest.<Team>call(cb -> new Team("Own", 8, 1).save(cb));
        AppTest.<Team>call(cb -> Team.join(shared.getInvitationCode(), cb));
        signIn(owner);
        // The owner removes that coach; signing back in as the coach leaves the removed team still
        // current locally.
        AppTest.<Void>call(cb -> shared.removeCoach(coach.getId(), cb));
        signIn(coach);
        assertEquals(shared.getId(), Team.getCurrentId());

        ManageTeamsActivity screen = Robolectric.buildActivity(ManageTeamsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.teams_list);
        // On opening, the screen lists only the coach's remaining team, switches the current team
        // to it, and names the lost team in a toast.
        waitUntil(() -> list.getChildCount() == 1 && findText(list, "Own") != null);
        assertEquals(own.getId(), Team.getCurrentId());
        assertEquals("You are no longer a coach of Eagles.", ShadowToast.getTextOfLatestToast());
    }
}
