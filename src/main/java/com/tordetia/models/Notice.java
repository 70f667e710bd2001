/*
 * Represents one in-app notice from the API and wraps the calls that list notices and mark them
 * all as read. Its creation time is exposed as a CalendarDay, and its image comes from the
 * attached user.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.util.CalendarDayHelpers;

import java.util.Date;
import java.util.List;

public class Notice implements ApiModel {
    @Expose
    private Date createdAt;

    @Expose
    private String content;

    @Expose
    private String targetUrl;

    @Expose
    private User user;

    @Expose
    private boolean unread;

    public String getContent() {
        return content;
    }

    public boolean getUnread() {
        return unread;
    }

    public static void fetchNotices(ApiCallback<List<Notice>> callback) {
        ApiService.getInstance().loadNotices(callback);
    }

    public static void markNoticesAsRead(ApiCallback<Void> callback) {
        ApiService.getInstance().markNoticesAsRead(callback);
    }

    public CalendarDay getCreatedAt() {
        return CalendarDayHelpers.fromDate(createdAt, true);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * A notice without a user has no image, so null is returned instead of reading through the
     * absent user.
     */
    public String getImage() {
        if (user == null) return null;

        return user.getImage();
    }
}
