/*
 * Wires two click targets of a PracticeExerciseFragmentNew, the empty-exercise area and the more
 * icon, on top of the base fragment's bindings. The base constructor binds first and the base
 * unbind runs last. In between, each view gets a debounced listener forwarding to
 * onAddExerciseClicked or onClickMore.
 */
package com.tordetia.practice.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public final class PracticeExerciseFragmentNew_ViewBinding extends BaseFragment_ViewBinding {
  private PracticeExerciseFragmentNew target;

  private View view7f0a0129;

  private View view7f0a019a;

  @UiThread
  public PracticeExerciseFragmentNew_ViewBinding(final PracticeExerciseFragmentNew target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both ids are required, and without either one the constructor throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.empty_exercise_root, "method 'onAddExerciseClicked'");
    view7f0a0129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExerciseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClickMore'");
    view7f0a019a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw before it touches the view fields or the
    // base binding.
    target = null;

    view7f0a0129.setOnClickListener(null);
    view7f0a0129 = null;
    view7f0a019a.setOnClickListener(null);
    view7f0a019a = null;

    super.unbind();
  }
}
