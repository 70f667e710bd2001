/*
 * Wires four rows of a PracticeActionsBottomSheetDialog to its handlers: change the practice time,
 * save the practice to the library, cancel the practice, and plain cancel. Binding happens once in
 * the constructor, which needs every id present in source. unbind undoes it in the same row order.
 */
package com.tordetia.practice.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class PracticeActionsBottomSheetDialog_ViewBinding implements Unbinder {
  private PracticeActionsBottomSheetDialog target;

  private View view7f0a024f;

  private View view7f0a025f;

  private View view7f0a024e;

  private View view7f0a024d;

  @UiThread
  public PracticeActionsBottomSheetDialog_ViewBinding(final PracticeActionsBottomSheetDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_change_practice_time, "method 'onChangePracticeTimeClicked'");
    view7f0a024f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePracticeTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_save_practice_to_library, "method 'onSavePracticeClicked'");
    view7f0a025f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSavePracticeClicked();
      }
    });
    // rl_cancel_practice and rl_cancel are separate rows: the first calls onCancelPracticeClicked,
    // the second only onCancelClicked.
    view = Utils.findRequiredView(source, R.id.rl_cancel_practice, "method 'onCancelPracticeClicked'");
    view7f0a024e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPracticeClicked();
      }
    });
    // Other dialogs bind the same rl_cancel id, so each layout needs its own view with it.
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
    // Calling unbind twice throws IllegalStateException, and the guard runs before any view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener holds target, so removing it breaks the link from view to dialog.
    // The fields are then nulled so this binding holds no views either.
    view7f0a024f.setOnClickListener(null);
    view7f0a024f = null;
    view7f0a025f.setOnClickListener(null);
    view7f0a025f = null;
    view7f0a024e.setOnClickListener(null);
    view7f0a024e = null;
    view7f0a024d.setOnClickListener(null);
    view7f0a024d = null;
  }
}
