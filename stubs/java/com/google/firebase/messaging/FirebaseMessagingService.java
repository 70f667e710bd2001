// Stand-in for Firebase Cloud Messaging's service, a cloud service: no message ever arrives from a
// network. The app subclasses it; a test delivers a message by calling onMessageReceived with a
// RemoteMessage it builds, or a new token by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
