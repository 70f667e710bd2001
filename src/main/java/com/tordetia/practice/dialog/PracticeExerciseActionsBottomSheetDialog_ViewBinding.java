/*
 * Connects four rows of a PracticeExerciseActionsBottomSheetDialog to onUndoClicked, onReplace,
 * onRemove and onCancelClicked. The constructor must find every id in source, or findRequiredView
 * throws and binding stops partway. unbind is the inverse: it detaches each listener, nulls its
 * field and is valid once per binding.
 */
package com.tordetia.practice.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

/**
 * Binds undo, replace, remove and cancel for PracticeExerciseActionsBottomSheetDialog. The
 * rl_undo and rl_cancel ids are shared with the add-exercise sheet, so each layout supplies its
 * own.
 */
public final class PracticeExerciseActionsBottomSheetDialog_ViewBinding implements Unbinder {
  private PracticeExerciseActionsBottomSheetDialog target;

  private View view7f0a0260;

  private View view7f0a025e;

  private View view7f0a025c;

  private View view7f0a024d;

  @UiThread
  public PracticeExerciseActionsBottomSheetDialog_ViewBinding(
      final PracticeExerciseActionsBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_undo, "method 'onUndoClicked'");
    view7f0a0260 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndoClicked();
      }
    });
    // Replace and remove are independent rows: each listener calls only its own handler and passes
    // no view or argument to it.
    view = Utils.findRequiredView(source, R.id.rl_replace, "method 'onReplace'");
    view7f0a025e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplace();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_remove, "method 'onRemove'");
    view7f0a025c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemove();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onCancelClicked'");
    view7f0a024d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws IllegalStateException, because target is nulled here before the view
    // fields that this check guards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the reference its anonymous class holds to target, and then the
    // field is nulled.
    view7f0a0260.setOnClickListener(null);
    view7f0a0260 = null;
    view7f0a025e.setOnClickListener(null);
    view7f0a025e = null;
    view7f0a025c.setOnClickListener(null);
    view7f0a025c = null;
    view7f0a024d.setOnClickListener(null);
    view7f0a024d = null;
  }
}
