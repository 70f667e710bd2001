/*
 * Static helpers that turn Dates and CalendarDays into display strings and shift CalendarDays by
 * whole days. The two fixed-pattern formatters are shared statics, while the locale-styled ones
 * are created on each call using the device's current locale. fromDate chooses whether a Date's
 * day is read in GMT or in the device time zone.
 */
package com.tordetia.util;

import android.annotation.SuppressLint;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarDayHelpers {

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat PRACTICE_TEMPLATE_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Builds "Weekday, day Month" with the weekday capitalized; returns an empty string when no
     * weekday name is available.
     */
    public static String human(final CalendarDay day) {
        final Calendar calendar = day.getCalendar();
        final String month = calendar.getDisplayName(
                Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        final String weekday = calendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        if (weekday != null) {
            return capitalize(weekday) + ", " + day.getDay() + " " + month;
        } else {
            return "";
        }
    }

    public static String practiceDateString(final CalendarDay calendar) {
        // Uses the locale's long date style, so the wording and order follow the device language.
        final DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        return formatter.format(calendar.getDate());
    }

    public static String practiceDateString(final Date date) {
        final DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        return formatter.format(date);
    }

    public static String practiceTemplateDateString(final Date date) {
        return PRACTICE_TEMPLATE_DATE_TIME_FORMAT.format(date);
    }

    public static String dateString(final Date date) {
        return DATE_FORMAT.format(date);
    }

    public static String dateTimeString(final Date date) {
        final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.MEDIUM, Locale.getDefault());
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String timeString(final Date date) {
        final DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    public static String weekday(final CalendarDay calendar) {
        return calendar.getCalendar().getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    public static CalendarDay lastWeek(final CalendarDay calendar) {
        // Seven calendar days back, landing on the same weekday.
        return offset(calendar, 7);
    }

    /**
     * A positive offset moves back in time and a negative one moves forward, for example -1 gives
     * the next day.
     */
    public static CalendarDay offset(final CalendarDay calendar, final Integer offset) {
        // Counts calendar days, not 24-hour spans, so a week with a clock change still lands on
        // the same weekday. A copy, since CalendarDay hands out its own cached Calendar.
        final Calendar day = (Calendar) calendar.getCalendar().clone();
        day.add(Calendar.DAY_OF_MONTH, -offset);
        return CalendarDay.from(day);
    }

    public static CalendarDay fromDate(final Date date, final Boolean gmt) {
        // True reads the day fields in GMT, so an instant that is already the next day in GMT but
        // still the previous evening locally yields the GMT day.
        if (gmt) {
            final Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            gmtCalendar.setTime(date);
            return CalendarDay.from(gmtCalendar);
        } else {
            final Calendar localCalendar = Calendar.getInstance();
            localCalendar.setTime(date);
            return CalendarDay.from(localCalendar);
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as given.
     */
    private static String capitalize(final String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
