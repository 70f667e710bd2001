/*
 * Models a lesson received from the API and lets the user flip its completed state. fetchAll loads
 * every lesson. toggleCompleted picks the mark-complete or mark-incomplete call from the current
 * state, tracks the event, and reports the server's answer through OnLessonUpdate.
 */
package com.tordetia.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.util.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lesson extends Content {
    @Expose
    String lessonType;
    @Expose
    Integer id;
    @Expose
    String self;
    @Expose
    boolean completed;

    public String getLessonType() {
        return lessonType;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public static void fetchAll(ApiCallback<List<Lesson>> callback) {
        ApiService.getInstance().loadLessons(callback);
    }

    public void toggleCompleted(@NonNull OnLessonUpdate onCompleted) {
        // On success the local flag takes the returned lesson's value, and a null lesson counts as
        // not completed. On error the flag is left as it was and reported with success false.
        ApiCallback<Lesson> callback = (lesson, error) -> {
            if (error == null) {
                this.completed = lesson != null && lesson.completed;
                onCompleted.onIsCompletedUpdated(true, completed);
            } else {
                onCompleted.onIsCompletedUpdated(false, completed);
            }
        };

        if (getCompleted()) {
            EventTracker.track("Set lesson as incomplete", this);
            ApiService.getInstance().markLessonAsUncompleted(id, callback);

        } else {
            EventTracker.track("Set lesson as complete", this);
            ApiService.getInstance().markLessonAsCompleted(id, callback);
        }
    }

    /**
     * Tracking identifies a lesson only by its id, under the key "_lesson_id".
     */
    @NonNull
    @Override
    public Map<String, Object> trackingProperties() {
        final HashMap<String, Object> properties = new HashMap<>();
        properties.put("_lesson_id", id);

        return properties;
    }

    @FunctionalInterface
    public interface OnLessonUpdate {
        void onIsCompletedUpdated(boolean success, boolean completed);
    }
}
