/*
 * Robolectric tests of the day screen that the calendar opens, in both settings of the
 * practice_multiple_per_day flag. With the flag on, the list shows the day's practices followed by
 * an add row, and the add row leads through an options sheet and a time picker to
 * BuildPracticeFragment. With the flag off, the single practice is opened directly. The helpers
 * start the activity from the intent the calendar builds, count the laid-out rows, drive the sheet
 * and the picker, and ask the server which practices it holds for a date. The last test destroys
 * the screen while a generate request is still unanswered and checks that no exception reaches the
 * thread's handler, whether the server refuses or accepts the request.
 */
package com.tordetia.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.practice.dialog.CreatePracticeOptionsDialog;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.util.CalendarDayHelpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A day's practices in PracticeActivity, as the calendar opens it, in the list and the single flows. */
public class PracticesListTest extends AppTest {
    @Test
    public void listFlowAddsAGeneratedPracticeSortedByTime() {
        // In the list flow the list ends with an add row, so one planned practice gives two rows.
        useFeature("practice_multiple_per_day", true);
        Team team = signUpWithTeam();
        CalendarDay day = dayOfMonth(14);
        Practice evening = planPractice(team, day, 18, "manual");
        PracticeActivity screen = open(day, List.of(evening));
        waitUntil(() -> rows(screen) == 2);

        // Chooses the generate option on the sheet, then sets the time to 9:30 on the picker.
        addPractice(screen, R.id.rl_generate_practice);
        pickTime(9, 30);
        // The build fragment in the container shows that the practice was created and opened.
        waitUntil(() -> current(screen) instanceof BuildPracticeFragment);

        // Fetches the practices from the same start date to the same end date. The new 9:30
        // practice is expected at index 0, ahead of the 18:00 one.
        List<Practice> held = practicesOn(team, day);
        assertEquals(2, held.size());
        // Counts only the exercise entries that carry an exercise, so the generated practice must
        // hold four real exercises.
        assertEquals(4, held.get(0).getExercisePractices().stream().filter(p -> p.getExercise() != null).count());
        screen.onBackPressed();
        // After going back, the list has three rows: two practices and the add row.
        waitUntil(() -> rows(screen) == 3);
        RecyclerView list = screen.findViewById(R.id.rv_practices_list);
        // The parent of the matched time text is the row view. Positions 0 and 1 show that the
        // list is sorted by time and not by order of creation.
        assertEquals(0, list.getChildAdapterPosition((View) findText(list, time(held.get(0))).getParent()));
        assertEquals(1, list.getChildAdapterPosition((View) findText(list, time(evening)).getParent()));
    }

    @Test
    public void listFlowAddsAPracticeFromASavedTemplate() {
        useFeature("practice_multiple_per_day", true);
        Team team = signUpWithTeam();
        CalendarDay day = dayOfMonth(15);
        PracticeActivity screen = open(day, Collections.emptyList());
        // An empty day still lists one row, the add row, with the empty-state view shown.
        waitUntil(() -> rows(screen) == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_practices).getVisibility());

        addPractice(screen, R.id.rl_create_from_saved_practice);
        // Waits for the saved practice to appear in the window before tapping it.
        waitUntil(() -> findText(screen.getWindow().getDecorView(), "Finishing focus") != null);
        tapText(screen.getWindow().getDecorView(), "Finishing focus");
        pickTime(17, 0);
        waitUntil(() -> current(screen) instanceof BuildPracticeFragment);

