// Stand-in for jaygoo's RangeSeekBar listener (com.jaygoo.widget), which the registry does not serve.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** Either value changed; isFromUser is true for a drag, false for setProgress. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
