/*
 * Drives CreateTeamActivity through its views. With no extras it creates a team, and with a Team
 * in the extra "team" it edits that team. After a save the screen finishes, and onlyTeam checks
 * that exactly one team exists on the server, so an edit that created a second team would fail.
 * Team.getCurrent and getCurrentId show that the saved team also became the current one.
 */
package com.tordetia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Team;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Create a team, and edit the one passed as the extra "team". */
public class CreateTeamTest extends AppTest {
    /**
     * The view is looked up again on every click, and a count of zero clicks nothing.
     */
    private static void tap(Activity screen, int id, int times) {
        for (int i = 0; i < times; i++)
            screen.findViewById(id).performClick();
    }

    private static Team onlyTeam() {
        List<Team> teams = call(Team::fetchAll);
        assertEquals(1, teams.size());
        return teams.get(0);
    }

    @Test
    public void createsATeamWithAgeAndPracticesKeptInRange() {
        signUp();
        CreateTeamActivity screen = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.team_name)).setText(" Lions ");
        tap(screen, R.id.increase_age_button, 7);
        tap(screen, R.id.decrease_practices_button, 3);
        // The expected labels are built from the same string and plural resources, so the check
        // does not depend on their wording.
        assertEquals(screen.getString(R.string.team_age_value, 15), ((TextView) screen.findViewById(R.id.team_age)).getText().toString());
        // A quantity of 1 both picks the plural form and fills in its number.
        assertEquals(screen.getResources().getQuantityString(R.plurals.team_practices_value, 1, 1),
                ((TextView) screen.findViewById(R.id.team_practices)).getText().toString());
        screen.findViewById(R.id.create_team_button).performClick();
        waitUntil(screen::isFinishing);

        // RESULT_OK is the code a caller such as the require gate acts on.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Team saved = onlyTeam();
        assertEquals("Lions", saved.getName());
        assertEquals(15, saved.getAge());
        assertEquals(1, saved.getWeeklyPractices());
        // A newly created team becomes the current team.
        assertEquals(saved.getId(), Team.getCurrentId());
    }

    @Test
    public void editsTheGivenTeam() {
        Team team = signUpWithTeam();
        // Passing the team as the serializable "team" extra opens the form pre-filled for editing.
        CreateTeamActivity screen = Robolectric.buildActivity(CreateTeamActivity.class,
                new Intent().putExtra("team", team)).setup().get();
        EditText name = screen.findViewById(R.id.team_name);
        assertEquals("Eagles", name.getText().toString());
        name.setText("Hawks");
        tap(screen, R.id.decrease_age_button, 1);
        tap(screen, R.id.increase_practices_button, 1);
        screen.findViewById(R.id.create_team_button).performClick();
        waitUntil(screen::isFinishing);

        Team saved = onlyTeam();
        // The same id shows the save updated the existing team instead of adding another.
        assertEquals(team.getId(), saved.getId());
        assertEquals("Hawks", saved.getName());
        assertEquals(9, saved.getAge());
        assertEquals(3, saved.getWeeklyPractices());
        // The cached current team is refreshed with the edited name as well.
        assertEquals("Hawks", Team.getCurrent().getName());
    }

    @Test
    public void blankNameShowsTheServersErrorAndStays() {
        signUp();
        CreateTeamActivity screen = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
        screen.findViewById(R.id.create_team_button).performClick();
        // Nothing is typed, so the save goes ahead and the rejection arrives as the alert's
        // message, trimmed before comparing.
        assertEquals("name can't be blank", alertMessage().trim());
        assertFalse(screen.isFinishing());
        // A rejected save leaves no team behind.
        assertEquals(0, AppTest.<List<Team>>call(Team::fetchAll).size());
    }
}
