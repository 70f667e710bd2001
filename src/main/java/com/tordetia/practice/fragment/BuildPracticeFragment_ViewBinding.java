/*
 * Adds the comments link of a BuildPracticeFragment on top of the base fragment's bindings:
 * tapping tv_comments calls showComments through a debounced listener.
 */
package com.tordetia.practice.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public final class BuildPracticeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BuildPracticeFragment target;

  private View view7f0a030c;

  @UiThread
  public BuildPracticeFragment_ViewBinding(final BuildPracticeFragment target, View source) {
    // The base binding runs first, so base-class views are bound before this class wires
    // tv_comments.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_comments, "method 'showComments'");
    view7f0a030c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showComments();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a030c.setOnClickListener(null);
    view7f0a030c = null;

    // The base unbind runs last, after this class has released its own view.
    super.unbind();
  }
}