        List<Practice> held = practicesOn(team, day);
        assertEquals(1, held.size());
        assertEquals("Finishing focus", held.get(0).getTitle());
        // The new practice takes the saved practice's title and its three exercise entries.
        assertEquals(3, held.get(0).getExercisePractices().size());
    }

    @Test
    public void singleFlowListsTheDaysPracticeWithoutAnAddRow() {
        useFeature("practice_multiple_per_day", false);
        Team team = signUpWithTeam();
        CalendarDay day = dayOfMonth(16);
        Practice practice = planPractice(team, day, 10, "generate");
        PracticeActivity screen = open(day, List.of(practice));
        waitUntil(() -> rows(screen) == 1);
        // In the single flow the one row is the practice, so the empty-state view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty_practices).getVisibility());

        // In this flow, tapping the practice's time opens the practice directly, with no sheet.
        tapText(screen.findViewById(R.id.rv_practices_list), time(practice));
        waitUntil(() -> current(screen) instanceof BuildPracticeFragment);
        // The date field of the opened practice shows the practice's time string.
        assertEquals(CalendarDayHelpers.timeString(practice.getDate()),
                ((android.widget.TextView) screen.findViewById(R.id.tv_practice_date)).getText().toString());
    }

    @Test
    public void answersThatComeAfterTheListWasLeftAreDropped() {
        useFeature("practice_multiple_per_day", true);
        Team team = signUpWithTeam();
        CalendarDay day = dayOfMonth(17);
        Practice evening = planPractice(team, day, 18, "manual");
        noUncaught(() -> {
            leaveWhileGenerating(day, evening, false); // the server now takes one practice a day, so it refuses
            // This time the server accepts, so a second practice is created even though the screen
            // is already gone.
            leaveWhileGenerating(day, evening, true);
        });
        // Two practices: the evening one and the one from the accepted run. The refused run adds
        // none.
        assertEquals(2, practicesOn(team, day).size());
    }

    /** Opens the day's list, asks for a generated practice and closes the screen before the server answers. */
    private void leaveWhileGenerating(CalendarDay day, Practice practice, boolean allowed) {
        // Only the server's flag changes between runs. The screen stays in the list flow, so it
        // still shows the practice and the add row.
        server.setFeature("practice_multiple_per_day", allowed);
        ActivityController<PracticeActivity> controller = start(day, List.of(practice));
        waitUntil(() -> rows(controller.get()) == 2);
        // Holds the lock of the server's api object over the tap, the time pick and the destroy,
        // so the answer comes only after the screen is gone.
        synchronized (field(server, "api")) {
            addPractice(controller.get(), R.id.rl_generate_practice);
            pickTime(9, 30);
            // Takes the activity through pause, stop and destroy while the generate request is
            // still waiting.
            controller.pause().stop().destroy();
        }
        // Gives the late answer time to be delivered and handled against the destroyed screen.
        idleFor(1000);
    }

    /** Runs the steps, then fails on any exception that a callback left to the thread's handler (as RxJava and coroutines do). */
    public static void noUncaught(Runnable steps) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = thread.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        // Replaces the handler only on the current thread. Each uncaught throwable is collected
        // instead of ending the test.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            steps.run();
        } finally {
            // The earlier handler is put back in the finally block, so a failing step does not
            // leave the collector in place for later tests.
            thread.setUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list puts every collected throwable in the failure message.
        assertEquals(List.of(), uncaught);
    }

    /** Idles the main looper for that long: for answers that rightly change nothing to wait for. */
    public static void idleFor(long millis) {
        // The deadline is fixed once in wall-clock time, and waitUntil keeps polling until that
        // time has passed.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    public static PracticeActivity open(CalendarDay day, List<Practice> practices) {
        return start(day, practices).get();
    }

    public static ActivityController<PracticeActivity> start(CalendarDay day, List<Practice> practices) {
        // setup() takes the activity through create, start and resume. The practices are passed as
        // a new ArrayList, so callers can pass List.of or Collections.emptyList.
        return Robolectric.buildActivity(PracticeActivity.class,
                PracticeActivity.getCallingIntent(RuntimeEnvironment.getApplication(), day.getDate(), new ArrayList<>(practices))).setup();
    }

    public static List<Practice> practicesOn(Team team, CalendarDay day) {
        // The same date is both the start and the end, so this asks for exactly one day.
        return call(cb -> Practice.fetchForDates(team.getId(), day.getDate(), day.getDate(), cb));
    }

    public static String time(Practice practice) {
        // Builds the same label the list rows show, so tapText and findText can match a row by its
        // practice's time.
        return RuntimeEnvironment.getApplication().getString(R.string.practice_time_string, CalendarDayHelpers.timeString(practice.getDate()));
    }

    public static int rows(PracticeActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_practices_list);
        // Returns -1 until the list and its adapter exist, so a wait for a row count does not pass
        // early. getChildCount counts the laid-out rows, not the adapter's items.
        return list == null || list.getAdapter() == null ? -1 : list.getChildCount();
    }

    static Fragment current(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the list's last row (add a practice), then the option of the sheet that opens. */
    public static void addPractice(PracticeActivity screen, int option) {
        RecyclerView list = screen.findViewById(R.id.rv_practices_list);
        // The last laid-out child is the add row, so every row must be on screen for this tap to
        // hit it.
        assertTrue(list.getChildAt(list.getChildCount() - 1).performClick());
        // Waits until the sheet is attached and its view is created before looking up the option.
        waitUntil(() -> sheet(screen) != null && sheet(screen).getView() != null);
        assertTrue(sheet(screen).requireView().findViewById(option).performClick());
        // Choosing an option dismisses the sheet. Waiting for that keeps the next step from racing
        // the dismissal.
        waitUntil(() -> sheet(screen) == null);
    }

    private static CreatePracticeOptionsDialog sheet(PracticeActivity screen) {
        // Returns the first options sheet among the activity's fragments, or null if none is
        // showing.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof CreatePracticeOptionsDialog dialog)
                return dialog;
        return null;
    }

    public static void pickTime(int hour, int minute) {
        // The time picker appears only after the sheet's option is handled, so this waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Setting the time alone does nothing. The positive button confirms it and continues
        // creating the practice.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
