/*
 * Each test calls openBuild, which signs up with a team and plans practices on day 18. It starts
 * PracticeActivity on the day's list and taps the first practice to reach BuildPracticeFragment.
 * The team, screen and controller fields it sets are shared by every helper. Practice actions go
 * through the action-bar menu into PracticeActionsBottomSheetDialog, and slot actions go through
 * the per-slot sheets. Outcomes are read back from the server through held and exerciseAt rather
 * than from views. Two tests hold the server's api monitor to keep a request pending while the
 * screen is left or recreated.
 */
package com.tordetia.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.practice.dialog.PracticeActionsBottomSheetDialog;
import com.tordetia.practice.dialog.PracticeAddExerciseBottomSheetDialog;
import com.tordetia.practice.dialog.PracticeExerciseActionsBottomSheetDialog;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.practice.fragment.PracticeExerciseFragmentNew;
import com.tordetia.practice.fragment.practicesList.PracticesListFragment;
import com.tordetia.util.CalendarDayHelpers;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Building a practice from a day's list: slots, time, cancel, save to the library, summary. */
public class BuildPracticeTest extends AppTest {
    /**
     * The 18th of the shown month. openBuild, held and the calendar test all use this one day.
     */
    private final CalendarDay day = dayOfMonth(18);
    private Team team;
    private PracticeActivity screen;
    private ActivityController<PracticeActivity> controller;

    @Test
    public void removeThenUndoASlot() {
        Practice practice = openBuild(1).get(0);
        // Page 1 of the pager holds slot 0, because onPage waits for the slot at page minus one.
        onPage(1);
        click(page(0).requireView().findViewById(R.id.iv_more));
        click(sheet(PracticeExerciseActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_remove));
        // Removing the slot empties its exercise on the server, and the page then shows its
        // empty-exercise view.
        waitUntil(() -> exerciseAt(0) == null);
        waitUntil(() -> page(0) != null && page(0).requireView().findViewById(R.id.empty_exercise_root).getVisibility() == View.VISIBLE);

        click(page(0).requireView().findViewById(R.id.empty_exercise_root));
        click(sheet(PracticeAddExerciseBottomSheetDialog.class).requireView().findViewById(R.id.rl_undo));
        // Undo must restore the exercise id that the practice had when it was planned.
        waitUntil(() -> Integer.valueOf(practice.getExercisePractices().get(0).getExercise().getId()).equals(exerciseAt(0)));
    }

    @Test
    public void replaceASlotFromTheLibrary() {
        View root = replaceFirstSlotFromTheLibrary();
        tapText(root, "Rondo 4v1");
        // The library entry "Rondo 4v1" has exercise id 4 on the server.
        waitUntil(() -> Integer.valueOf(4).equals(exerciseAt(0)));
        waitUntil(() -> build() != null);
    }

    @Test
    public void leaveWhileTheReplacedSlotIsSaved() {
        View root = replaceFirstSlotFromTheLibrary();
        // While this monitor is held, server code that synchronizes on the same api object waits.
        // The replacement therefore stays pending while the back press leaves the build screen.
        synchronized (field(server, "api")) {
            tapText(root, "Rondo 4v1");
            waitUntil(() -> build() != null);
            screen.onBackPressed();
            waitUntil(() -> build() == null);
        }
        // After the lock is released, the pending replacement still lands on the server.
        waitUntil(() -> Integer.valueOf(4).equals(exerciseAt(0)));
        // Delayed work that is left over gets 500 ms to run before the test ends.
        PracticesListTest.idleFor(500);
    }

