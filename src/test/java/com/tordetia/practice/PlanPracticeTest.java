/*
 * These tests tap empty or taken days on the calendar in MainActivity and choose from the list
 * dialog that appears. Outcomes are checked through the server's practices for the day and the
 * intent the calendar starts. Most tests run with one practice a day, set in start. One test turns
 * on several practices a day, and one checks the gate for users without a team or without an
 * account. A pure date test pins CalendarDayHelpers.lastWeek across a daylight-saving change.
 */
package com.tordetia.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.CreateTeamActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.activities.SigninActivity;
import com.tordetia.models.ExercisePractice;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.util.CalendarDayHelpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/** Planning a practice on an empty day of the calendar (one practice a day). */
public class PlanPracticeTest extends AppTest {
    private Team team;
    private MainActivity main;

    @Test
    public void generateOnAnEmptyDayOpensTheNewPractice() {
        start();
        tapDay(12);
        choose(main.getString(R.string.generate_a_practice));
        waitUntil(() -> held(12).size() == 1);
        // A generated practice fills four slots. Slots without an exercise are not counted.
        assertEquals(4, held(12).get(0).getExercisePractices().stream().filter(p -> p.getExercise() != null).count());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), opened.getComponent().getClassName());
        // The practices passed in arg_practices_list start with the new one. An empty list would
        // give -1 and fail the check.
        assertEquals(held(12).get(0).getId(), ((List<?>) opened.getSerializableExtra("arg_practices_list")).stream()
                .map(p -> ((Practice) p).getId()).findFirst().orElse(-1).intValue());
        waitUntil(() -> CalendarTest.background(CalendarTest.dayView(main, dayOfMonth(12))));
    }

    @Test
    public void copyLastWeekdayOrAnotherPractice() {
        start();
        // The practice on day 5 is created after MainActivity has started, so the calendar must be
        // reloaded before the copy option can find it.
        Practice lastWeek = planPractice(team, dayOfMonth(5), 10, "generate");
        reload();
        tapDay(12);
        // The option label names the weekday of the tapped day.
        choose(main.getString(R.string.copy_last_weekday, CalendarDayHelpers.weekday(dayOfMonth(12))));
        waitUntil(() -> held(12).size() == 1);
        // Copying keeps the slot order, with empty slots compared as 0.
        assertEquals(slots(lastWeek), slots(held(12).get(0)));

        tapDay(20);
        choose(main.getString(R.string.copy_another_practice));
        // Other practices appear as their human-readable date followed by an arrow.
        choose(CalendarDayHelpers.human(dayOfMonth(5)) + " \u2192");
        waitUntil(() -> held(20).size() == 1);
    }

    @Test
    public void lastWeekdayIsSevenCalendarDaysBackAcrossAClockChange() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Clocks went forward on 31 March 2024 (months count from 0 here).
            assertEquals(CalendarDay.from(2024, 2, 27), CalendarDayHelpers.lastWeek(CalendarDay.from(2024, 3, 3)));
        } finally {
            // The default zone is process-wide, so it is put back even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTakenDayShowsTheServersErrorAndRefetches() {
        start();
        planPractice(team, dayOfMonth(14), 10, "generate");
        tapDay(14);
        choose(main.getString(R.string.create_from_scratch));
        // The server's refusal shows a plain alert without a list view, unlike the choice dialogs.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing() && d.getListView() == null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button fetches the practices again, so day 14 becomes marked, and the server
        // still holds only the first practice.
        waitUntil(() -> CalendarTest.background(CalendarTest.dayView(main, dayOfMonth(14))));
        assertEquals(1, held(14).size());
    }

    @Test
    public void withSeveralPracticesADayATapOpensTheDaysListInstead() {
        useFeature("practice_multiple_per_day", true);
        team = signUpWithTeam();
        Practice practice = planPractice(team, dayOfMonth(12), 10, "generate");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> CalendarTest.background(CalendarTest.dayView(main, dayOfMonth(12))));
        tapDay(13);
        // With several practices a day, tapping any day opens the day's list. An empty day passes
        // an empty list, and no choice dialog appears.
        assertEquals(List.of(), shadowOf(main).getNextStartedActivity().getSerializableExtra("arg_practices_list"));
        tapDay(12);
        assertEquals(List.of(practice), shadowOf(main).getNextStartedActivity().getSerializableExtra("arg_practices_list"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void withoutATeamOrAUserTheGateOpens() {
        signUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDay(12);
        // A signed-up user without a team is sent to team creation instead of planning.
        assertEquals(CreateTeamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        com.tordetia.models.User.signOut();
        MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After sign-out, MainActivity shows the intro, and skipping it starts another activity.
        // That intent is replayed into a new MainActivity for the signed-out case.
        findText(intro.getWindow().getDecorView(), intro.getString(R.string.intro_button_skip)).performClick();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        tapDay(12);
        assertEquals(SigninActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void start() {
        useFeature("practice_multiple_per_day", false);
        team = signUpWithTeam();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Has the calendar load the team's practices again, as on returning to it. */
    private void reload() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("USER_UPDATED"));
        // Day 5's mark shows that the reload has picked up the newly planned practice.
        waitUntil(() -> CalendarTest.background(CalendarTest.dayView(main, dayOfMonth(5))));
    }

    private void tapDay(int day) {
        waitUntil(() -> CalendarTest.dayView(main, dayOfMonth(day)) != null);
        assertTrue(CalendarTest.dayView(main, dayOfMonth(day)).performClick());
        waitUntil(() -> true);
    }

    /** Picks the item with this text in the list dialog shown last. */
    private static void choose(String item) {
        // The wait also requires the item to be present, because the dialog can show before its
        // adapter lists everything.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing() && d.getListView() != null
                && indexOf(d.getListView(), item) >= 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int index = indexOf(list, item);
        // The click is performed with a view from the adapter and the same value for position and
        // id.
        assertTrue(list.performItemClick(list.getAdapter().getView(index, null, list), index, index));
        waitUntil(() -> true);
    }

    private static int indexOf(ListView list, String item) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (item.equals(String.valueOf(adapter.getItem(i))))
                return i;
        // This returns -1 when no item matches, which keeps the wait in choose polling.
        return -1;
    }

    private List<Practice> held(int day) {
        CalendarDay d = dayOfMonth(day);
        // The day's practices are fetched from the server for the current team.
        return PracticesListTest.practicesOn(team, d);
    }

    private static List<Integer> slots(Practice practice) {
        return practice.getExercisePractices().stream().map(ExercisePractice::getExercise)
                .map(e -> e == null ? null : e.getId()).map(id -> Objects.requireNonNullElse(id, 0)).toList();
    }

}
