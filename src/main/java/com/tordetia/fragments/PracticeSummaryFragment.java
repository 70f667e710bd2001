/*
 * Shows a numbered, tappable list of the exercises in the practice passed under the "practice"
 * argument, spaced vertically by duration when durations exist. onCreateView binds the views, and
 * onViewCreated adds one button per exercise. It then posts a margin pass to the button container,
 * which runs after layout so that measured heights and line counts can be read. When durations
 * exist, each button's top margin comes from calculateSummaryBtnTopMargin, built on
 * obtainHeightIndex, calculateHeightPercent and getTotalTime. Otherwise every button gets a fixed
 * 24dp gap. Button taps go to the optional PracticeEditListener, and "show more" sends the
 * practice template to PracticeActivity.
 */
package com.tordetia.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.internal.ViewUtils;
import com.tordetia.R;
import com.tordetia.models.ExercisePractice;
import com.tordetia.models.Practice;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.fragment.PracticeEditListener;
import com.tordetia.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PracticeSummaryFragment extends Fragment {

    /**
     * Vertical container that holds one inflated button per exercise; its measured height is the
     * basis for duration-based spacing.
     */
    @BindView(R.id.exerciseButtons)
    LinearLayout exerciseButtons;

    /**
     * Read from the fragment arguments in onViewCreated; the margin helpers and onShowMoreClicked
     * rely on it being set by then.
     */
    Practice practice;

    @BindView(R.id.showMore)
    TextView showMore;

    /**
     * May stay null, in which case button taps do nothing.
     */
    PracticeEditListener practiceEditListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_summary, container,
                false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the arguments bundle to contain a Practice under "practice".
        practice = (Practice) getArguments().getSerializable("practice");

        // Falls back to the template's exercises when the practice has none of its own; the list
        // is copied so adding buttons never touches the model's list.
        List<ExercisePractice> exercisePractices = new ArrayList<>(practice.getExercisePractices() != null ?
                practice.getExercisePractices() : practice.getPracticeTemplate().getExercisePractices());

        for (int i = 0; i < exercisePractices.size(); i++) {
            final ExercisePractice exercisePractice = exercisePractices.get(i);
            final int itemPos = i;
            // Inflated with a null parent, so the button has no layout params until the margin
            // pass assigns them.
            @SuppressLint("InflateParams") TextView btn = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_practice_summary_button, null);
            if (exercisePractice.getExercise() != null) {
                // Labels are 1-based, for example index 0 titled "Warm up" shows "1. Warm up ->";
                // an entry with neither exercise nor collection shows just "1. -".
                btn.setText((i + 1) + ". " + exercisePractice.getExercise().getTitle() + " ->");
            } else if (exercisePractice.getExerciseCollection() != null) {
                btn.setText((i + 1) + ". " + exercisePractice.getExerciseCollection().getTitle() + " ->");
            } else {
                btn.setText((i + 1) + ". -");
            }
            // Ids follow the list index, 0 to n-1.
            btn.setId(i);
            btn.setOnClickListener(v -> {
                if (practiceEditListener != null) {
                    // Scrolls to one past the button's index, so the first button asks for
                    // position 1.
                    practiceEditListener.scrollTo(itemPos + 1);
                }
            });
            exerciseButtons.addView(btn);
        }

        if (practice.getExerciseDurations() != null) {
            // Durations switch spacing to the proportional layout; without them every button gets
            // the same fixed margin.
            setRootLayoutViewObserver();
        } else {
            setupDefaultButtonsMargin();
        }

        // "Show more" stays INVISIBLE rather than GONE when there is no template, so it keeps its
        // space.
        if (practice.getPracticeTemplate() != null) {
            showMore.setVisibility(View.VISIBLE);
        } else {
            showMore.setVisibility(View.INVISIBLE);
        }

    }

    @OnClick
    public void onShowMoreClicked() {
        // get the activity and make the call
        FragmentActivity thisActivity = requireActivity();
        // Navigates only when hosted by PracticeActivity and a template exists; the detail is
        // read-only when the template is not editable.
        if (thisActivity instanceof PracticeActivity && this.practice.getPracticeTemplate() != null) {
            ((PracticeActivity) thisActivity).navigateToPracticeDetail(this.practice.getPracticeTemplate().toRegularPractice(), !this.practice.getPracticeTemplate().getEditable());
        }
    }

    private void setupDefaultButtonsMargin() {
        // Posted so that it runs after the buttons have been attached and laid out.
        exerciseButtons.post(() -> {
            for (int i = 0; i < exerciseButtons.getChildCount(); i++) {
                TextView exerciseButton = (TextView) exerciseButtons.getChildAt(i);
                LinearLayout.LayoutParams exerciseButtonLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // 24dp is converted to pixels for this device and applied to every button,
                // including the first.
                int topMargin = (int) DeviceUtils.dpToPixel(requireContext(), 24);
                exerciseButtonLayoutParams.topMargin = topMargin;
                exerciseButton.setLayoutParams(exerciseButtonLayoutParams);
            }
        });
    }

    private void setRootLayoutViewObserver() {
        exerciseButtons.post(() -> {
            for (int i = 0; i < exerciseButtons.getChildCount(); i++) {
                TextView exerciseButton = (TextView) exerciseButtons.getChildAt(i);
                // At i = 0, getChildAt(-1) returns null, so the previous line count falls back to
                // 0.
                TextView lastExerciseButton = (TextView) exerciseButtons.getChildAt(i - 1);
                LinearLayout.LayoutParams exerciseButtonLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Reads one duration per button, so the durations list must have at least as many
                // entries as there are buttons.
                int topMargin = calculateSummaryBtnTopMargin(
                        practice.getExerciseDurations().get(i),
                        i == 0 ? 0 : practice.getExerciseDurations().get(i - 1),
                        lastExerciseButton != null ? lastExerciseButton.getLineCount() : 0
                );
                exerciseButtonLayoutParams.topMargin = topMargin;
                exerciseButton.setLayoutParams(exerciseButtonLayoutParams);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private int calculateSummaryBtnTopMargin(float currentDuration, float lastDuration, int lineCount) {
        // The posted runnable may run after the fragment has been detached, and requireContext
        // would then throw, so the margin falls back to 0.
        if (isAdded()) {
            float heightIndex = obtainHeightIndex(currentDuration, lastDuration);
            float powerFactor = (float) 0.8;
            float lineCountPx = lineCount * ViewUtils.dpToPx(requireContext(), 35);
            // Example: durations [10, 30, 60] and a 1000px container give button 1 an index of
            // 0.2, times 0.8 is 160px; the 35dp per line of the previous button is then
            // subtracted.
            return (int) (exerciseButtons.getHeight() * (heightIndex * powerFactor) - lineCountPx);
        } else {
            return 0;
        }
    }

    private float obtainHeightIndex(float currentDuration, float lastDuration) {
        float currentHeight = calculateHeightPercent(currentDuration);
        float lastHeight = calculateHeightPercent(lastDuration);
        // Averages the current and previous duration shares and turns percent into a fraction, for
        // example (30 + 10) / 2 / 100 = 0.2.
        return (currentHeight + lastHeight) / 2 / 100;
    }

    private float calculateHeightPercent(float duration) {
        // Share of the total time as a percent, for example 30 of 100 gives 30.
        return (100 * duration) / getTotalTime();
    }

    private float getTotalTime() {
        float time = 0;
        // The total is computed again on every call, so it always matches the current durations
        // list.
        for (Float duration : practice.getExerciseDurations())
            time += duration;
        return time;
    }

    public void setPracticeEditListener(PracticeEditListener practiceEditListener) {
        this.practiceEditListener = practiceEditListener;
    }
}
