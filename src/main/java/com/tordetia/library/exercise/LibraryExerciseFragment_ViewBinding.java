/*
 * Connects LibraryExerciseFragment's layout to its code. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and wires the search field clicks, filter label
 * clicks and sort checkbox changes to the fragment's handler methods. unbind reverses this by
 * clearing the fields and detaching the listeners, and it may run only once per binding.
 */
package com.tordetia.library.exercise;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

public class LibraryExerciseFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private LibraryExerciseFragment target;

  /**
   * This and the next two fields hold the views whose listeners are set here, so unbind can remove
   * those listeners.
   */
  private View etSearchExercisesView;

  private View sortingMethodView;

  private View filterView;

  @UiThread
  public LibraryExerciseFragment_ViewBinding(final LibraryExerciseFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // The findRequired lookups throw when the id is missing from the layout, so every view bound
    // here must exist in it.
    target.exerciseList = Utils.findRequiredViewAsType(source, R.id.exerciseList, "field 'exerciseList'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.etSearchExercises, "field 'etSearchExercises' and method 'onSearchClicked'");
    target.etSearchExercises = Utils.castView(view, R.id.etSearchExercises, "field 'etSearchExercises'", EditText.class);
    etSearchExercisesView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so a
    // double tap opens search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.rgViewMode = Utils.findRequiredViewAsType(source, R.id.rgViewMode, "field 'rgViewMode'", RadioGroup.class);
    target.tvShowingForAgeGroup = Utils.findRequiredViewAsType(source, R.id.tvShowingForAgeGroup, "field 'tvShowingForAgeGroup'", TextView.class);
    target.srlRefreshExercises = Utils.findRequiredViewAsType(source, R.id.srlRefreshExercises, "field 'srlRefreshExercises'", SwipeRefreshLayout.class);
    target.rbListView = Utils.findRequiredViewAsType(source, R.id.rbListView, "field 'rbListView'", RadioButton.class);
    target.rbGridView = Utils.findRequiredViewAsType(source, R.id.rbGridView, "field 'rbGridView'", RadioButton.class);
    // The sort checkbox has no field; only its change listener is bound, and castParam checks that
    // the sender is an AppCompatCheckBox before calling the handler.
    view = Utils.findRequiredView(source, R.id.cbSortAz, "method 'onSortingMethodChanged'");
    sortingMethodView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSortingMethodChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onSortingMethodChanged", 0, AppCompatCheckBox.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFilter, "method 'onFilterClicked'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LibraryExerciseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind hits the exception above.
    this.target = null;

    target.exerciseList = null;
    target.etSearchExercises = null;
    target.rgViewMode = null;
    target.tvShowingForAgeGroup = null;
    target.srlRefreshExercises = null;
    target.rbListView = null;
    target.rbGridView = null;

    // Removing the listeners drops the views' references to the fragment.
    etSearchExercisesView.setOnClickListener(null);
    etSearchExercisesView = null;
    ((CompoundButton) sortingMethodView).setOnCheckedChangeListener(null);
    sortingMethodView = null;
    filterView.setOnClickListener(null);
    filterView = null;

    // The base class unbinds its own views last.
    super.unbind();
  }
}
