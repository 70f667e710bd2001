/*
 * CustomFirebaseMessagingService is driven directly through onMessageReceived and onNewToken. In
 * the first test, three messages that must not toast are delivered before a genuine comment push,
 * which must toast its text. In the second test, the tokens stored for the user are read
 * reflectively from the server object. The set is cleared so that a repeat post can be observed
 * after onNewToken.
 */
package com.tordetia.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.tordetia.AppTest;
import com.tordetia.models.Practice;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.practice.PracticeCommentsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;

/** Push messages: a comment message with no comments screen open, and a new token. */
public class PushTest extends AppTest {
    @Test
    public void onlyACommentLinkOfTheAppsSchemeShowsAToast() {
        Team team = signUpWithTeam();
        Practice practice = planPractice(team, dayOfMonth(19), 10, "generate");
        CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
        // The messages are, in order, a comments path under the https scheme, an app-scheme
        // practice link without /comments, and an app-scheme comments link with no title or body.
        service.onMessageReceived(new RemoteMessage(Map.of("target_url", "https://app/practices/" + practice.getId() + "/comments"), "New comment", "Other scheme"));
        service.onMessageReceived(new RemoteMessage(Map.of("target_url", "tordetia://app/practices/" + practice.getId()), "Practice", "Not a comment"));
        service.onMessageReceived(new RemoteMessage(Map.of("target_url", "tordetia://app/practices/" + practice.getId() + "/comments"), null, null));
        // The condition is already true, so this only gives the three messages one pass of
        // waitUntil before the absence of a toast is checked.
        waitUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());

        // PracticeCommentsTest.push sends a complete comment message, and this one is expected to
        // toast its body.
        PracticeCommentsTest.push(practice, "A coach commented: Cones too");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("A coach commented: Cones too", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewTokenIsPostedToTheServer() throws Exception {
        User user = signUp();
        var issued = new java.util.concurrent.atomic.AtomicReference<String>();
        // The listener stores the issued token in an AtomicReference, because a lambda cannot
        // assign a local variable.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(issued::set);
        String token = issued.get();
        waitUntil(() -> pushTokens(user).contains(token));
        // The returned set is the server's own object, so clearing it makes the next wait pass
        // only when the token is posted again after onNewToken.
        pushTokens(user).clear();

        Robolectric.setupService(CustomFirebaseMessagingService.class).onNewToken("fresh");
        waitUntil(() -> pushTokens(user).contains(token));
    }

    /** The push tokens that the stand-in server holds for the user. */
    @SuppressWarnings("unchecked")
    private Set<String> pushTokens(User user) {
        Object api = field(server, "api");
        // The api object's monitor is held while its users map and the user's token set are looked
        // up.
        synchronized (api) {
            Object u = ((Map<Integer, ?>) field(api, "users")).get(user.getId());
            // The field value is returned as is, so callers read and change the live set.
            return (Set<String>) field(u, "pushTokens");
        }
    }

}
