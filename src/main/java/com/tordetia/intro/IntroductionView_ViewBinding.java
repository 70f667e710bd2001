/*
 * Links an IntroductionView to its child views. The constructor looks up each view by id in source
 * and fails if one is missing or has the wrong type. unbind nulls those fields and drops the
 * target, so a second call throws.
 */
package com.tordetia.intro;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordetia.R;

public class IntroductionView_ViewBinding implements Unbinder {
  private IntroductionView target;

  @UiThread
  public IntroductionView_ViewBinding(IntroductionView target, View source) {
    this.target = target;

    // The quoted field name only appears in the error message raised when the lookup fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.demoView = Utils.findRequiredViewAsType(source, R.id.demoView, "field 'demoView'", IntroDemoView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", IntroBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroductionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the check above.
    this.target = null;

    target.viewPager = null;
    target.demoView = null;
    target.bottomView = null;
  }
}
