/*
 * A second team member comments on the owner's practice, then the owner signs back in and opens
 * NoticesActivity. The test waits for the comment notice to be listed and for the server to report
 * every notice as read. It then checks that tapping the row starts MainActivity with the
 * practice's comments link in target_url.
 */
package com.tordetia.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.activities.NoticesActivity;
import com.tordetia.models.Comment;
import com.tordetia.models.Notice;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The notices list, as the calendar's bell opens it: shown, marked read, a tap opens its link. */
public class NoticesTest extends AppTest {
    @Test
    public void noticesAreListedMarkedReadAndOpenTheirLink() {
        Team team = signUpWithTeam();
        User owner = User.getCurrent();
        Practice practice = planPractice(team, dayOfMonth(21), 10, "generate");
        User other = signUpToTeam(team);
        // The comment is posted before signIn(owner), so the notice text names the other member.
        AppTest.<Void>call(cb -> Comment.postPracticeComment(practice.getId(), "Bring bibs", cb));
        signIn(owner);

        NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class, new Intent()).setup().get();
        String text = other.getName() + " commented: Bring bibs";
        RecyclerView list = notices.findViewById(R.id.notice_recycler_view);
        waitUntil(() -> findText(list, text) != null);
        // The server's notices are polled until none is unread, which shows that opening the list
        // marks them read.
        waitUntil(() -> AppTest.<List<Notice>>call(Notice::fetchNotices).stream().noneMatch(Notice::getUnread));

        // The first row is the comment notice, and its action view must be visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.action).getVisibility());
        tapText(list, text);
        Intent started = shadowOf(notices).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tordetia://app/practices/" + practice.getId() + "/comments", started.getStringExtra("target_url"));
    }
}
