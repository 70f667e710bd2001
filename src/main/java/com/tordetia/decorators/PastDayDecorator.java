/*
 * A calendar decorator that greys the numbers of days before today.
 */
package com.tordetia.decorators;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Greys out the days before today.
 */
public class PastDayDecorator implements DayViewDecorator {

    /**
     * Fixed when the decorator is built, so a screen left open past midnight keeps the old day as
     * today.
     */
    private final CalendarDay today = CalendarDay.today();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Today itself is not before today, so it is never greyed.
        return day.isBefore(today);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.GRAY));
    }
}
