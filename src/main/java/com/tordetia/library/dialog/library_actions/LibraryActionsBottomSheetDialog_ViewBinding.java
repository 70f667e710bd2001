/*
 * Connects seven clickable rows in a LibraryActionsBottomSheetDialog's view to the dialog's
 * handler methods, and later detaches them. The constructor looks up each required view under the
 * source view and keeps a reference to it. It then installs a DebouncingOnClickListener that
 * forwards clicks to one handler on the dialog. unbind may run only once: it clears every listener
 * and drops the kept views and the dialog reference.
 */
package com.tordetia.library.dialog.library_actions;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;

public final class LibraryActionsBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private LibraryActionsBottomSheetDialog target;

  /**
   * Each view field holds one looked-up view so that unbind can later remove its listener.
   */
  private View view2131362386;

  private View view2131362387;

  private View view2131362393;

  private View view2131362380;

  private View view2131362388;

  private View view2131362390;

  private View view2131362381;

  public LibraryActionsBottomSheetDialog_ViewBinding(LibraryActionsBottomSheetDialog target,
      View source) {
    this.target = target;

    View view;
    // The description names the handler method; Butterknife puts it in the exception it throws
    // when this id is not found under source.
    view = Utils.findRequiredView(source, R.id.rl_create_new_exercise, "method 'onCreateNewExerciseClicked'");
    view2131362386 = view;
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewExerciseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_create_new_variation, "method 'onCreateNewVariationClicked'");
    view2131362387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewVariationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help, "method 'onHelpClicked'");
    view2131362393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_to_favourite, "method 'onFavouriteClicked'");
    view2131362380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavouriteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_delete, "method 'onDeleteClicked'");
    view2131362388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit, "method 'onEditClicked'");
    view2131362390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onCancelClicked'");
    view2131362381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here rather than dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the dialog even if they are still in use.
    view2131362386.setOnClickListener(null);
    view2131362386 = null;
    view2131362387.setOnClickListener(null);
    view2131362387 = null;
    view2131362393.setOnClickListener(null);
    view2131362393 = null;
    view2131362380.setOnClickListener(null);
    view2131362380 = null;
    view2131362388.setOnClickListener(null);
    view2131362388 = null;
    view2131362390.setOnClickListener(null);
    view2131362390 = null;
    view2131362381.setOnClickListener(null);
    view2131362381 = null;
  }
}
