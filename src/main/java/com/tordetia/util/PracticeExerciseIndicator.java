/*
 * Draws a progress bar for a paged practice: one circle per page, joined by line segments whose
 * lengths follow a list of relative exercise durations picked by the age the PracticePagerAdapter
 * reports. onDraw reads the ViewPager, maps that age through getAgeGroup to one list in
 * timeSlices, and scales each entry to the padded width (horizontal) or height (vertical) with
 * getLineWidthForExercise. Segments and circles are laid out by adding up the same widths, so each
 * segment ends where the next circle is drawn. Pages before the current one use the complete
 * paints, and the segment into the current page uses lineSelected.
 */
package com.tordetia.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.common.collect.Lists;
import com.tordetia.R;
import com.tordetia.practice.PracticePagerAdapter;

import java.util.List;

public class PracticeExerciseIndicator extends BasePageIndicator {
    /**
     * Only the four line and circleDefault paints get a stroke width of 4; the two border paints
     * keep the default stroke width.
     */
    private final Paint lineDefault = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lineComplete = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lineSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleDefault = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleBorderIncomplete = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleBorderComplete = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Read on every onDraw, so a value passed to setupIndicatorOrientation shows up the next time
     * the view draws.
     */
    private PracticeIndicatorOrientation indicatorOrientation = PracticeIndicatorOrientation.HORIZONTAL;

    public enum PracticeIndicatorOrientation {
        VERTICAL, HORIZONTAL
    }

    // Duration of each exercise in each practice for lengthening of the line segments.
    // Used to guesstimate how long the practice will be
    private List<List<Float>> timeSlices;

    public PracticeExerciseIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // timeSlices must be filled before any draw, because getLineWidthForExercise indexes into
        // it.
        initializeTimeSlices();

