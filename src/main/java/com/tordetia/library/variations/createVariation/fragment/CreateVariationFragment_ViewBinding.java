/*
 * Connects a CreateVariationFragment to its inflated layout. The constructor looks up the exercise
 * grid, four add-exercise containers and two text inputs in the source view. It stores the grid in
 * the fragment and hooks click or text-change callbacks onto the other views. Every view it looks
 * up is kept in a field so unbind can detach exactly the listeners that were attached. unbind may
 * run once; afterwards the fragment's grid field is null and the parent binding is released too.
 */
package com.tordetia.library.variations.createVariation.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public final class CreateVariationFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the binding as already
   * released.
   */
  private CreateVariationFragment target;

  /**
   * The four add-exercise containers are held only so unbind can clear their click listeners.
   */
  private View view2131362135;

  private View view2131362136;

  private View view2131362137;

  private View view2131362138;

  /**
   * Each watcher is kept beside its view because removeTextChangedListener needs the same instance
   * that was added.
   */
  private TextWatcher view2131362099TextWatcher;

  private View view2131362099;

  private TextWatcher view2131362095TextWatcher;

  private View view2131362095;

  public CreateVariationFragment_ViewBinding(final CreateVariationFragment target, View source) {
    // The parent binding does its own work on the shared target before this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    // The findRequiredView calls throw if the id is absent from source, so a layout missing any of
    // these views fails here rather than later with a null.
    target.llExercisesGrid = Utils.findRequiredViewAsType(source, R.id.ll_exercises_grid, "field 'llExercisesGrid'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_container_1, "method 'onAddExerciseClicked'");
    view2131362135 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
    // onAddExerciseClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four containers share one handler; the clicked view p0 is the only thing that tells
        // the slots apart.
        target.onAddExerciseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_container_2, "method 'onAddExerciseClicked'");
    view2131362136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExerciseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_container_3, "method 'onAddExerciseClicked'");
    view2131362137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExerciseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_container_4, "method 'onAddExerciseClicked'");
    view2131362138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExerciseClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_variation_name, "method 'onTitleChanges'");
    view2131362099 = view;
    view2131362099TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards. castParam checks that the CharSequence is an Editable,
        // which an EditText supplies, and throws naming both methods if it is not.
        target.onTitleChanges(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onTitleChanges", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362099TextWatcher);
    // The description field uses the same pattern, forwarding to onDescriptionChanges.
    view = Utils.findRequiredView(source, R.id.et_description, "method 'onDescriptionChanges'");
    view2131362095 = view;
    view2131362095TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDescriptionChanges(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onDescriptionChanges", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362095TextWatcher);
  }

  @Override
  public void unbind() {
    CreateVariationFragment target = this.target;
    // Guards against a second unbind. The target is read into a local before the field is cleared
    // so the fragment's grid field can still be nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llExercisesGrid = null;

    // Each listener is detached before its view reference is dropped, so the views stop calling
    // into the fragment.
    view2131362135.setOnClickListener(null);
    view2131362135 = null;
    view2131362136.setOnClickListener(null);
    view2131362136 = null;
    view2131362137.setOnClickListener(null);
    view2131362137 = null;
    view2131362138.setOnClickListener(null);
    view2131362138 = null;
    ((TextView) view2131362099).removeTextChangedListener(view2131362099TextWatcher);
    view2131362099TextWatcher = null;
    view2131362099 = null;
    ((TextView) view2131362095).removeTextChangedListener(view2131362095TextWatcher);
    view2131362095TextWatcher = null;
    view2131362095 = null;

    // Parent cleanup runs last, after this class's own fields are released.
    super.unbind();
  }
}
