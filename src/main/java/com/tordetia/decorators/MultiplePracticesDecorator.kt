/*
 * Puts a small white dot on calendar days that have more than one practice in the given
 * day-to-practices map.
 */
package com.tordetia.decorators

import android.graphics.Color
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.tordetia.models.Practice

class MultiplePracticesDecorator(val practicesByDate: Map<CalendarDay, List<Practice>>) :
    DayViewDecorator {

    /**
     * Elvis binds tighter than >, so a day missing from the map counts as 0. For example, two
     * practices give 2 > 1, which is true.
     */
    override fun shouldDecorate(day: CalendarDay?) =
        day != null && practicesByDate[day]?.size ?: 0 > 1

    override fun decorate(facade: DayViewFacade?) =
        facade!!.addSpan(DotSpan(5F, Color.WHITE))
}
