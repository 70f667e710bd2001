/*
 * Connects three views of a SavePracticeFragment to its handler methods. The constructor looks up
 * the save button and wires clicks to onSavePracticeClicked. It then looks up the title and
 * description text fields and forwards each text change to onPracticeTitleChanged or
 * onPracticeDescriptionChanged. unbind detaches every listener, clears the references and then
 * lets the base binding release its own views; it may be called only once per binding.
 */
package com.tordetia.practice.fragment.savePractice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.fragments.BaseFragment_ViewBinding;

@SuppressWarnings("Convert2MethodRef")
public final class SavePracticeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private SavePracticeFragment target;

  private View view7f0a0131;

  /**
   * The exact watcher instance is kept, because removeTextChangedListener in unbind can only
   * detach the same object that was added.
   */
  private TextWatcher view7f0a0131TextWatcher;

  private View view7f0a0130;

  private TextWatcher view7f0a0130TextWatcher;

  private View view7f0a00a2;

  public SavePracticeFragment_ViewBinding(final SavePracticeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup fails with an error if the layout has no view with this id; the quoted text only
    // describes the binding for that error.
    view = Utils.findRequiredView(source, R.id.btn_save_practice, "method 'onSavePracticeClicked'");
    view7f0a00a2 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onSavePracticeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSavePracticeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_practice_title, "method 'onPracticeTitleChanged'");
    view7f0a0131 = view;
    view7f0a0131TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The handler takes an Editable, so the CharSequence is cast here; the second argument of
        // onTextChanged and later ones are not passed on.
        target.onPracticeTitleChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onPracticeTitleChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0131TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_practice_description, "method 'onPracticeDescriptionChanged'");
    view7f0a0130 = view;
    view7f0a0130TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPracticeDescriptionChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onPracticeDescriptionChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0130TextWatcher);
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently working on already-cleared fields.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed before the references are nulled, because the views are needed to
    // detach them.
    view7f0a00a2.setOnClickListener(null);
    view7f0a00a2 = null;
    ((TextView) view7f0a0131).removeTextChangedListener(view7f0a0131TextWatcher);
    view7f0a0131TextWatcher = null;
    view7f0a0131 = null;
    ((TextView) view7f0a0130).removeTextChangedListener(view7f0a0130TextWatcher);
    view7f0a0130TextWatcher = null;
    view7f0a0130 = null;

    // The base class releases its own bindings last, after this class's views are detached.
    super.unbind();
  }
}
