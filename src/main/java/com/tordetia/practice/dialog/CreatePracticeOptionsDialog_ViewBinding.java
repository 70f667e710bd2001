/*
 * Wires four option rows of a CreatePracticeOptionsDialog (generate, create from scratch, create
 * from a saved practice, cancel) to its handlers. The constructor finds each row in source, keeps
 * it in a field and attaches a debounced listener that forwards taps to target. unbind removes
 * those listeners, drops every reference and may run only once.
 */
package com.tordetia.practice.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class CreatePracticeOptionsDialog_ViewBinding implements Unbinder {
  private CreatePracticeOptionsDialog target;

  private View view7f0a0258;

  private View view7f0a0251;

  private View view7f0a0250;

  private View view7f0a024d;

  @UiThread
  public CreatePracticeOptionsDialog_ViewBinding(final CreatePracticeOptionsDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the method text, when source has no
    // such id, so a layout missing any row fails at bind time.
    view = Utils.findRequiredView(source, R.id.rl_generate_practice, "method 'onGeneratePracticeClicked'");
    view7f0a0258 = view;
    // ButterKnife's DebouncingOnClickListener ignores repeat taps that arrive before it re-enables
    // clicks, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGeneratePracticeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_create_from_scratch, "method 'onCreateFromScratchClicked'");
    view7f0a0251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateFromScratchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_create_from_saved_practice, "method 'onCreateFromSavedPracticeClicked'");
    view7f0a0250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateFromSavedPracticeClicked();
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
    // target is nulled first, so a second call throws here instead of reaching view fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0258.setOnClickListener(null);
    view7f0a0258 = null;
    view7f0a0251.setOnClickListener(null);
    view7f0a0251 = null;
    view7f0a0250.setOnClickListener(null);
    view7f0a0250 = null;
    view7f0a024d.setOnClickListener(null);
    view7f0a024d = null;
  }
}
