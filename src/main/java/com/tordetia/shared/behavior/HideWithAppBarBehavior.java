/*
 * Hides a view attached to a CoordinatorLayout once the AppBarLayout it watches has scrolled fully
 * off screen, and shows it again when any part of the bar returns. The CoordinatorLayout calls
 * onDependentViewChanged whenever the bar moves.
 */
package com.tordetia.shared.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class HideWithAppBarBehavior extends CoordinatorLayout.Behavior {
    public HideWithAppBarBehavior() {
        super();
    }

    public HideWithAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final View child, final View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, final View dependency) {
        final int height = dependency.getHeight();
        // The bar is fully off screen when its top is at or above minus its own height. For
        // example, with a height of 168, a Y of -168 hides the child and a Y of -100 shows it
        // again.
        if (dependency.getY() <= -height && child.getVisibility() == View.VISIBLE) {
            child.setVisibility(View.INVISIBLE);
            return true;
        }
        // Only VISIBLE and INVISIBLE are switched, so a child set to GONE elsewhere stays GONE.
        if (dependency.getY() > -height && child.getVisibility() == View.INVISIBLE) {
            child.setVisibility(View.VISIBLE);
            return true;
        }
        // False tells the CoordinatorLayout that the child's size and position were not changed.
        return false;
    }
}
