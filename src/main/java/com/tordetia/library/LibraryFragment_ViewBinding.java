/*
 * Binds the category RecyclerView on top of the base fragment binding. The superclass binds first.
 * In unbind, this class clears its own field and then hands off to the superclass.
 */
package com.tordetia.library;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public class LibraryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LibraryFragment target;

  @UiThread
  public LibraryFragment_ViewBinding(LibraryFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if rv_categories is missing or is not a RecyclerView.
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'rvCategories'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LibraryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once the target is cleared, a repeated unbind fails here, before reaching super.unbind.
    this.target = null;

    target.rvCategories = null;

    super.unbind();
  }
}
