/*
 * Shows a team's practices on a month calendar and lets a signed-in team member open or plan the
 * practice for a tapped day. fetchData loads practices from two months before to one month after
 * the visible month. groupPracticesByDate takes that result on the main thread, replaces
 * practicesByDate, merges the list into practices and calls reloadView, which redraws every day
 * decorator. Tapping a day opens PracticeActivity with that day's practices, or offers to
 * generate, create or copy one, and PracticeCallback adds and opens the server's result. Local
 * broadcasts and PracticeActivity results clear or prune practices and redraw.
 */
package com.tordetia.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.NoticesActivity;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiError;
import com.tordetia.decorators.CommentsDecorator;
import com.tordetia.decorators.MultiplePracticesDecorator;
import com.tordetia.decorators.PastDayDecorator;
import com.tordetia.decorators.PracticeDecorator;
import com.tordetia.decorators.TodayDecorator;
import com.tordetia.models.Feature;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.notice.NoticeService;
import com.tordetia.practice.PracticeActivity;
import com.tordetia.practice.PracticeService;
import com.tordetia.practice.sorting.SortingPracticesByDateModule;
import com.tordetia.util.CalendarDayHelpers;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.EventTracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements OnMonthChangedListener, OnDateSelectedListener {
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.activity_indicator)
    LinearLayout activityIndicator;

    /**
     * Assigned only through CalendarFragment_MembersInjector, so all three are null until that
     * runs; fetchData still guards noticeService against null.
     */
    PracticeService practiceService;
    NoticeService noticeService;
    SortingPracticesByDateModule sortingPracticesByDateModule;

    /**
     * Day being planned. onDateSelected sets it before showing the dialog, and createPractice,
     * copyPractice and PracticeCallback read it, so they must run only after a tap has set it.
     */
    private CalendarDay selectedDate;
    /**
     * Both lists are rebuilt from practices in reloadView and handed to the decorators; a day
     * appears once per practice on it, so a day can be listed more than once.
     */
    private List<CalendarDay> datesWithPractices;
    private List<CalendarDay> datesWithUnreadComments;
    /**
     * All practices loaded so far, across fetches. insertPractices keeps it newest first,
     * PracticeCallback appends at the end, and onActivityResult removes entries.
     */
    private List<Practice> practices;
    /**
     * Replaced as a whole by each grouping result, so unlike practices it holds only the latest
     * fetched range; onDateSelected and showPractice look days up here.
     */
    private final Map<CalendarDay, List<Practice>> practicesByDate = new HashMap<>();
    /**
     * Holds the grouping subscriptions so onDestroyView can drop them together with the view.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BaseActivity) getActivity()).getComponent().inject(this);

        // The notices menu is shown only to signed-in users; onResume checks this again each time
        // the fragment returns.
        setHasOptionsMenu(User.isSignedIn());
        reloadView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is used by every PracticeActivity start in this class. An OK result
        // carries a practice id under RESULT_PRACTICE_ID, and every practice with that id is
        // removed before redrawing. A missing extra reads as 0.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            int deletedPracticeId = data.getIntExtra("RESULT_PRACTICE_ID", 0);
            // Removing through the iterator avoids a ConcurrentModificationException;
            // practicesByDate is left unchanged until the next fetch.
            Iterator<Practice> iterator = practices.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == deletedPracticeId) {
                    iterator.remove();
                }
            }
            reloadView();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.calendar_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchData();
        setHasOptionsMenu(User.isSignedIn());
    }

    @Override
    public void setIsSelected(boolean selected) {
        super.setIsSelected(selected);
        if (selected) {
            EventTracker.track("Viewed calendar");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notices_menu_button) {
            Intent intent = new Intent(getContext(), NoticesActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem noticesIcon = menu.findItem(R.id.notices_menu_button);
        // fetchData's notices callback invalidates the menu, so this runs again and shows the
        // active bell once unread notices exist.
        if (noticeService.hasUnreadNotices()) {
            noticesIcon.setIcon(R.drawable.icon_bell_active);
        } else {
            noticesIcon.setIcon(R.drawable.icon_bell);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before onActivityCreated calls reloadView; a recreated view starts these
        // empty while practicesByDate keeps its last grouping.
        datesWithPractices = new ArrayList<>();
        datesWithUnreadComments = new ArrayList<>();
        practices = new ArrayList<>();

        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        calendarView.state().edit()
            .setFirstDayOfWeek(Calendar.MONDAY)
            .commit();
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnDateChangedListener(this);

        // Either broadcast makes the receiver call clearData. Registration is skipped when there
        // is no context, and onDestroyView unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_UPDATED");
        intentFilter.addAction("FAVORITE_UPDATED");

        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Redraws with the emptied list first so stale days vanish at once, then refetches;
     * practicesByDate keeps its old groups until the new result replaces it.
     */
    public void clearData() {
        practices.clear();
        reloadView();
        fetchData();
    }


    /**
     * The grouping result is handled on the main thread: it replaces practicesByDate, is passed to
     * practiceService, merged into practices and drawn. A failed grouping is ignored, and the
     * previous state stays.
     */
    private void groupPracticesByDate(List<Practice> updatedPractices) {
        Disposable disposable = sortingPracticesByDateModule
                .groupPracticesByDates(updatedPractices)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    practicesByDate.clear();
                    practicesByDate.putAll(s);
                    practiceService.setCurrentLoadedPractices(updatedPractices);
                    insertPractices(updatedPractices);
                    reloadView();
                }, e -> {});

        compositeDisposable.add(disposable);
    }

    public void fetchData() {
        // With no current team nothing is loaded, and the indicator stays hidden.
        if (Team.getCurrentId() == null) {
            return;
        }

        Calendar calendar = calendarView.getCurrentDate().getCalendar();

        // The range runs from the first day two months back to the last day one month ahead:
        // viewing March gives January 1 through April 30, with the time of day carried over from
        // the visible date.
        Calendar start = (Calendar) calendar.clone();
        start.add(Calendar.MONTH, -2);
        start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(Calendar.DAY_OF_MONTH));

        Calendar end = (Calendar) calendar.clone();
        end.add(Calendar.MONTH, 1);
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

        activityIndicator.setVisibility(View.VISIBLE);

        Practice.fetchForDates(Team.getCurrentId(), start.getTime(), end.getTime(), (updatedPractices, error) -> {
            // CalendarFragment_ViewBinding.unbind nulls activityIndicator, so null here means the
            // view is gone and the result is dropped.
            if (activityIndicator == null) {
                return;
            }

            activityIndicator.setVisibility(View.INVISIBLE);
            if (error != null) {
                ErrorHandler errorHandler = new ErrorHandler(getContext(), error);
                errorHandler.handle();
            } else {
                // practices is null only before onViewCreated has run, so a result arriving before
                // then is not grouped.
                if (practices != null) {
                    groupPracticesByDate(updatedPractices);
                }
            }
        });
        // Notices are refreshed on every fetch. The callback only invalidates the menu, so
        // onPrepareOptionsMenu picks the bell icon, and it does nothing when the fragment has no
        // activity.
        if (noticeService != null) {
            noticeService.fetchNotices((notice, error) -> {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Merges by indexOf, so matching uses Practice.equals: a match is replaced at its position,
     * anything else is appended, then the whole list is sorted. A practice listed twice in
     * updatedPractices ends up as its later copy.
     */
    private void insertPractices(List<Practice> updatedPractices) {
        for (Practice refreshedPractice : updatedPractices) {
            int index = practices.indexOf(refreshedPractice);
            if (index != -1) {
                practices.remove(index);
                practices.add(index, refreshedPractice);
            } else {
                practices.add(refreshedPractice);
            }
        }

        // Newest first
        Collections.sort(practices, new Comparator<Practice>() {
            @Override
            public int compare(Practice o1, Practice o2) {
                // Equal days compare as 0, and Collections.sort is stable, so same-day practices
                // keep their merged order. Otherwise the later day comes first: a practice on the
                // 10th sorts before one on the 3rd.
                if (o1.getScheduledAt().equals(o2.getScheduledAt())) {
                    return 0;
                }
                return o1.getScheduledAt().isBefore(o2.getScheduledAt()) ? 1 : -1;
            }
        });
    }

    public void reloadView() {
        datesWithPractices.clear();
        datesWithUnreadComments.clear();

        for (Practice practice : practices) {
            if (practice.hasUnreadComments()) {
                datesWithUnreadComments.add(practice.getScheduledAt());
            }
            datesWithPractices.add(practice.getScheduledAt());
        }

        // calendarView is null when no view is bound. Removing the old decorators first keeps each
        // reload from stacking a new set on top of them.
        if (calendarView != null) {
            calendarView.removeDecorators();
            calendarView.addDecorators(
                new PastDayDecorator(),
                new TodayDecorator(),
                new MultiplePracticesDecorator(practicesByDate),
                new CommentsDecorator(datesWithUnreadComments),
                new PracticeDecorator(getContext(), datesWithPractices)
            );
        }
    }

    /**
     * Returns the first practice in list order scheduled on that day, or null if there is none.
     */
    public Practice practiceForDay(CalendarDay day) {
        for (Practice practice : practices) {
            if (practice.getScheduledAt().equals(day)) {
                return practice;
            }
        }
        return null;
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        fetchData();
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Clearing the selection keeps a tap from leaving the day highlighted.
        calendarView.clearSelection();
        if (User.isSignedIn() && Team.hasSelectedTeam()) {
            // With this feature on, a tap always opens PracticeActivity, using an empty list when
            // nothing is grouped under the day.
            if (Feature.enabled("practice_multiple_per_day")) {
                List<Practice> practicesForDate = practicesByDate.get(date);
                if (practicesForDate == null) {
                    practicesForDate = Collections.emptyList();
                }
                startActivityForResult(PracticeActivity.getCallingIntent(requireContext(), date.getDate(), practicesForDate), 0);
            } else {
                // Otherwise a day with practices opens directly, and only an empty day offers the
                // planning dialog.
                if (practicesByDate.get(date) != null && !practicesByDate.get(date).isEmpty()) {
                    showPractice(date);
                    return;
                }

                String weekdayName = CalendarDayHelpers.weekday(date);
                selectedDate = date;
                Practice practiceFromLastWeek = null;

                // Rows 0 and 1 are fixed. Copying the same weekday is added only if practiceForDay
                // finds a practice on the day CalendarDayHelpers.lastWeek gives, and copying
                // another only if practices is non-empty, so row 2 can be either.
                final List<String> options = new ArrayList<>();
                options.add(getString(R.string.generate_a_practice));
                options.add(getString(R.string.create_from_scratch));

                practiceFromLastWeek = practiceForDay(CalendarDayHelpers.lastWeek(date));
                if (practiceFromLastWeek != null) {
                    options.add(getString(R.string.copy_last_weekday, weekdayName));
                }

                if (!practices.isEmpty()) {
                    options.add(getString(R.string.copy_another_practice));
                }

                final Practice finalPracticeFromLastWeek = practiceFromLastWeek;
                AlertDialog dialog = new AlertDialog
                    .Builder(getContext())
                    .setTitle(R.string.plan_a_practice)
                    .setItems(options.toArray(new String[0]), (d, which) -> {
                        switch (which) {
                            case 0:
                                createPractice("generate");
                                break;
                            case 1:
                                createPractice("manual");
                                break;
                            // Case 2 falls through to case 3 when there is no last-week practice,
                            // because row 2 is then the copy-another row. With practices but none
                            // last week the rows are generate, scratch, copy another, and tapping
                            // row 2 runs copyPractice().
                            case 2:
                                if (finalPracticeFromLastWeek != null) {
                                    copyPractice(finalPracticeFromLastWeek);
                                    break;
                                }
                            case 3:
                                copyPractice();
                                break;
                        }
                    })
                    .create();
                dialog.show();
            }
        } else {
            ((BaseActivity) getActivity()).require(BaseActivity.AuthLevel.HasTeam, () -> {});
        }
    }

    /**
     * The spinner HUD is dismissed by PracticeCallback; the dialog passes "generate" or "manual"
     * as strategy for its first two rows.
     */
    public void createPractice(String strategy) {
        KProgressHUD hud = KProgressHUD.create(getActivity())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .show();

        Practice.generate(Team.getCurrentId(), selectedDate.getDate(), strategy, new PracticeCallback(hud));
    }

    /**
     * Asks the server to copy the given practice onto selectedDate; the reply goes through
     * PracticeCallback, as in createPractice.
     */
    public void copyPractice(Practice practice) {
        KProgressHUD hud = KProgressHUD.create(getActivity())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .show();

        Practice.copy(Team.getCurrentId(), selectedDate.getDate(), practice.getId(), new PracticeCallback(hud));
    }

    public void copyPractice() {
        // Offers at most the first six practices, the newest ones when the list is sorted: ten
        // practices give six rows. options is a subList view of practices and is read when a row
        // is tapped.
        final List<Practice> options = practices.subList(0, Math.min(6, practices.size()));
        List<String> strings = new ArrayList<>();
        for (Practice p : options) {
            strings.add(CalendarDayHelpers.human(p.getScheduledAt()) + " \u2192");
        }
        AlertDialog dialog = new AlertDialog
            .Builder(getContext())
            .setTitle(R.string.copy_another_practice)
            .setItems(strings.toArray(new String[0]), (d, i) -> copyPractice(options.get(i)))
            .create();
        dialog.show();
    }

    public void showPractice(CalendarDay date) {
        // Passes the day's grouped practices; onDateSelected calls this only when that list is
        // non-empty.
        startActivityForResult(PracticeActivity.getCallingIntent(requireContext(), date.getDate(), practicesByDate.get(date)), 0);
    }

    public void showPractice(CalendarDay date, Practice practice) {
        startActivityForResult(PracticeActivity.getCallingIntent(requireContext(), date.getDate(), Collections.singletonList(practice)), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so broadcasts stop reaching a fragment that
        // has no view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        // Groupings still pending would update the calendar after its view is gone; onResume
        // fetches again for the next view.
        compositeDisposable.clear();
    }

    /**
     * Created along with the fragment, so it exists before onViewCreated registers it; any
     * broadcast it receives clears the data and fetches again.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearData();
        }
    };

    /**
     * Handles the server reply for a generated or copied practice on selectedDate, and dismisses
     * its HUD first whatever the outcome.
     */
    private class PracticeCallback implements ApiCallback<Practice> {
        private final KProgressHUD hud;

        PracticeCallback(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        public void complete(Practice practice, ApiError error) {
            hud.dismiss();

            if (error != null) {
                // A taken date shows a dialog whose OK button refetches so the existing practice
                // appears; other errors go to ErrorHandler.
                if (error.getErrorCode() == ApiError.Code.PRACTICE_DATE_ALREADY_TAKEN) {
                    onPracticeDateAlreadyTaken();
                } else {
                    ErrorHandler errorHandler = new ErrorHandler(getContext(), error);
                    errorHandler.handle();
                }
            } else if (practice != null) {
                // On success the practice is appended, the calendar redrawn and the practice
                // opened alone for selectedDate; a null practice with no error only dismisses the
                // HUD.
                practices.add(practice);
                reloadView();
                showPractice(selectedDate, practice);
            }
        }

        private void onPracticeDateAlreadyTaken() {
            new AlertDialog.Builder(getContext())
                .setTitle("Practice already exists")
                .setMessage("A practice already exists for this date.")
                .setNeutralButton("OK", (dialogInterface, i) -> fetchData())
                .show();
        }
    }

    /**
     * This layout holds calendarView and activityIndicator, which CalendarFragment_ViewBinding
     * looks up by id.
     */
    @Override
    protected int getLayoutIdentifier() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected int getTitleId() {
        return R.string.calendar_title;
    }
}
