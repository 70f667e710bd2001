/*
 * Wires the undo, pick and cancel rows of a PracticeAddExerciseBottomSheetDialog to onUndoClicked,
 * onPick and onCancelClicked. Each row is found in source, kept in a field and given a debounced
 * listener that forwards to target. unbind removes all three listeners and clears the fields.
 */
package com.tordetia.practice.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class PracticeAddExerciseBottomSheetDialog_ViewBinding implements Unbinder {
  private PracticeAddExerciseBottomSheetDialog target;

  private View view7f0a0260;

  private View view7f0a025a;

  private View view7f0a024d;

  @UiThread
  public PracticeAddExerciseBottomSheetDialog_ViewBinding(
      final PracticeAddExerciseBottomSheetDialog target, View source) {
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
    // The pick row's id and handler are rl_pick and onPick, and a layout without rl_pick makes
    // this constructor throw.
    view = Utils.findRequiredView(source, R.id.rl_pick, "method 'onPick'");
    view7f0a025a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPick();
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
    // Clearing target before the views means a repeated unbind stops at this check rather than
    // failing on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0260.setOnClickListener(null);
    view7f0a0260 = null;
    view7f0a025a.setOnClickListener(null);
    view7f0a025a = null;
    view7f0a024d.setOnClickListener(null);
    view7f0a024d = null;
  }
}
