/*
 * A comment on a practice, read from the API through Gson and also used as the request body when
 * posting. fetchPracticeComments loads a practice's comments. postPracticeComment builds a Comment
 * holding only text and sends it.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;

import java.util.Date;
import java.util.List;

public class Comment implements ApiModel {

    @Expose
    Integer id;

    @Expose
    Boolean unread;

    @Expose
    Date createdAt;

    @Expose
    String content;

    @Expose
    User user;

    /**
     * Outside code can't construct a Comment; this constructor leaves id, unread, createdAt and
     * user null, so only the text goes into the new comment.
     */
    private Comment(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public Boolean getUnread() {
        return unread;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public static void fetchPracticeComments(int practiceId, ApiCallback<List<Comment>> callback) {
        ApiService.getInstance().loadPracticeComments(practiceId, callback);
    }

    public static void postPracticeComment(int practiceId, String content, ApiCallback<Void> callback) {
        Comment comment = new Comment(content);

        ApiService.getInstance().postComment(practiceId, comment, callback);
    }
}
