/*
 * Shows and posts comments for the one practice passed in the launch intent, and finishes at once
 * if none was given. The practice id drives both fetching and posting, and each successful post
 * clears the input and fetches the comments again. While resumed, the activity listens on the
 * event bus for PracticeCommentEvent and refetches when the id matches. It also refetches on every
 * resume, which picks up comments that arrived while it was paused.
 */
package com.tordetia.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordetia.activities.BaseActivity;
import com.tordetia.models.Comment;
import com.tordetia.models.Practice;
import com.tordetia.shared.comment.CommentView;
import com.tordetia.util.CalendarDayHelpers;
import com.tordetia.util.ErrorHandler;
import com.tordetia.util.EventTracker;

import javax.inject.Inject;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PracticeCommentActivity extends BaseActivity {

    @Inject PracticeService practiceService;
    @Inject EventBus eventBus;

    private CommentView commentView;
    private int practiceId;

    public static Intent getCallingIntent(Context context, Practice practice) {
        Intent intent = new Intent(context, PracticeCommentActivity.class);
        intent.putExtra("arg_practice", practice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component.inject(this);

        commentView = new CommentView(this);
        setContentView(commentView);

        Practice practice;

        // A missing extra and a null value both lead to finish below.
        if (getIntent().getExtras().containsKey("arg_practice")) {
            practice = (Practice) getIntent().getSerializableExtra("arg_practice");
        } else {
            practice = null;
        }

        if (practice == null) {
            finish();
            // Returning here keeps the code from reading the id of a null practice.
            return;
        }

        practiceId = practice.getId();
        setTitle(CalendarDayHelpers.human(practice.getScheduledAt()));

        // Null or empty input is ignored; the lambda returns Unit.INSTANCE because the callback is
        // a Kotlin function returning Unit.
        commentView.setOnNewCommentAction(content -> {
            if (content != null && !content.isEmpty()) {
                Comment.postPracticeComment(practiceId, content, (comment, error) -> {
                    if (error != null) {
                        new ErrorHandler(PracticeCommentActivity.this, error).handle();
                    } else {
                        commentView.clearMessageView();
                        refreshComments();
                    }
                });
            }

            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.track("Viewed comments");

        refreshComments();
        // Registered only between onResume and onPause, matching the unregister call in onPause.
        eventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPracticeCommentEvent(PracticeCommentEvent event) {
        // Calling getPracticeId marks the event consumed even when the ids differ, so
        // PracticeService shows no toast while this screen is registered.
        if (practiceId == event.getPracticeId()) {
            refreshComments();
        }
    }

    private void refreshComments() {
        Comment.fetchPracticeComments(practiceId, (observableData, error) -> {
            if (error != null) {
                new ErrorHandler(PracticeCommentActivity.this, error).handle();
            } else {
                commentView.setData(observableData);
            }
        });
    }

    @Override
    protected void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }
}
