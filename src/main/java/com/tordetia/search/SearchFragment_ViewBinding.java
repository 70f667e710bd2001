/*
 * Connects SearchFragment to its search text field: the constructor finds the view, attaches a
 * TextWatcher that forwards onTextChanged to target.onSearchQueryChanged, and keeps both the view
 * and the watcher so unbind can detach exactly that watcher. unbind may run only once; a second
 * call throws.
 */
package com.tordetia.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public final class SearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchFragment target;

  private View view2131362098;

  private TextWatcher view2131362098TextWatcher;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws when et_search_exercises is absent from source. The view must be a TextView because
    // it is cast to one below.
    view = Utils.findRequiredView(source, R.id.et_search_exercises, "method 'onSearchQueryChanged'");
    view2131362098 = view;
    // The watcher is kept in a field because removeTextChangedListener needs the same instance
    // that was added.
    view2131362098TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchQueryChanged(p0, p1, p2, p3);
      }

      // Only text changes reach the fragment; the before and after events do nothing.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362098TextWatcher);
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above instead of removing
    // the listener twice.
    this.target = null;

    ((TextView) view2131362098).removeTextChangedListener(view2131362098TextWatcher);
    view2131362098TextWatcher = null;
    view2131362098 = null;

    // The parent releases its own bindings only after this class has detached its listener.
    super.unbind();
  }
}
