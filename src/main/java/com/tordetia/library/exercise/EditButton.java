/*
 * Image button on an exercise card that opens a three-item manage dialog, but only for editable
 * exercises. Choosing edit fetches an edit-ready copy of the exercise and starts
 * CreateExerciseActivity with its id, title, content path and image as extras. Choosing delete
 * deletes the exercise and, only on success, sends a local EXERCISES_UPDATED broadcast. Both paths
 * pass errors to ErrorHandler. setData must be called for each exercise shown, because only it
 * sets the visibility and the click listener.
 */
package com.tordetia.library.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tordetia.R;
import com.tordetia.activities.CreateExerciseActivity;
import com.tordetia.models.Exercise;
import com.tordetia.util.ErrorHandler;

public class EditButton extends AppCompatImageButton {

    public EditButton(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a style attribute of 0.
        this(context, attrs, 0);
    }

    public EditButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(Exercise exercise) {
        // Non-editable exercises hide the button, so a reused card offers no edit of the exercise
        // it showed before.
        if (!exercise.isEditable()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The listener captures this exercise, and each setData call replaces it, so a recycled
        // button always acts on the latest exercise.
        setOnClickListener(v -> {
            Context context = getContext();
            // The order of the items fixes the indices the switch below reads: 0 is edit, 1 is
            // delete, 2 is cancel.
            CharSequence[] items = new CharSequence[]{
                    context.getString(R.string.edit_exercise),
                    context.getString(R.string.delete_exercise),
                    context.getString(R.string.cancel)
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getContext().getString(R.string.manage_exercise));
            builder.setItems(items, (dialog, which) -> {
                switch (which) {
                    case 0:
                        //Edit
                        Exercise.fetchForEdit(exercise.getSelf(), (fetchedExercise, error) -> {
                            if (error != null) {
                                new ErrorHandler(context, error).handle();
                            } else {
                                startEditingExercise(fetchedExercise);
                            }
                        });
                        break;
                    case 1:
                        //Delete
                        deleteExercise(exercise);
                        break;
                    // Cancel (index 2) needs no action, because the dialog dismisses itself once
                    // an item is picked.
                    default:
                        break;
                }
            });
            builder.create().show();
        });
    }

    private void startEditingExercise(Exercise exercise) {
        Context context = getContext();
        Intent intent = new Intent(context, CreateExerciseActivity.class);
        // The extras use plain string keys, so a change here must match the keys
        // CreateExerciseActivity reads.
        intent.putExtra("exercise-id", exercise.getId());
        intent.putExtra("exercise-title", exercise.getTitle());
        intent.putExtra("exercise-description-path", exercise.getContentPath());
        intent.putExtra("exercise-image", exercise.getImage());
        context.startActivity(intent);
    }

    private void deleteExercise(Exercise exercise) {
        // A delete error goes to ErrorHandler; only a delete that succeeded sends the update
        // broadcast.
        exercise.delete((deletedExercise, error) -> {
            if (error != null) {
                new ErrorHandler(getContext(), error).handle();
                return;
            }
            // Only receivers registered with LocalBroadcastManager in this process for
            // EXERCISES_UPDATED learn of the deletion.
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("EXERCISES_UPDATED"));
        });
    }
}
