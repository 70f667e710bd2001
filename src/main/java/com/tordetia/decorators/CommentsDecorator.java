/*
 * Marks calendar days that appear in the given list with a small red dot. The calendar calls
 * shouldDecorate for a day and applies decorate to the days that match.
 */
package com.tordetia.decorators;

import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.HashSet;
import java.util.List;

public class CommentsDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;

    public CommentsDecorator(List<CalendarDay> dates) {
        // Copying into a hash set makes each lookup constant time, merges duplicate days, and
        // ignores later changes to the caller's list.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Radius 5, in red.
        view.addSpan(new DotSpan(5, Color.RED));
    }
}
