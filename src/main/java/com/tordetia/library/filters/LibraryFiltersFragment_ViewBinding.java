/*
 * Wires three required views of a LibraryFiltersFragment's layout to its cancel, clear and close
 * handlers, and undoes that wiring. The constructor looks up each view in the source view and
 * keeps it in a field so unbind can later detach its listener. Unbind may run once: it nulls
 * target, and a second call throws.
 */
package com.tordetia.library.filters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class LibraryFiltersFragment_ViewBinding implements Unbinder {
  private LibraryFiltersFragment target;

  private View view2131361951;

  private View view2131361952;

  private View view2131361953;

  public LibraryFiltersFragment_ViewBinding(final LibraryFiltersFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the handler in that error message.
    view = Utils.findRequiredView(source, R.id.filters_cancel, "method 'onCancelClicked'");
    view2131361951 = view;
    // The click is debounced, so a rapid second tap is dropped and onCancelClicked runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filters_clear, "method 'onClearFiltersClicked'");
    view2131361952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearFiltersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filters_close, "method 'onCloseClicked'");
    view2131361953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the listeners so that any later unbind call fails the check above instead of
    // repeating the cleanup.
    this.target = null;

    view2131361951.setOnClickListener(null);
    view2131361951 = null;
    view2131361952.setOnClickListener(null);
    view2131361952 = null;
    view2131361953.setOnClickListener(null);
    view2131361953 = null;
  }
}
