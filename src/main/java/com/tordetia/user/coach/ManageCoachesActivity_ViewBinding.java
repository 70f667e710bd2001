/*
 * Wires the activity's coach list field and routes clicks on the invite view to inviteToTeam
 * through a debouncing listener. unbind nulls the list field and removes the click listener, and a
 * second unbind throws.
 */
package com.tordetia.user.coach;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public class ManageCoachesActivity_ViewBinding implements Unbinder {
  private ManageCoachesActivity target;

  private View inviteView;

  public ManageCoachesActivity_ViewBinding(final ManageCoachesActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view, with the text naming the field it was meant for.
    target.coachListView = Utils.findRequiredViewAsType(source, R.id.coach_list, "field 'coachListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.invite, "method 'inviteToTeam'");
    inviteView = view;
    // The debouncing listener drops clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteToTeam();
      }
    });
  }

  @Override
  public void unbind() {
    ManageCoachesActivity target = this.target;
    // target is nulled on the first unbind, so a repeat call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coachListView = null;

    inviteView.setOnClickListener(null);
    inviteView = null;
  }
}
