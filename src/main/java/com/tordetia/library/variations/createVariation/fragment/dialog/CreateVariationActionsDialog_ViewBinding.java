/*
 * Wires the three buttons of the create-variation actions dialog (remove exercise, pick from
 * library and cancel) to no-argument handlers on the dialog through debounced click listeners.
 * Each button view is stored so unbind can clear its listener, and unbind may be called only once.
 */
package com.tordetia.library.variations.createVariation.fragment.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class CreateVariationActionsDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and treats a null as already cleared.
   */
  private CreateVariationActionsDialog target;

  private View view2131362397;

  private View view2131362395;

  private View view2131362381;

  public CreateVariationActionsDialog_ViewBinding(final CreateVariationActionsDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the button id is missing from source, so a layout without it fails at bind time.
    view = Utils.findRequiredView(source, R.id.create_variation_actions_dialog_remove_exercise_button, "method 'onRemoveExerciseClicked'");
    view2131362397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is discarded because the handler takes no arguments.
        target.onRemoveExerciseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_variation_actions_dialog_pick_exercise_button, "method 'onPickFromLibraryClicked'");
    view2131362395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickFromLibraryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_variation_actions_dialog_cancel_button, "method 'onCancelClicked'");
    view2131362381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the fragment binding, there is no parent to release and no field on the target to
    // clear, so the target is not copied to a local first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362397.setOnClickListener(null);
    view2131362397 = null;
    view2131362395.setOnClickListener(null);
    view2131362395 = null;
    view2131362381.setOnClickListener(null);
    view2131362381 = null;
  }
}
