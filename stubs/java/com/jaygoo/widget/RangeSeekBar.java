// Stand-in for jaygoo's RangeSeekBar (com.jaygoo.widget), which the registry does not serve: a
// two-thumb slider over a fixed range MIN..MAX (5..15: the ages that the app's only caller,
// LibraryFiltersFragment, labels under it). It draws a track, the selected span in the theme's
// accent colour and two thumbs; a touch takes the nearest thumb and drags it (thumbs never cross).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    /**
     * Fixed in this stub; in the library the range comes from setRange or the rsb_min and rsb_max
     * layout attributes, and defaults to 0..100.
     */
    public static final float MIN = 5f, MAX = 15f;

    /** One thumb; its progress is a value in MIN..MAX. */
    public static final class Thumb {
        float progress;

        public float getProgress() {
            return progress;
        }
    }

    private final Thumb left = new Thumb(), right = new Thumb();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final int accent;
    private OnRangeChangedListener listener;
    private Thumb dragged;

    /**
     * Only the View superclass sees attrs here, so layout settings such as rsb_mode, the range and
     * colours have no effect in this stub; the library reads its rsb_* attributes from them.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left.progress = MIN;
        right.progress = MAX;
        TypedValue value = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : 0xFF2196F3;
    }

    public Thumb getLeftSeekBar() {
        return left;
    }

    public Thumb getRightSeekBar() {
        return right;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Moves both thumbs (clamped to MIN..MAX, the smaller value on the left) and tells the listener. */
    public void setProgress(float leftValue, float rightValue) {
        left.progress = clamp(Math.min(leftValue, rightValue));
        right.progress = clamp(Math.max(leftValue, rightValue));
        invalidate();
        notifyChanged(false);
    }

    private static float clamp(float v) {
        return Math.max(MIN, Math.min(MAX, v));
    }

    private void notifyChanged(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, left.progress, right.progress, fromUser);
        }
    }

    private float radius() {
        return Math.max(1f, Math.min(getHeight() / 2f, 12 * density));
    }

    private float toX(float progress) {
        float r = radius();
        return r + (progress - MIN) / (MAX - MIN) * Math.max(0f, getWidth() - 2 * r);
    }

    private float toValue(float x) {
        float r = radius(), span = Math.max(1f, getWidth() - 2 * r);
        return clamp(MIN + (x - r) / span * (MAX - MIN));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (32 * density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, r = radius(), lx = toX(left.progress), rx = toX(right.progress);
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFD0D0D0);
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(accent);
        canvas.drawLine(lx, cy, rx, cy, paint);
        canvas.drawCircle(lx, cy, r, paint);
        canvas.drawCircle(rx, cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - toX(left.progress)), dr = Math.abs(x - toX(right.progress));
                // On a tie (thumbs together) the side of the touch decides; on them, the one free to move.
                dragged = dl < dr || (dl == dr && (x < toX(left.progress) || (x == toX(left.progress) && right.progress >= MAX))) ? left : right;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragged == left);
                }
                drag(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged == null) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drag(x);
                    performClick();
                }
                boolean wasLeft = dragged == left;
                dragged = null;
                if (listener != null) {
                    listener.onStopTrackingTouch(this, wasLeft);
                }
                return true;
            default:
                return false;
        }
    }

    private void drag(float x) {
        if (dragged == null) {
            return;
        }
        float v = toValue(x);
        dragged.progress = dragged == left ? Math.min(v, right.progress) : Math.max(v, left.progress);
        invalidate();
        notifyChanged(true);
    }
}