    /** Opens the build screen's library for replacing the first slot, at the section that holds "Rondo 4v1". */
    private View replaceFirstSlotFromTheLibrary() {
        openBuild(1);
        onPage(1);
        click(page(0).requireView().findViewById(R.id.iv_more));
        click(sheet(PracticeExerciseActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_replace));
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> findText(root, screen.getString(R.string.exercises)) != null);
        tapText(root, screen.getString(R.string.exercises));
        showSecondSection(root, "Rondo 4v1");
        return root;
    }

    @Test
    public void changeTheTimeAndSeeTheSummary() {
        openBuild(1);
        // The summary line for slot 1 is tapped. Pager item 2 is slot 1, following the same
        // page-equals-slot-plus-one rule as onPage.
        TextView summary = (TextView) findText(build().requireView(), "2. Dribble gates ->");
        click(summary);
        waitUntil(() -> ((ViewPager) build().requireView().findViewById(R.id.view_pager)).getCurrentItem() == 2);

        menu(R.id.rl_change_practice_time);
        PracticesListTest.pickTime(18, 45);
        // The day must stay the 18th, and the header must show the practice's new time string.
        waitUntil(() -> held().get(0).getScheduledAt().equals(day) && CalendarDayHelpers.timeString(held().get(0).getDate())
                .equals(((TextView) build().requireView().findViewById(R.id.tv_practice_date)).getText().toString()));
        // pickTime(18, 45) shows as "6:45", so the time string uses a 12-hour clock.
        assertTrue(CalendarDayHelpers.timeString(held().get(0).getDate()).startsWith("6:45"));
    }

    @Test
    public void cancelOneOfTwoGoesBackToTheListAndTheLastClosesTheScreen() {
        // Two practices a day are allowed, so openBuild(2) plans them at 10:00 and 12:00 and the
        // list stays in use.
        useFeature("practice_multiple_per_day", true);
        List<Practice> two = openBuild(2);
        cancelPractice();
        // Cancelling the first of two brings back the day's list instead of closing the screen.
        waitUntil(() -> held().size() == 1 && AppTest.fragment(screen.getSupportFragmentManager(), PracticesListFragment.class) != null);
        assertEquals(two.get(1).getId(), held().get(0).getId());

        waitUntil(() -> PracticesListTest.rows(screen) == 2);
        tapText(screen.findViewById(R.id.rv_practices_list), PracticesListTest.time(two.get(1)));
        waitUntil(() -> build() != null);
        cancelPractice();
        // Cancelling the last practice finishes the screen with RESULT_OK and the id of the
        // practice just cancelled.
        waitUntil(screen::isFinishing);
        assertTrue(held().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(two.get(1).getId(), shadowOf(screen).getResultIntent().getIntExtra("RESULT_PRACTICE_ID", 0));
    }

    @Test
    public void aPracticeCancelledFromTheCalendarLosesItsMark() {
        useFeature("practice_multiple_per_day", false);
        team = signUpWithTeam();
        Practice practice = planPractice(team, day, 10, "generate");
        var main = org.robolectric.Robolectric.buildActivity(com.tordetia.activities.MainActivity.class).setup().get();
        // The day's custom background marks a planned practice, so the wait covers the calendar's
        // first load.
        waitUntil(() -> CalendarTest.background(CalendarTest.dayView(main, day)));
        assertTrue(CalendarTest.dayView(main, day).performClick());
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();

        screen = org.robolectric.Robolectric.buildActivity(PracticeActivity.class, opened).setup().get();
        waitUntil(() -> PracticesListTest.rows(screen) == 1);
        tapText(screen.findViewById(R.id.rv_practices_list), PracticesListTest.time(practice));
        waitUntil(() -> build() != null);
        cancelPractice();
        waitUntil(screen::isFinishing);
        // The finished screen's result is handed to MainActivity by hand, and the mark must
        // disappear in response.
        shadowOf(main).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> !CalendarTest.background(CalendarTest.dayView(main, day)));
        assertTrue(held().isEmpty());
    }

    @Test
    public void aCancelThatFailsKeepsThePracticeOpen() {
        Practice practice = openBuild(1).get(0);
        // The practice is cancelled through the model first, so the screen's own cancel fails. The
        // screen must show an alert and stay open.
        AppTest.<Practice>call(practice::cancel); // on another device
        cancelPractice();
        assertTrue(alertMessage().length() > 0);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void saveThePracticeToTheLibrary() {
        openBuild(1);
        saveToLibrary();
        waitUntil(() -> held().get(0).getPracticeTemplate() != null);
        assertEquals("Tuesday passing", held().get(0).getPracticeTemplate().getTitle());
        // The template copies all four slots of the generated practice.
        assertEquals(4, held().get(0).getPracticeTemplate().getExercisePractices().size());
    }

    @Test
    public void theSaveProgressClosesWhenTheScreenIsRecreated() {
        openBuild(1);
        // The save request is kept pending so that its progress dialog is still showing when the
        // activity is recreated.
        synchronized (field(server, "api")) {
            saveToLibrary();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            controller.recreate();
            assertFalse(progress.isShowing());
        }
    }

    private void saveToLibrary() {
        menu(R.id.rl_save_practice_to_library);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> root.findViewById(R.id.et_practice_title) != null);
        ((EditText) root.findViewById(R.id.et_practice_title)).setText("Tuesday passing");
        click(root.findViewById(R.id.btn_save_practice));
    }

    /** Plans practices on the day (10:00, then 12:00...), opens the day's list and taps the first. */
    private List<Practice> openBuild(int count) {
        // Only the single-practice case sets the flag here. Callers asking for more practices set
        // practice_multiple_per_day themselves.
        if (count == 1)
            useFeature("practice_multiple_per_day", false);
        team = signUpWithTeam();
        List<Practice> planned = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++)
            planned.add(planPractice(team, day, 10 + 2 * i, "generate"));
        controller = PracticesListTest.start(day, planned);
        screen = controller.get();
        // The list may show more rows than practices, so the check waits for at least count.
        waitUntil(() -> PracticesListTest.rows(screen) >= count);
        // The first practice is opened by its time text in the list.
        tapText(screen.findViewById(R.id.rv_practices_list), PracticesListTest.time(planned.get(0)));
        waitUntil(() -> build() != null);
        return planned;
    }

    private BuildPracticeFragment build() {
        // This returns null while the build fragment is not in the fragment manager, which the
        // waits rely on.
        return AppTest.fragment(screen.getSupportFragmentManager(), BuildPracticeFragment.class);
    }

    private List<Practice> held() {
        // The list is fetched from the server on every call, so it reflects changes made through
        // the UI.
        return PracticesListTest.practicesOn(team, day);
    }

    private Integer exerciseAt(int slot) {
        var exercise = held().get(0).getExercisePractices().get(slot).getExercise();
        // An emptied slot has no exercise and gives null instead of an id.
        return exercise == null ? null : exercise.getId();
    }

    private void onPage(int page) {
        ((ViewPager) build().requireView().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // The fragment for the previous index is awaited because page numbers run one ahead of
        // slots.
        waitUntil(() -> page(page - 1) != null);
    }

    /** The page of a slot (0-based), once shown. */
    private PracticeExerciseFragmentNew page(int slot) {
        for (Fragment f : build().getChildFragmentManager().getFragments())
            if (f instanceof PracticeExerciseFragmentNew p && p.getPosition() == slot && p.getView() != null)
                return p;
        return null;
    }

    private <F extends Fragment> F sheet(Class<F> kind) {
        // Sheets are shown through the fragment manager asynchronously, so the helper waits before
        // returning one.
        waitUntil(() -> AppTest.fragment(screen.getSupportFragmentManager(), kind) != null);
        return AppTest.fragment(screen.getSupportFragmentManager(), kind);
    }

    /** Opens the practice's actions from the action bar and picks one. */
    private void menu(int action) {
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_context_actions_menu_item));
        click(sheet(PracticeActionsBottomSheetDialog.class).requireView().findViewById(action));
    }

    private void cancelPractice() {
        menu(R.id.rl_cancel_practice);
        // The cancel action first asks for confirmation, and the positive button confirms it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog dialog && dialog.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        // After a click that must be handled, waitUntil gets one pass so the work it queued can
        // run.
        waitUntil(() -> true);
    }

}
