/*
 * Robolectric test that follows a practice's comments from the day list to the comment screen,
 * posts one comment, then checks that a second coach's comment reaches the open screen through a
 * push. The day is opened in the single flow, the practice row is tapped, and the intent recorded
 * when the comments label is clicked is used to build PracticeCommentActivity, so that screen
 * receives the same extras. The push helper hands a RemoteMessage straight to the messaging
 * service. The contents helper reads the stored comments back from the server.
 */
package com.tordetia.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Comment;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.notifications.CustomFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A practice's comments, opened from its comments label, posted, and refreshed by a push. */
public class PracticeCommentsTest extends AppTest {
    @Test
    public void postACommentAndSeeAnotherCoachsArriveByPush() {
        // With the flag off the day list holds only the practice row and no add row, so one row
        // means the list has loaded.
        useFeature("practice_multiple_per_day", false);
        Team team = signUpWithTeam();
        User owner = User.getCurrent();
        Practice practice = planPractice(team, dayOfMonth(19), 10, "generate");
        PracticeActivity day = PracticesListTest.open(dayOfMonth(19), List.of(practice));
        waitUntil(() -> PracticesListTest.rows(day) == 1);
        tapText(day.findViewById(R.id.rv_practices_list), PracticesListTest.time(practice));
        waitUntil(() -> day.findViewById(R.id.tv_comments) != null);
        assertTrue(day.findViewById(R.id.tv_comments).performClick());
        // The click is expected to start the comment screen, and the shadow records that intent
        // instead of launching it.
        Intent started = shadowOf(day).getNextStartedActivity();
        assertEquals(PracticeCommentActivity.class.getName(), started.getComponent().getClassName());

        // setup() takes the activity through create, start and resume using the recorded intent,
        // so it opens on the same practice.
        PracticeCommentActivity comments = Robolectric.buildActivity(PracticeCommentActivity.class, started).setup().get();
        View root = comments.findViewById(R.id.view_comments_list);
        ((EditText) comments.findViewById(R.id.view_comments_message)).setText("Bring bibs");
        assertTrue(comments.findViewById(R.id.view_comments_send_button).performClick());
        waitUntil(() -> findText(root, "Bring bibs") != null);
        // A successful send clears the input box.
        assertEquals("", ((EditText) comments.findViewById(R.id.view_comments_message)).getText().toString());
        // Reads the comment back from the server, which proves it was stored and not only shown.
        assertEquals(List.of("Bring bibs"), contents(practice));

        // The second comment is posted as another coach of the team, and then the owner signs back
        // in to receive the push.
        signUpToTeam(team);
        AppTest.<Void>call(cb -> Comment.postPracticeComment(practice.getId(), "Cones too", cb));
        signIn(owner);
        push(practice, "A coach commented: Cones too");
        waitUntil(() -> findText(root, "Cones too") != null);
        // Returns null if no toast was shown, so the push refreshed the list without raising an
        // error message.
        assertNull(ShadowToast.getLatestToast());
    }

    /** Delivers the comment push that the server's notice names, as Firebase would. */
    public static void push(Practice practice, String body) {
        // setupService creates the service and runs its onCreate before it is given the message.
        CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
        // The target_url builds the practice's comments path from its id. "New comment" and the
        // body are the notification's title and text.
        service.onMessageReceived(new RemoteMessage(
                Map.of("target_url", "tordetia://app/practices/" + practice.getId() + "/comments"), "New comment", body));
    }

    static List<String> contents(Practice practice) {
        // Fetches the practice's comments through the callback API, waits for the result, and
        // keeps only each comment's text in the order the server returns them.
        return AppTest.<List<Comment>>call(cb -> Comment.fetchPracticeComments(practice.getId(), cb)).stream().map(Comment::getContent).toList();
    }
}
