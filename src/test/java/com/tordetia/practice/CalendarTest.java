/*
 * These tests read the state of the team calendar inside MainActivity. The find helper walks the
 * view tree to the cell for a day of the shown month. Private fields of that cell and of its dot
 * spans are read by reflection to tell the marks apart. Marks are the custom background, coloured
 * DotSpans, a StyleSpan on today and ForegroundColorSpans on earlier days of the month. The static
 * helpers are also used by the planning and build tests.
 */
package com.tordetia.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.activities.NoticesActivity;
import com.tordetia.models.Comment;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;


/** The team calendar's marks and its notices bell. */
public class CalendarTest extends AppTest {
    @Test
    public void calendarMarksPracticesCommentsAndTodayAndTheBellOpensNotices() {
        useFeature("practice_multiple_per_day", true);
        Team team = signUpWithTeam();
        User owner = User.getCurrent();
        // Day 10 gets a commented practice, and day 20 gets two practices at the same hour, which
        // the multiple-per-day flag allows.
        Practice commented = planPractice(team, dayOfMonth(10), 10, "generate");
        planPractice(team, dayOfMonth(20), 10, "generate");
        planPractice(team, dayOfMonth(20), 10, "manual");
        signUpToTeam(team);
        AppTest.<Void>call(cb -> Comment.postPracticeComment(commented.getId(), "Bring bibs", cb));
        signIn(owner);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Day 20's background shows that the practices have loaded, so the remaining checks can
        // read the marks without waiting.
        waitUntil(() -> background(dayView(main, dayOfMonth(20))));

        assertTrue(background(dayView(main, dayOfMonth(10))));
        // The commented day carries a red dot but no white one. Day 20 carries a white one.
        assertTrue(hasDot(dayView(main, dayOfMonth(10)), Color.RED));
        assertFalse(hasDot(dayView(main, dayOfMonth(10)), Color.WHITE));
        assertTrue(hasDot(dayView(main, dayOfMonth(20)), Color.WHITE));
        assertFalse(background(dayView(main, dayOfMonth(15))));
        CalendarDay today = CalendarDay.today();
        assertTrue(spans(dayView(main, today), StyleSpan.class) > 0);
        // Earlier days of the month get a ForegroundColorSpan, so this is checked only when today
        // is not the 1st.
        if (today.getDay() > 1)
            assertTrue(spans(dayView(main, CalendarDay.from(today.getYear(), today.getMonth(), 1)), ForegroundColorSpan.class) > 0);

        // The unread comment notice switches the bell to its active drawable.
        waitUntil(() -> shadowOf(menuIcon(main)).getCreatedFromResId() == R.drawable.icon_bell_active);
        assertTrue(shadowOf(main).clickMenuItem(R.id.notices_menu_button));
        assertEquals(NoticesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarReloadsOnTheUserBroadcast() {
        Team team = signUpWithTeam();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> dayView(main, dayOfMonth(12)) != null);
        planPractice(team, dayOfMonth(12), 10, "manual");
        // A practice planned after the calendar has loaded stays unmarked until something triggers
        // a reload.
        assertFalse(background(dayView(main, dayOfMonth(12))));

        // The USER_UPDATED local broadcast makes the calendar fetch the practices again.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("USER_UPDATED"));
        waitUntil(() -> background(dayView(main, dayOfMonth(12))));
    }

    /** The day's cell in the shown month, or null before the calendar is laid out. */
    static TextView dayView(MainActivity main, CalendarDay day) {
        return find(main.findViewById(R.id.calendarView), day);
    }

    private static TextView find(View view, CalendarDay day) {
        // Cells are recognized by class name, and their date and isInMonth fields are read
        // reflectively. Days of the neighbouring months that the grid also shows are therefore
        // never returned.
        if (view.getClass().getSimpleName().equals("DayView")) {
            return day.equals(field(view, "date")) && (Boolean) field(view, "isInMonth") ? (TextView) view : null;
        }
        // A depth-first search returns the first matching cell.
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), day);
                if (found != null)
                    return found;
            }
        return null;
    }

    static boolean background(TextView dayView) {
        // A null cell counts as unmarked, so this can be polled before the layout exists.
        return dayView != null && field(dayView, "customBackground") != null;
    }

    static int spans(TextView dayView, Class<?> kind) {
        CharSequence text = dayView.getText();
        // Plain text without spans counts as zero.
        return text instanceof Spanned spanned ? spanned.getSpans(0, text.length(), kind).length : 0;
    }

    static boolean hasDot(TextView dayView, int color) {
        CharSequence text = dayView.getText();
        if (!(text instanceof Spanned spanned))
            return false;
        for (DotSpan dot : spanned.getSpans(0, text.length(), DotSpan.class))
            if ((int) field(dot, "color") == color)
                return true;
        return false;
    }

    private static android.graphics.drawable.Drawable menuIcon(MainActivity main) {
        return shadowOf(main).getOptionsMenu().findItem(R.id.notices_menu_button).getIcon();
    }
}
