/*
 * Butter Knife binding that finds the close view in the activity's layout and routes its debounced
 * clicks to onCloseClicked. findRequiredView throws if the id is missing. The view is kept so that
 * unbind can detach its listener and drop the references; unbind works once, and a second call
 * throws IllegalStateException.
 */
package com.tordetia.zoom_content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class ZoomContentActivity_ViewBinding implements Unbinder {
  private ZoomContentActivity target;

  private View view2131362200;

  public ZoomContentActivity_ViewBinding(ZoomContentActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClicked'");
    view2131362200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ZoomContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    view2131362200.setOnClickListener(null);
    view2131362200 = null;
  }
}
