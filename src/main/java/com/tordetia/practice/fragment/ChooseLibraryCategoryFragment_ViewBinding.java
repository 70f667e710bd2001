/*
 * Binds rv_categories of a ChooseLibraryCategoryFragment as a RecyclerView after the base
 * fragment's bindings. unbind clears that field before handing over to the base unbind.
 */
package com.tordetia.practice.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public class ChooseLibraryCategoryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChooseLibraryCategoryFragment target;

  @UiThread
  public ChooseLibraryCategoryFragment_ViewBinding(ChooseLibraryCategoryFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if rv_categories is missing or is not a RecyclerView.
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rvCategories'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable after this.target is nulled, so its rvCategories
    // can still be cleared. A second unbind throws at the check.
    ChooseLibraryCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCategories = null;

    super.unbind();
  }
}
