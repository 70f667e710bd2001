/*
 * Connects PracticeSummaryFragment to its layout: the constructor looks up the two required views,
 * assigns them to the fragment's fields and routes "show more" clicks through a debouncing
 * listener to onShowMoreClicked. unbind reverses all of this and can run only once.
 */
package com.tordetia.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public class PracticeSummaryFragment_ViewBinding implements Unbinder {
  private PracticeSummaryFragment target;

  /**
   * Keeps the showMore view so that unbind can detach its click listener.
   */
  private View view2131362583;

  @UiThread
  public PracticeSummaryFragment_ViewBinding(final PracticeSummaryFragment target, View source) {
    this.target = target;

    View view;
    target.exerciseButtons = Utils.findRequiredViewAsType(source, R.id.exerciseButtons, "field 'exerciseButtons'", LinearLayout.class);
    // findRequiredView fails when the id is absent, so the layout must contain showMore.
    view = Utils.findRequiredView(source, R.id.showMore, "field 'showMore' and method 'onShowMoreClicked'");
    target.showMore = Utils.castView(view, R.id.showMore, "field 'showMore'", TextView.class);
    view2131362583 = view;
    // The debouncing listener drops rapid repeat taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowMoreClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeSummaryFragment target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exerciseButtons = null;
    target.showMore = null;

    // Removes the listener so the view no longer refers to the fragment.
    view2131362583.setOnClickListener(null);
    view2131362583 = null;
  }
}
