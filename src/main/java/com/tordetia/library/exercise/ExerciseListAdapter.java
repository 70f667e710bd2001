/*
 * RecyclerView list adapter that shows the exercises of one section as grid or linear cards.
 * Submitted lists are diffed with DIFF_CALLBACK, where items match by id and rebind only when
 * equals reports a change. Each row binds through an ExerciseItemViewHolder, which gets the choose
 * listener when it is created. An edit listener, if one is given, is attached to each row.
 */
package com.tordetia.library.exercise;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.tordetia.R;
import com.tordetia.fragments.PracticeExerciseFragment;
import com.tordetia.models.Exercise;

class ExerciseListAdapter extends ListAdapter<Exercise, ExerciseItemViewHolder> {

    private static final DiffUtil.ItemCallback<Exercise> DIFF_CALLBACK = new DiffUtil.ItemCallback<Exercise>() {
        @Override
        public boolean areItemsTheSame(Exercise oldItem, Exercise newItem) {
            // Matching on id lets an exercise whose fields changed show as an update rather than
            // as a removal plus an insertion.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(Exercise oldItem, Exercise newItem) {
            return oldItem.equals(newItem);
        }
    };

    private final PracticeExerciseFragment.EditPracticeListener editListener;
    private final boolean compact;
    /**
     * The constructor replaces this default with its argument.
     */
    private ExercisesViewMode viewMode = ExercisesViewMode.GRID_VIEW;
    private ExerciseSectionAdapter.OnExerciseChooseListener onExerciseChooseListener;

    public ExerciseListAdapter(PracticeExerciseFragment.EditPracticeListener editListener,
                               boolean compact,
                               ExercisesViewMode viewMode,
                               ExerciseSectionAdapter.OnExerciseChooseListener onExerciseChooseListener) {
        super(DIFF_CALLBACK);
        this.editListener = editListener;
        this.compact = compact;
        this.viewMode = viewMode;
        this.onExerciseChooseListener = onExerciseChooseListener;
    }

    @Override
    public ExerciseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen per holder from viewMode, which only the constructor sets, so
        // switching modes needs a new adapter.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ExerciseItemViewHolder(
                inflater.inflate(viewMode == ExercisesViewMode.GRID_VIEW ? R.layout.exercise_library_item : R.layout.exercise_library_linear_item, parent, false),
                onExerciseChooseListener
        );
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ExerciseItemViewHolder holder, int position) {
        Exercise exercise = getItem(position);
        holder.bind(exercise, compact);

        // In compact mode the first row also carries the section header, taken from that
        // exercise's type.
        if (compact && position == 0) {
            holder.setHeader(exercise.getExerciseType());
        }

        // Without an edit listener the row's click listener is left untouched, so a recycled
        // holder keeps any listener set on it earlier.
        if (editListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The listener receives the exercise captured at bind time for this position.
                editListener.selectedExercise(exercise);
            });
        }
    }
}
