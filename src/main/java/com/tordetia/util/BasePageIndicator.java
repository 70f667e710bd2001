/*
 * Base for a drawn page indicator that follows a ViewPager. Binding registers this view as the
 * pager's page listener; page selections then update currentPage and trigger a redraw. All three
 * page events are passed on to one optional outside listener, so callers can still observe the
 * pager while the indicator occupies its listener slot. Subclasses do the drawing from this state.
 */
package com.tordetia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tordetia.R;

public abstract class BasePageIndicator extends View
        implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Starts at 0 and is updated by setCurrentItem and onPageSelected.
     */
    private int currentPage;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public BasePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiLinePageIndicatorStyle);
    }

    public BasePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so its listener is not added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            //Clear us from the old pager.
            viewPager.removeOnPageChangeListener(this);
        }
        // A pager with no adapter is rejected, so it must be given one before binding.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Returns the currently bound view pager.
     *
     * @return Bound view pager.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Requires a bound pager; the page is stored right away rather than waiting for the pager's
     * selection callback.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public int getCurrentItem() {
        return currentPage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int position) {
        // Of the three page events only this one changes the indicator's state; the other two are
        // just forwarded.
        currentPage = position;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one and null stops forwarding.
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
}
