/*
 * Keeps the latest notice list and an unread count computed from it. fetchNotices replaces both on
 * success, and markAsReadAndRefresh marks notices read on the server and then refetches to update
 * them.
 */
package com.tordetia.notice;

import android.content.Context;

import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiError;
import com.tordetia.models.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeService {

    private Context context;
    private List<Notice> noticeList;
    private int unreadNotices = 0;

    NoticeService(Context context) {
        this.context = context;
        this.noticeList = new ArrayList<>();
    }

    public List<Notice> getNotices() {
        return noticeList;
    }

    public void fetchNotices(ApiCallback callback) {
        // Cleared before the request, so getNotices returns an empty list while loading and after
        // a failed fetch; the unread count keeps its old value then.
        this.noticeList = new ArrayList<>();

        Notice.fetchNotices((notices, error) -> {
            if (notices != null) {
                this.noticeList = notices;

                // Set counter
                setUnreadNotices();
            }

            // Called on success and failure alike, with the raw list and error.
            callback.complete(notices, error);
        });
    }

    /**
     * Example: notices flagged unread true, false, true give a count of 2.
     */
    private void setUnreadNotices() {
        int unread = 0;

        for (Notice notice : noticeList) {
            if (notice.getUnread()) {
                unread = unread+1;
            }
        }

        unreadNotices = unread;
    }

    public void markAsReadAndRefresh() {
        Notice.markNoticesAsRead((model, error) -> {
            // Refetches whatever the mark-as-read result was, and the empty callback drops the
            // outcome; only the stored list and count change.
            fetchNotices((o, error2) -> {});
        });
    }

    public boolean hasUnreadNotices() {
        return unreadNotices > 0;
    }
}
