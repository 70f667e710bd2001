/*
 * Draws one line per adapter page, centred horizontally and vertically, with the current page's
 * line in the selected paint. The gap between lines equals the stroke width. Setters for line
 * width and stroke width request a new layout because they change the measured size, while colour
 * setters only redraw. The count falls to zero when no pager or adapter is set.
 */
package com.tordetia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one short line per pager page, centred, with the current page's line in the selected
 * colour.
 */
public class LinePageIndicator extends BasePageIndicator {
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidth;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        paintSelected.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(int color) {
        paintUnselected.setColor(color);
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        requestLayout();
    }

    public void setStrokeWidth(float strokeWidth) {
        paintSelected.setStrokeWidth(strokeWidth);
        paintUnselected.setStrokeWidth(strokeWidth);
        requestLayout();
    }

    private int getCount() {
        ViewPager pager = getViewPager();
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * The gap is tied to the stroke width, so a thicker stroke also spreads the lines further
     * apart.
     */
    private float getGapWidth() {
        return paintSelected.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // With 3 pages, lineWidth 20, stroke 4 and no padding, the width is 3*20 + 2*4 = 68;
        // max(0, …) keeps a count of 0 from giving a negative gap.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * getGapWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + paintSelected.getStrokeWidth());
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Nothing to draw without a pager or pages.
        if (count == 0) {
            return;
        }
        float step = lineWidth + getGapWidth();
        float totalWidth = count * step - getGapWidth();
        // If the view is 100 wide and totalWidth is 68 with no padding, left is (100 - 68) / 2 =
        // 16, which centres the row.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float startX = left + i * step;
            // Each line starts one step after the previous one, and only the line at the current
            // item index uses the selected paint.
            canvas.drawLine(startX, y, startX + lineWidth, y, i == getCurrentItem() ? paintSelected : paintUnselected);
        }
    }
}
