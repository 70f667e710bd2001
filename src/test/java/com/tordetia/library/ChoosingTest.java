/*
 * Plans a practice on the 18th of the month, opens it in PracticeActivity, goes to the page of its
 * first slot and picks replace, which brings up the library's categories. Each test then chooses a
 * variation or an exercise and waits until the slot, as PracticesListTest.practicesOn reads it
 * back, holds that choice. The team and screen fields are set by replaceFirstSlot, so firstSlot
 * works only after it has run. The feature that allows several practices per day is switched off
 * before any team exists.
 */
package com.tordetia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.ExercisePractice;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.PracticesListTest;
import com.tordetia.practice.dialog.PracticeExerciseActionsBottomSheetDialog;
import com.tordetia.practice.fragment.BuildPracticeFragment;
import com.tordetia.practice.fragment.PracticeExerciseFragmentNew;
import com.tordetia.search.SearchFragment;

import org.junit.Test;

/** Choosing what fills a practice's slot from the library's categories, lists and search. */
public class ChoosingTest extends AppTest {
    /**
     * The day on which the practice is planned and later looked up; both steps must use this same
     * value.
     */
    private final CalendarDay day = dayOfMonth(18);
    private Team team;
    private PracticeActivity screen;

    @Test
    public void aVariationChosenFromTheCategoriesFillsTheSlot() {
        View root = replaceFirstSlot();
        // When a slot is being replaced, the practices category must not be offered.
        assertNull(findText(root, screen.getString(R.string.practices_)));
        tapText(root, screen.getString(R.string.variations));
        waitUntil(() -> findText(root, "Finishing set") != null);
        ((RecyclerView) root.findViewById(R.id.rv_variations)).scrollToPosition(1);
        waitUntil(() -> findText(root, "Passing progression") != null);
        tapText(root, "Passing progression");
        waitUntil(() -> firstSlot().getExerciseCollection() != null);
        // The chosen variation must be the collection with id 1.
        assertEquals(1, (int) firstSlot().getExerciseCollection().getId());
        // After the choice the builder fragment is shown again.
        waitUntil(() -> fragment(screen.getSupportFragmentManager(), BuildPracticeFragment.class) != null);
    }

    @Test
    public void anExerciseChosenThroughTheSearchFillsTheSlot() {
        View root = replaceFirstSlot();
        tapText(root, screen.getString(R.string.exercises));
        // The exercise list shows this exercise before searching, so its absence from the results
        // below means the search filtered it out.
        showSecondSection(root, "Rondo 4v1");
        screen.findViewById(R.id.etSearchExercises).performClick();
        waitUntil(() -> fragment(screen.getSupportFragmentManager(), SearchFragment.class) != null);
        ((EditText) screen.findViewById(R.id.et_search_exercises)).setText("GOAL");
        View search = fragment(screen.getSupportFragmentManager(), SearchFragment.class).requireView();
        waitUntil(() -> findText(search, "1v1 to goal") != null);
        assertNull(findText(search, "Rondo 4v1"));
        tapText(search, "1v1 to goal");
        // The slot must now hold the exercise with id 3.
        waitUntil(() -> firstSlot().getExercise() != null && firstSlot().getExercise().getId() == 3);
    }

    /** Plans a practice, opens it for building and asks to replace its first slot; the library's categories show. */
    private View replaceFirstSlot() {
        // The flag is set first, before sign-up and before any screen is built.
        useFeature("practice_multiple_per_day", false);
        team = signUpWithTeam();
        Practice practice = planPractice(team, day, 10, "generate");
        screen = PracticesListTest.open(day, java.util.List.of(practice));
        // Waits for at least one row in the list, then taps the row that shows the practice's
        // time.
        waitUntil(() -> PracticesListTest.rows(screen) >= 1);
        tapText(screen.findViewById(R.id.rv_practices_list), PracticesListTest.time(practice));
        waitUntil(() -> fragment(screen.getSupportFragmentManager(), BuildPracticeFragment.class) != null);
        BuildPracticeFragment build = fragment(screen.getSupportFragmentManager(), BuildPracticeFragment.class);
        ((ViewPager) build.requireView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitUntil(() -> slotPage(build) != null);
        // The slot's more button opens an actions sheet, and its replace row leads to the
        // library's categories.
        slotPage(build).requireView().findViewById(R.id.iv_more).performClick();
        waitUntil(() -> fragment(screen.getSupportFragmentManager(), PracticeExerciseActionsBottomSheetDialog.class) != null);
        fragment(screen.getSupportFragmentManager(), PracticeExerciseActionsBottomSheetDialog.class).requireView().findViewById(R.id.rl_replace).performClick();
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> findText(root, screen.getString(R.string.variations)) != null);
        return root;
    }

    /**
     * Returns the child fragment for slot 0 only once its view exists, so callers can call
     * requireView on it; until then it returns null.
     */
    private static PracticeExerciseFragmentNew slotPage(BuildPracticeFragment build) {
        for (Fragment f : build.getChildFragmentManager().getFragments())
            if (f instanceof PracticeExerciseFragmentNew page && page.getPosition() == 0 && page.getView() != null)
                return page;
        return null;
    }

    /**
     * Reads the team's practices for the day again on each call and takes the first slot of the
     * first one; team must already be set.
     */
    private ExercisePractice firstSlot() {
        return PracticesListTest.practicesOn(team, day).get(0).getExercisePractices().get(0);
    }
}
