/*
 * Outer RecyclerView adapter that groups exercises by type into sections, one row per section,
 * each rendered through an ExerciseSectionViewHolder. setData rebuilds the sections in first-seen
 * order and sorts each one by title. It then either refreshes every row or, when asked, finds the
 * first exercise that was not present before and scrolls to it. With no current team, an unlock
 * flag row comes before the sections and an unlock page row after them, shifting section indices
 * by one. sortItems and changeViewMode change shared state and redraw all rows.
 */
package com.tordetia.library.exercise;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.fragments.PracticeExerciseFragment;
import com.tordetia.library.UnlockExerciseFlagViewHolder;
import com.tordetia.library.UnlockExercisePageViewHolder;
import com.tordetia.models.Exercise;
import com.tordetia.models.Team;
import com.tordetia.shared.section.SectionView;
import com.tordetia.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section index of the last added exercise; the bind at that index stores its view in
     * addedSectionView for the scroll in setData.
     */
    private int addedExerciseSectionPosition = 1;
    private SectionView addedSectionView;
    /**
     * Recomputed on every setData call from whether Team.getCurrent() is null.
     */
    private boolean showUnlockFlag = false;

    public interface OnExerciseChooseListener {
        public void onExerciseChosen(Exercise exercise);
    }

    /**
     * Last sort direction, reapplied by setData so that a refresh keeps the chosen order.
     */
    private boolean isItemsReversed = false;

    /**
     * Keyed by exercise type; sections holds the same keys in display order.
     */
    private final Map<String, ArrayList<Exercise>> exercises = new HashMap<>();
    private final ArrayList<String> sections = new ArrayList<>();
    private PracticeExerciseFragment.EditPracticeListener editListener;
    private boolean compact;
    private ExercisesViewMode exercisesViewMode = ExercisesViewMode.GRID_VIEW;
    private OnExerciseChooseListener onExerciseChooseListener;
    /**
     * Taken from the last setData call and null until then, which changeViewMode checks before
     * scrolling.
     */
    private RecyclerView recyclerView;

    public int getItemCount() {

        // For example, three sections with the flag shown give five rows: the flag, the three
        // sections and the unlock page.
        if (showUnlockFlag) {
            // 2 is from the header and unlock buttons
            return sections.size() + 2;
        }

        return sections.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 is the flag row at position 0 and type 2 is the last row; every other position is
        // a section (type 0). With five rows, position 4 is type 2.
        if (showUnlockFlag) {
            if (position == 0) {
                return 1;
            } else {
                if (position + 1 == getItemCount()) {
                    return 2;
                }
            }
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new ExerciseSectionViewHolder(parent.getContext(), editListener, compact, onExerciseChooseListener);
        } else if (viewType == 1) {
            // The flag holder gets the outer RecyclerView as last passed to setData.
            return new UnlockExerciseFlagViewHolder(parent.getContext(), recyclerView);
        } else {
            return new UnlockExercisePageViewHolder(parent.getContext());
        }
    }

    public void changeViewMode(ExercisesViewMode exercisesViewMode) {
        this.exercisesViewMode = exercisesViewMode;

        // Every section row must rebind so that its holder receives the new mode in
        // onBindViewHolder.
        notifyDataSetChanged();

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    void sortItems(boolean sortDecreasing) {
        isItemsReversed = sortDecreasing;
        for (Map.Entry<String, ArrayList<Exercise>> entry : exercises.entrySet()) {
            // The comparator reads isItemsReversed, set just above. For example, titles B, A, C
            // sort to A, B, C ascending and to C, B, A descending.
            Collections.sort(entry.getValue(), (item1, item2) -> {
                if (isItemsReversed) {
                    return item2.getTitle().compareTo(item1.getTitle());
                } else {
                    return item1.getTitle().compareTo(item2.getTitle());
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {

            // Subtracting one skips the flag row: with the flag shown, adapter position 1 maps to
            // section 0.
            int adjustedPos = showUnlockFlag ? position - 1 : position;

            String section = sections.get(adjustedPos);
            ExerciseSectionViewHolder sectionHolder = (ExerciseSectionViewHolder) holder;
            // Folding is tried only outside compact mode.
            sectionHolder.setShouldTryToFold(!compact);
            sectionHolder.setHeader(section);
            sectionHolder.changeViewMode(exercisesViewMode);
            sectionHolder.setData(exercises.get(section));

            if (addedExerciseSectionPosition == adjustedPos) {
                addedSectionView = (SectionView) holder.itemView;
            }

            // Adds 50 dp of bottom padding outside compact mode when adjustedPos + 1 equals the
            // item count, and resets every other row to zero so recycled rows lose it.
            if ((adjustedPos + 1 == getItemCount()) && !compact) {
                int padding = (int) DeviceUtils.dpToPixel(holder.itemView.getContext(), 50);
                holder.itemView.setPadding(0, 0, 0, padding);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void setupExerciseChooseListener(OnExerciseChooseListener listener) {
        this.onExerciseChooseListener = listener;
    }

    public void setData(List<Exercise> exerciseList, RecyclerView recyclerView, boolean scrollToAddedItem) {
        this.recyclerView = recyclerView;
        showUnlockFlag = Team.getCurrent() == null;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        Exercise newExercise = null;
        if (scrollToAddedItem) {
            // The added item must be found before the maps are cleared, because getFirstAddedItem
            // compares against the previous contents.
            newExercise = getFirstAddedItem(exerciseList);
        }
        sections.clear();
        exercises.clear();
        for (Exercise ex : exerciseList) {
            // Sections follow the order in which each type first appears; types A, B, A, C give
            // sections A, B, C, with A holding two exercises.
            if (!sections.contains(ex.getExerciseType())) {
                sections.add(ex.getExerciseType());
                exercises.put(ex.getExerciseType(), new ArrayList<>());
            }
            exercises.get(ex.getExerciseType()).add(ex);
        }
        // Reapplies the current sort direction; sortItems also calls notifyDataSetChanged.
        sortItems(isItemsReversed);

        if (scrollToAddedItem && newExercise != null) {
            String exerciseType = newExercise.getExerciseType();
            ArrayList<Exercise> newSectionExercises = exercises.get(exerciseType);
            addedExerciseSectionPosition = getSectionPosition(newExercise);
            // Index within the sorted section, taken after sorting so that it matches the
            // displayed order.
            int addedExercisePosition = newSectionExercises.indexOf(newExercise);
            if (addedSectionView != null) {
                // The scroll is posted to run after pending layout; it shifts the section row up
                // by the added card's offset within it, so the card lands at the top.
                recyclerView.post(() -> {
                    int topOffset = addedSectionView.getItemTopOffset(addedExercisePosition);
                    layoutManager.scrollToPositionWithOffset(addedExerciseSectionPosition, -topOffset);
                });
            }
            notifyItemChanged(addedExerciseSectionPosition);
        } else {
            notifyDataSetChanged();
        }
    }

    private Exercise getFirstAddedItem(List<Exercise> newExerciseList) {
        for (Exercise newExercise : newExerciseList) {
            String exerciseType = newExercise.getExerciseType();
            ArrayList<Exercise> oldSectionExercises = exercises.get(exerciseType);
            // An exercise counts as added when its type had no section before, or when the old
            // section lacks it by equals. The first such exercise in list order wins, and null
            // means none is new.
            if (oldSectionExercises == null || !oldSectionExercises.contains(newExercise)) {
                return newExercise;
            }
        }
        return null;
    }

    private int getSectionPosition(Exercise exercise) {
        String exerciseType = exercise.getExerciseType();
        for (int position = 0; position < sections.size(); position++) {
            String sectionType = sections.get(position);
            // Returns the section index; a type with no section falls back to 0.
            if (exerciseType.equals(sectionType)) return position;
        }
        return 0;
    }
}
