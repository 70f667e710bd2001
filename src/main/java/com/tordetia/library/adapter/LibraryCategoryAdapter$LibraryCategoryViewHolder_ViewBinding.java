/*
 * Connects LibraryCategoryViewHolder's title, description and video preview fields to views found
 * in the row, and clears them again on unbind.
 */
package com.tordetia.library.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.shared.ImageVideoView;

public class LibraryCategoryAdapter$LibraryCategoryViewHolder_ViewBinding implements Unbinder {
  private LibraryCategoryAdapter.LibraryCategoryViewHolder target;

  @UiThread
  public LibraryCategoryAdapter$LibraryCategoryViewHolder_ViewBinding(
      LibraryCategoryAdapter.LibraryCategoryViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the row has no view with this id or if the
    // view has another type.
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.tvCategoryDescription = Utils.findRequiredViewAsType(source, R.id.tv_category_description, "field 'tvCategoryDescription'", TextView.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.iv_category_video_preview, "field 'videoImageView'", ImageVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryCategoryAdapter.LibraryCategoryViewHolder target = this.target;
    // A second unbind fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.tvCategoryTitle = null;
    target.tvCategoryDescription = null;
    target.videoImageView = null;
  }
}
