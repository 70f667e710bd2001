/*
 * Hooks a VariationsFragment's filter button and search field to its handlers with debounced click
 * listeners, layered on BaseFragment_ViewBinding, and detaches them in unbind. The same ids,
 * filter and et_search_exercises, are bound in PracticesLibraryFragment_ViewBinding, where search
 * calls onSearchExercisesClicked instead of onSearchClicked.
 */
package com.tordetia.library.variations;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public final class VariationsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private VariationsFragment target;

  private View view2131362582;

  private View view2131362098;

  public VariationsFragment_ViewBinding(final VariationsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.filter, "method 'onFilterClicked'");
    view2131362582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search_exercises, "method 'onSearchClicked'");
    view2131362098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target acts as a bound flag: it is null after the first unbind, so a second call throws
    // before it reaches the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362582.setOnClickListener(null);
    view2131362582 = null;
    view2131362098.setOnClickListener(null);
    view2131362098 = null;

    super.unbind();
  }
}
