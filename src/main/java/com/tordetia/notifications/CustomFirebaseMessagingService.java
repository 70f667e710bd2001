/*
 * Handles incoming push messages once the app component has injected PracticeService. A message is
 * acted on only if it has a notification part, a target_url in its data, the app's own URI scheme,
 * and a path of practices/<id>/…/comments. Such a message leads to a practice-comment notification
 * carrying the message body. New push tokens are registered again through PushToken.
 */
package com.tordetia.notifications;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordetia.R;
import com.tordetia.TordetiaApplication;
import com.tordetia.models.PushToken;
import com.tordetia.practice.PracticeService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = CustomFirebaseMessagingService.class.getName();
    @Inject
    PracticeService practiceService;
    private String scheme;

    /**
     * Injection happens here, before any message arrives, because onMessageReceived uses
     * practiceService. The scheme is read from resources once.
     */
    @Override
    public void onCreate() {
        ((TordetiaApplication) getApplication())
                .getComponent()
                .inject(this);

        scheme = getString(R.string.app_scheme);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages, which have no notification part, are dropped here.
        if (notification == null) {
            return;
        }

        String title = notification.getTitle();
        String body = notification.getBody();

        Log.d(TAG, "Notification Title: " + title);
        Log.d(TAG, "Notification Body: " + body);

        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "RemoteMessage Data: " + data);

        if (data == null) {
            return;
        }

        String targetUrl = data.get("target_url");
        if (targetUrl == null) {
            return;
        }

        Uri targetUri = Uri.parse(targetUrl);

        // URLs with another scheme are ignored, and so are those with none, since equals on the
        // expected scheme then returns false.
        if(!this.scheme.equals(targetUri.getScheme())) {
            return;
        }

        List<String> segments = targetUri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return;
        }

        // Example: the path /practices/42/comments gives segments [practices, 42, comments], so
        // practiceId is 42. Any other first segment falls through with no action.
        switch (segments.get(0)) {
            case "practices":
                // Notify about a new comment on a practice
                if (segments.size() < 2) {
                    break;
                }
                String practiceIdSegment = segments.get(1);
                // Takes the last segment, so with only two segments it compares the id itself with
                // "comments".
                String commentsSegment = segments.get(segments.size() -1);
                if (practiceIdSegment == null || !"comments".equals(commentsSegment)) {
                    break;
                }

                int practiceId = Integer.parseInt(practiceIdSegment);
                practiceService.newPracticeCommentNotification(practiceId, body);
        }
    }

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        // The token argument is not used; PushToken.savePushToken takes no arguments.
        PushToken.savePushToken();
    }
}
