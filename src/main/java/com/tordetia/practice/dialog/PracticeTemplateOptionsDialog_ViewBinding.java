/*
 * Binds the edit, delete and cancel rows of a PracticeTemplateOptionsDialog. rl_edit_template and
 * rl_delete_template call onEditPracticeClicked and onDeletePracticeClicked, so ids and handler
 * names differ. Each listener is debounced and forwards to target, and unbind detaches them and
 * may be called only once.
 */
package com.tordetia.practice.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class PracticeTemplateOptionsDialog_ViewBinding implements Unbinder {
  private PracticeTemplateOptionsDialog target;

  private View view7f0a0257;

  private View view7f0a0255;

  private View view7f0a024d;

  @UiThread
  public PracticeTemplateOptionsDialog_ViewBinding(final PracticeTemplateOptionsDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_edit_template, "method 'onEditPracticeClicked'");
    view7f0a0257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditPracticeClicked();
      }
    });
    // Delete is bound like the other rows, so a quick repeat tap is suppressed by the debouncing
    // listener rather than calling onDeletePracticeClicked twice.
    view = Utils.findRequiredView(source, R.id.rl_delete_template, "method 'onDeletePracticeClicked'");
    view7f0a0255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeletePracticeClicked();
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
    // A null target marks a binding that is already undone, and calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0257.setOnClickListener(null);
    view7f0a0257 = null;
    view7f0a0255.setOnClickListener(null);
    view7f0a0255 = null;
    view7f0a024d.setOnClickListener(null);
    view7f0a024d = null;
  }
}
