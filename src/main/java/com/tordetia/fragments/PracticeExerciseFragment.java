/*
 * Shows one exercise of a practice as a card, or an empty slot when the "exercise" argument is
 * null, and passes edit actions to a listener set by its owner. updateView reads the exercise from
 * the arguments. It draws a field diagram with hotspots when a diagram path exists, and a loaded
 * image otherwise. Tapping the edit button or the empty slot either offers replace or remove, or
 * starts editing directly. While editing, a card tap cancels editing instead of opening the
 * exercise details.
 */
package com.tordetia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.tordetia.FieldView;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.favorite.FavoriteButton;
import com.tordetia.library.PlayButton;
import com.tordetia.models.Exercise;
import com.tordetia.services.HotspotService;
import com.tordetia.util.EventTracker;

import java.util.Objects;

public class PracticeExerciseFragment extends Fragment {
    @BindView(R.id.cardView)
    LinearLayout cardView;
    @BindView(R.id.fieldViewContainer)
    FrameLayout fieldViewContainer;
    @BindView(R.id.fieldView)
    FieldView fieldView;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.exerciseImage)
    ImageView exerciseImage;
    @BindView(R.id.editExerciseButton)
    Button editExerciseButton;
    @BindView(R.id.emptyExerciseContainer)
    FrameLayout emptyExerciseContainer;
    @BindView(R.id.favoriteButton)
    FavoriteButton favoriteButton;
    @BindView(R.id.play_button)
    PlayButton playButton;

    /**
     * Set by the owner and never null-checked here, so it must be assigned before the card, the
     * edit button or the empty slot is tapped.
     */
    public EditPracticeListener editListener;

    private Exercise exercise;
    /**
     * True from showEdit until the next card tap or updateView; while it is true, a card tap
     * cancels editing instead of opening details.
     */
    private boolean isEditing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_exercise, container, false);
        ButterKnife.bind(this, view);
        updateView();
        return view;
    }

    public void updateView() {
        isEditing = false;
        // The arguments must exist or requireNonNull throws; a missing or null "exercise" entry
        // shows the empty slot instead of the card.
        exercise = (Exercise) Objects.requireNonNull(getArguments()).getSerializable("exercise");
        if (exercise != null) {
            editExerciseButton.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            emptyExerciseContainer.setVisibility(View.GONE);

            favoriteButton.setData(exercise);

            if (exercise.getDiagramPath() != null) {
                exerciseImage.setVisibility(View.GONE);
                fieldView.setVisibility(View.VISIBLE);
                fieldView.setExercise(exercise);
                // Hotspots arrive through a callback and are added only when non-null, so a
                // failure leaves the diagram without them.
                HotspotService.INSTANCE.forExercise(exercise, (hotspots, throwable) -> {
                    if (hotspots != null) fieldView.addHotspots(hotspots, fieldViewContainer);
                });
            } else {
                fieldView.setVisibility(View.GONE);
                exerciseImage.setVisibility(View.VISIBLE);
                Picasso.get().load(exercise.getImage()).into(exerciseImage);
            }
            titleView.setText(exercise.getTitle());
            // Locked exercises leave the play button unbound.
            if (!exercise.isLocked()) {
                playButton.bind(exercise);
            }

            // The listener reads the fields when tapped, so it sees the current isEditing value.
            cardView.setOnClickListener(v -> {
                if (isEditing) {
                    editListener.cancelEditing();
                    isEditing = false;
                } else {
                    if (exercise != null) {
                        Intent intent = new Intent(getContext(), ContentActivity.class);
                        intent.putExtra("content", exercise);
                        getContext().startActivity(intent);
                        EventTracker.track("Viewed exercise details", exercise);
                    }
                }
            });
        } else {
            editExerciseButton.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            emptyExerciseContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    void editExercise() {
        // An empty slot skips the menu and goes straight to editing. Otherwise row 0 replaces the
        // exercise through showEdit, and row 1 removes it by passing null to selectedExercise.
        if (exercise == null) {
            showEdit();
            return;
        }

        new AlertDialog.Builder(getContext())
            .setTitle(R.string.manage_practice)
            .setItems(new CharSequence[] { getString(R.string.replace_exercise), getString(R.string.remove_exercise) }, (d, which) -> {
                if (which == 0) {
                    showEdit();
                } else if (which == 1) {
                    editListener.selectedExercise(null);
                }
            })
            .setNeutralButton(R.string.cancel, null)
            .show();
    }

    private void showEdit() {
        isEditing = true;
        editListener.startEditing(exercise);
    }

    /**
     * Implemented by the owner; selectedExercise(null) means remove the exercise, and
     * cancelEditing ends the edit that startEditing began.
     */
    public interface EditPracticeListener {
        void selectedExercise(Exercise exercise);
        void startEditing(Exercise exercise);
        void cancelEditing();
    }
}
