/*
 * Connects a PracticesLibraryFragment's sorting checkbox, filter button and search field to its
 * handlers, on top of the bindings that BaseFragment_ViewBinding sets up, and removes them again.
 * Each looked-up view is kept in a field so unbind can detach its listener. Unbind clears this
 * class's listeners before delegating to the superclass, and a second call throws.
 */
package com.tordetia.library.practices;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public final class PracticesLibraryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PracticesLibraryFragment target;

  private View view2131362366;

  private View view2131362582;

  private View view2131362098;

  public PracticesLibraryFragment_ViewBinding(final PracticesLibraryFragment target, View source) {
    // The superclass binds first, so its bindings exist before the handlers here are attached.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sorting_method, "method 'onSortingMethodChanged'");
    view2131362366 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Forwards the button, cast to AppCompatCheckBox, together with its new checked state;
        // castParam fails if the view bound to sorting_method is another kind of CompoundButton.
        target.onSortingMethodChanged(Utils.castParam(button, "onCheckedChanged", 0, "onSortingMethodChanged", 0, AppCompatCheckBox.class), isChecked);
      }
    });
    // Unlike the checkbox, the filter and search views use debounced click listeners, so only one
    // of several rapid clicks reaches the handler.
    view = Utils.findRequiredView(source, R.id.filter, "method 'onFilterClicked'");
    view2131362582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search_exercises, "method 'onSearchExercisesClicked'");
    view2131362098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchExercisesClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((CompoundButton) view2131362366).setOnCheckedChangeListener(null);
    view2131362366 = null;
    view2131362582.setOnClickListener(null);
    view2131362582 = null;
    view2131362098.setOnClickListener(null);
    view2131362098 = null;

    // Called last, so the superclass's own check and cleanup run after this class's listeners are
    // removed.
    super.unbind();
  }
}
