/*
 * Pages through a practice. When editable, page 0 is a summary and the exercise pages follow,
 * shifted by one; otherwise only exercise pages are shown. Exercises come from the practice itself
 * or, when it has none, from its template. updatePractice swaps in a new practice, and because
 * getItemPosition always answers POSITION_NONE, every page is rebuilt.
 */
package com.tordetia.practice;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tordetia.fragments.PracticeSummaryFragment;
import com.tordetia.models.ExercisePractice;
import com.tordetia.models.Practice;
import com.tordetia.practice.fragment.PracticeEditListener;
import com.tordetia.practice.fragment.PracticeExerciseChangeFetcher;
import com.tordetia.practice.fragment.PracticeExerciseFragmentNew;

import java.util.ArrayList;
import java.util.List;

public class PracticePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Read by getItem, instantiateItem, getCount and getPageWidth to decide whether page 0 is the
     * summary.
     */
    public boolean isEditable = true;
    private final FragmentManager fragmentManager;
    /**
     * Maps adapter position to fragment tag; entries are recorded only for exercise pages.
     */
    private final SparseArray<String> fragmentsTags;

    private PracticeExerciseChangeFetcher practiceExerciseChangeFetcher;
    private PracticeEditListener practiceListener;
    private Practice practice;

    public PracticePagerAdapter(FragmentManager fm, Practice practice) {
        super(fm);
        this.fragmentManager = fm;
        this.practice = practice;
        fragmentsTags = new SparseArray<>();
    }

    public PracticePagerAdapter(@Nullable PracticeEditListener practiceListener,
                                @Nullable PracticeExerciseChangeFetcher practiceExerciseChangeFetcher,
                                FragmentManager fm,
                                Practice practice) {
        this(fm, practice);
        this.practiceListener = practiceListener;
        this.practiceExerciseChangeFetcher = practiceExerciseChangeFetcher;
    }

    public void updatePractice(Practice practice) {
        this.practice = practice;
        notifyDataSetChanged();
    }

    public int getAge() {
        return practice.getAge();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0 && isEditable) {
            //we need to instantiate summary fragment
            PracticeSummaryFragment summaryFragment = (PracticeSummaryFragment) fragmentManager.getFragmentFactory()
                    .instantiate(
                            PracticeSummaryFragment.class.getClassLoader(),
                            PracticeSummaryFragment.class.getName());
            Bundle arguments = new Bundle();
            // The summary receives the practice through its arguments under the key "practice".
            arguments.putSerializable("practice", practice);
            summaryFragment.setArguments(arguments);

            return summaryFragment;
        }

        // Copies the list, falling back to the template's exercises when the practice's own list
        // is null.
        final List<ExercisePractice> exercisePractices = new ArrayList<>(practice.getExercisePractices() != null
                ? practice.getExercisePractices()
                : practice.getPracticeTemplate().getExercisePractices());

        // Example with three exercises: when editable, position 2 shows exercise index 1; when
        // read-only, position 2 shows index 2.
        return isEditable ?
                PracticeExerciseFragmentNew.newInstance(
                        exercisePractices.get(position - 1), true)
                :
                PracticeExerciseFragmentNew.newInstance(
                        exercisePractices.get(position), false);
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // The superclass returns either a new fragment from getItem or one restored from saved
        // state, so setting the listeners here covers both cases.
        final Fragment fragment = (Fragment) super.instantiateItem(parent, position);
        final String fragmentTag = fragment.getTag();

        if (position == 0 && isEditable) {
            ((PracticeSummaryFragment) fragment).setPracticeEditListener(practiceListener);
        } else {
            // Same shift as in getItem: when editable, position 3 gives exercise index 2.
            final int realPosition = isEditable ? position - 1 : position;
            ((PracticeExerciseFragmentNew) fragment).setPosition(realPosition);
            ((PracticeExerciseFragmentNew) fragment).setPracticeEditListener(practiceListener);
            ((PracticeExerciseFragmentNew) fragment).setPracticeExerciseChangeFetcher(practiceExerciseChangeFetcher);
            fragmentsTags.put(position, fragmentTag);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Editable mode adds one page for the summary; with neither exercises nor a template,
        // there are no pages.
        if (practice.getExercisePractices() != null) {
            return isEditable ?
                    practice.getExercisePractices().size() + 1
                    :
                    practice.getExercisePractices().size();
        } else if (practice.getPracticeTemplate() != null) {
            return isEditable ?
                    practice.getPracticeTemplate().getExercisePractices().size() + 1
                    :
                    practice.getPracticeTemplate().getExercisePractices().size();
        } else {
            return 0;
        }
    }

    @Override
    public float getPageWidth(int position) {
        // The summary page takes 85% of the width, which leaves the next page partly visible.
        if (position == 0 && isEditable)
            return 0.85f;

        return super.getPageWidth(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces every page to be recreated on notifyDataSetChanged, so updatePractice shows the
        // new practice.
        return POSITION_NONE;
    }
}