        setupBrushes();
    }

    // Choose the orientation for this PageIndicator
    public void setupIndicatorOrientation(PracticeIndicatorOrientation indicatorOrientation) {
        this.indicatorOrientation = indicatorOrientation;
    }

    private void setupBrushes() {
        final Resources res = getResources();

        lineDefault.setColor(res.getColor(R.color.colorWhiteVeryTranslucent));
        lineComplete.setColor(res.getColor(R.color.colorWhiteVeryTranslucent));
        lineSelected.setColor(res.getColor(R.color.colorWhite));
        circleDefault.setColor(res.getColor(R.color.colorWhiteVeryTranslucent));
        circleBorderIncomplete.setColor(res.getColor(R.color.colorWhiteVeryTranslucent));
        circleBorderComplete.setColor(res.getColor(R.color.colorWhiteVeryTranslucent));

        circleDefault.setStyle(Paint.Style.STROKE);
        circleBorderIncomplete.setStyle(Paint.Style.STROKE);
        circleBorderComplete.setStyle(Paint.Style.STROKE);

        circleDefault.setStrokeWidth(4);
        lineSelected.setStrokeWidth(4);
        lineComplete.setStrokeWidth(4);
        lineDefault.setStrokeWidth(4);
    }

    private void initializeTimeSlices() {
        // Relative duration of each exercise, one list per age group (under 8, 8 to 13, over 13)
        timeSlices = Lists.<List<Float>>newArrayList(
                Lists.newArrayList(5f, 7.5f, 10f, 25f, 7.5f, 5f),
                Lists.newArrayList(5f, 15f, 15f, 15f, 20f, 5f),
                Lists.newArrayList(5f, 15f, 20f, 20f, 25f, 5f)
        );
    }

    /**
     * ageGroup is passed through getAgeGroup, so it takes a raw age. Example: age 10 picks the
     * second list, whose total is 75; exercise 1 (15) over a 1000 px bar gives 15 / 75 * 1000 =
     * 200 px.
     */
    private float getLineWidthForExercise(int ageGroup, int exerciseNumber, float viewWidth) {
        // Determine size of exercise relative to the total time
        List<Float> currentExercise = timeSlices.get(getAgeGroup(ageGroup));
        // Pages past the sixth exercise get zero length, so their circles stack on the previous
        // circle.
        if (exerciseNumber > currentExercise.size() - 1)
            return 0;
        // Each list's widths add up to viewWidth, so with seven pages (six segments) the last
        // circle sits exactly at the far end of the padded space.
        return currentExercise.get(exerciseNumber) / getTotalTime(currentExercise) * viewWidth;
    }

    // Get the total time of the exercises provided
    private float getTotalTime(List<Float> exercises) {
        float total = 0;
        for (Float i : exercises) {
            total += i;
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewPager viewPager = getViewPager();
        if (viewPager == null)
            return;
        final int count = viewPager.getAdapter().getCount();
        // With no pages there is nothing to draw and no list index to look up.
        if (count == 0)
            return;

        // The adapter must be a PracticePagerAdapter, or this cast throws while drawing.
        final int ageGroup = ((PracticePagerAdapter) viewPager.getAdapter()).getAge();

        final int currentItem = getCurrentItem();
        // A current item past the last page is clamped to the last page, and this frame is
        // skipped.
        if (currentItem >= count) {
            setCurrentItem(count - 1);
            return;
        }

        final int paddedSpace; // Space to draw the bar in (will be width if horizontal or height if vertical)
        if (indicatorOrientation == PracticeIndicatorOrientation.HORIZONTAL)
            paddedSpace = getWidth() - getPaddingLeft() - getPaddingRight();
        else
            paddedSpace = getHeight() - getPaddingTop() - getPaddingBottom();


        final float startOffset; // Initial offset for the calculation (left padding if horizontal or top padding if vertical)
        final float offDimension; // Offset dimension
        // Example: height 60 with top and bottom padding of 10 gives circleLength 40 and
        // centerDimension 10 + 20 = 30.
        final float circleLength; // Space across the bar (height if horizontal or width if vertical)
        if (indicatorOrientation == PracticeIndicatorOrientation.HORIZONTAL) {
            offDimension = getPaddingTop();
            circleLength = (getHeight() - getPaddingTop()) - getPaddingBottom();
        } else {
            offDimension = getPaddingLeft();
            circleLength = (getWidth() - getPaddingLeft()) - getPaddingRight();
        }
        final float centerDimension = offDimension + circleLength / 2;

        if (indicatorOrientation == PracticeIndicatorOrientation.HORIZONTAL)
            startOffset = getPaddingLeft();
        else
            startOffset = getPaddingTop();

        // Draw the connection lines
        float drawOffset = startOffset;
        // Segment iOn runs from circle iOn - 1 to circle iOn, using the width of exercise iOn - 1.
        // It is inset 11 px at each end so it stops under the radius-14 circles.
        for (int iOn=1; iOn < count; iOn++) {
            final float xFinish = drawOffset + getLineWidthForExercise(ageGroup, iOn - 1, paddedSpace);
            // Segments into pages before the current one are complete, the segment into the
            // current page is selected, and later ones are default.
            final Paint paint = iOn < currentItem ? lineComplete : iOn == currentItem ? lineSelected : lineDefault;
            if (indicatorOrientation == PracticeIndicatorOrientation.HORIZONTAL)
                canvas.drawLine(drawOffset + 11, centerDimension, xFinish - 11, centerDimension, paint);
            else
                canvas.drawLine(centerDimension, drawOffset + 11, centerDimension, xFinish - 11, paint);
            drawOffset = xFinish;
        }

        // Draw the circles
        if (indicatorOrientation == PracticeIndicatorOrientation.HORIZONTAL)
            drawCircle(canvas, startOffset, centerDimension, true);
        else
            drawCircle(canvas, centerDimension, startOffset, true);
        // Recomputes the same running sum as the line loop, so each circle lands on a segment end.
        float xTrack = startOffset;
        for (int iCircle=1; iCircle < count; iCircle++) {
            xTrack += getLineWidthForExercise(ageGroup, iCircle - 1, paddedSpace);
            if (indicatorOrientation == PracticeIndicatorOrientation.HORIZONTAL)
                drawCircle(canvas, xTrack, centerDimension, iCircle < currentItem);
            else
                drawCircle(canvas, centerDimension, xTrack, iCircle < currentItem);
        }
    }

    /**
     * Two radius-14 strokes at the same point: circleDefault first, then the border paint chosen
     * by whether the page comes before the current one.
     */
    private void drawCircle(Canvas canvas, Float cx, Float cy, Boolean isBeforeCurrentItem) {
        canvas.drawCircle(cx, cy, 14, circleDefault);
        canvas.drawCircle(cx, cy, 14, isBeforeCurrentItem ? circleBorderComplete : circleBorderIncomplete);
    }

    /**
     * Under 8 gives 0, 8 to 13 inclusive gives 1, and over 13 gives 2. For example, age 13 gives 1
     * and age 14 gives 2.
     */
    private int getAgeGroup(int age) {
        if (age <  8)
            return 0;
        if (age > 13)
            return 2;
        return 1;
    }
}
