/*
 * Wires the four views of a notice row into the public fields of NoticeListAdapter.ViewHolder, and
 * unbind later clears them again.
 */
package com.tordetia.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordetia.R;

public class NoticeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NoticeListAdapter.ViewHolder target;

  public NoticeListAdapter$ViewHolder_ViewBinding(NoticeListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so a layout
    // change fails at bind time rather than later with a null field.
    target.content = Utils.findRequiredViewAsType(source, R.id.textView, "field 'content'", TextView.class);
    target.at = Utils.findRequiredViewAsType(source, R.id.at, "field 'at'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'image'", ImageView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ImageView.class);
  }

  @Override
  public void unbind() {
    NoticeListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.at = null;
    target.image = null;
    target.action = null;
  }
}
