/*
 * Looks up each bound view of a PracticeExerciseFragment by id in the inflated layout and assigns
 * it to the matching field; a view missing from the layout makes the lookup throw. Clicks on
 * editExerciseButton and on emptyExerciseContainer are both routed to editExercise, which decides
 * between the manage menu and direct editing. unbind nulls every bound field and detaches both
 * click listeners, and refuses to run twice.
 */
package com.tordetia.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.FieldView;
import com.tordetia.R;
import com.tordetia.favorite.FavoriteButton;
import com.tordetia.library.PlayButton;

public class PracticeExerciseFragment_ViewBinding implements Unbinder {
    private PracticeExerciseFragment target;

    /**
     * Kept so unbind can detach the click listeners after the fragment's fields are nulled.
     */
    private View editExerciseButtonView;
    private View emptyExerciseContainerView;

    public PracticeExerciseFragment_ViewBinding(final PracticeExerciseFragment target, View source) {
        this.target = target;

        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", LinearLayout.class);
        target.fieldViewContainer = Utils.findRequiredViewAsType(source, R.id.fieldViewContainer, "field 'fieldViewContainer'", FrameLayout.class);
        target.fieldView = Utils.findRequiredViewAsType(source, R.id.fieldView, "field 'fieldView'", FieldView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.exerciseImage = Utils.findRequiredViewAsType(source, R.id.exerciseImage, "field 'exerciseImage'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.editExerciseButton, "field 'editExerciseButton' and method 'editExercise'");
        target.editExerciseButton = Utils.castView(view, R.id.editExerciseButton, "field 'editExerciseButton'", Button.class);
        editExerciseButtonView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a fast
        // double tap calls editExercise once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editExercise();
            }
        });
        // The empty slot calls the same editExercise, which then goes straight to showEdit because
        // the fragment has no exercise.
        view = Utils.findRequiredView(source, R.id.emptyExerciseContainer, "field 'emptyExerciseContainer' and method 'editExercise'");
        target.emptyExerciseContainer = Utils.castView(view, R.id.emptyExerciseContainer, "field 'emptyExerciseContainer'", FrameLayout.class);
        emptyExerciseContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editExercise();
            }
        });
        target.favoriteButton = Utils.findRequiredViewAsType(source, R.id.favoriteButton, "field 'favoriteButton'", FavoriteButton.class);
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", PlayButton.class);
    }

    @Override
    public void unbind() {
        PracticeExerciseFragment target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardView = null;
        target.fieldViewContainer = null;
        target.fieldView = null;
        target.titleView = null;
        target.exerciseImage = null;
        target.editExerciseButton = null;
        target.emptyExerciseContainer = null;
        target.favoriteButton = null;
        target.playButton = null;

        // Detaching the listeners stops these views from calling editExercise on the released
        // fragment.
        editExerciseButtonView.setOnClickListener(null);
        editExerciseButtonView = null;
        emptyExerciseContainerView.setOnClickListener(null);
        emptyExerciseContainerView = null;
    }
}
