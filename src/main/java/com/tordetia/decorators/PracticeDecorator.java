/*
 * Gives calendar days found in the supplied list a background taken from an app drawable. The
 * drawable is loaded once in the constructor and reused for every matching day.
 */
package com.tordetia.decorators;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.tordetia.R;

import java.util.HashSet;
import java.util.List;

public class PracticeDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;
    private Drawable backgroundDrawable;

    public PracticeDecorator(Context context, List<CalendarDay> dates) {
        // The hash set copy gives constant-time lookups and does not see later changes to the
        // caller's list.
        this.dates = new HashSet<>(dates);
        backgroundDrawable = context.getDrawable(R.drawable.calendar_practice_day);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The same Drawable instance is handed to every decorated day rather than a copy per day.
        view.setBackgroundDrawable(backgroundDrawable);
    }
}
