/*
 * Keeps practice state shared across screens: the last practice fetched by id, a list of loaded
 * practices, and a set of listeners told when that list changes. The fetch helpers store the
 * fetched practice and can open PracticeActivity in a new task, either alone or with
 * PracticeCommentActivity on top. Comment notifications are posted on the event bus and become a
 * toast only if no subscriber has read the event's practice id.
 */
package com.tordetia.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.api.ApiCallback;
import com.tordetia.models.Practice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PracticeService {
    private final Context context;
    private final EventBus eventBus;

    /**
     * setCurrentLoadedPractices replaces this list without telling listeners; add, remove and
     * update do notify them.
     */
    private final List<Practice> currentLoadedPractices = new ArrayList<>();
    private Practice practice;

    /**
     * A HashSet, so adding the same listener twice registers it once, and the order of
     * notification is unspecified.
     */
    private final Set<PracticeUpdateListener> practiceUpdateListenerSet = new HashSet<>();

    PracticeService(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    public void setCurrentLoadedPractices(List<Practice> practices) {
        // The elements are copied in, so later changes to the caller's list are not seen here.
        currentLoadedPractices.clear();
        currentLoadedPractices.addAll(practices);
    }

    public void fetchPractice(Integer id, ApiCallback<Practice> callback) {
        Practice.fetchPractice(id, (practice, error) -> {
            // A failed fetch keeps the previous practice, and the callback gets the raw result
            // either way.
            if (practice != null) {
                this.practice = practice;
            }

            callback.complete(practice, error);
        });
    }

    /**
     * Passes isFromNotification true with a one-item list, so PracticeActivity opens the builder
     * for this practice.
     */
    public Intent buildPracticeIntent(Practice practice, CalendarDay practiceCalendarDay) {
        return PracticeActivity.getCallingIntent(
                context,
                practiceCalendarDay.getDate(),
                Collections.singletonList(practice),
                true
        );
    }

    public void fetchAndShowPractice(Integer id) {
        fetchPractice(id, (practice, error) -> {
            // Nothing is started on error; NEW_TASK is needed because startActivity is called on a
            // plain Context.
            if (error == null) {
                context.startActivity(
                        buildPracticeIntent(practice, practice.getScheduledAt()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
            }
        });
    }

    public void fetchAndShowComments(Integer id) {
        fetchPractice(id, (practice, error) -> {
           if (error == null) {
               // setFlags replaces any flags already on this intent; PracticeActivity sits beneath
               // the comment screen, so pressing back returns to the practice.
               Intent practiceIntent = buildPracticeIntent(practice, practice.getScheduledAt());
               practiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               Intent intent = PracticeCommentActivity.getCallingIntent(context, practice);
               context.startActivities(new Intent[]{practiceIntent, intent});
           }
        });
    }

    public Practice getPractice() {
        return practice;
    }

    public void newPracticeCommentNotification(int practiceId, String message) {
        PracticeCommentEvent event = new PracticeCommentEvent(practiceId);
        eventBus.post(event);

        // With ThreadMode.MAIN, subscribers have already run when post returns only if posting on
        // the main thread. The check is posted to the main looper behind them, because this may be
        // called from another thread.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> {
            // True once any subscriber has called getPracticeId; otherwise the message is shown as
            // a long toast.
            if (!event.isConsumed()) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void addPractice(Practice practice) {
        currentLoadedPractices.add(practice);
        notifyPracticeAdded(practice);
    }

    public void removePractice(Practice practice) {
        // Matches by id and acts on the first match only; an unknown id changes nothing and
        // notifies no one.
        for (int i = 0; i < currentLoadedPractices.size(); i++) {
            if (currentLoadedPractices.get(i).getId() == practice.getId()) {
                currentLoadedPractices.remove(i);
                notifyPracticeRemoved(practice);
                return;
            }
        }
    }

    public void updatePractice(Practice practice) {
        // Same id matching as removePractice; the stored entry is replaced by the passed object.
        for (int i = 0; i < currentLoadedPractices.size(); i++) {
            if (currentLoadedPractices.get(i).getId() == practice.getId()) {
                currentLoadedPractices.set(i, practice);
                notifyPracticeUpdated(practice);
                return;
            }
        }
    }

    private void notifyPracticeAdded(Practice practice) {
        for (PracticeUpdateListener listener : practiceUpdateListenerSet) {
            listener.onPracticeAdded(practice);
        }
    }

    private void notifyPracticeUpdated(Practice practice) {
        for (PracticeUpdateListener listener : practiceUpdateListenerSet) {
            listener.onPracticeUpdated(practice);
        }
    }

    private void notifyPracticeRemoved(Practice practice) {
        for (PracticeUpdateListener listener : practiceUpdateListenerSet) {
            listener.onPracticeRemoved(practice);
        }
    }

    public void addPracticeUpdateListener(PracticeUpdateListener practiceUpdateListener) {
        practiceUpdateListenerSet.add(practiceUpdateListener);
    }

    public void removePracticeUpdateListener(PracticeUpdateListener practiceUpdateListener) {
        practiceUpdateListenerSet.remove(practiceUpdateListener);
    }

    /**
     * Only onPracticeUpdated must be implemented; the add and remove callbacks default to no-ops.
     */
    public interface PracticeUpdateListener {
        void onPracticeUpdated(Practice practice);
        default void onPracticeAdded(Practice practice) {}
        default void onPracticeRemoved(Practice practice) {}
    }
}
