/*
 * Registers the device's push token with the API. savePushToken does nothing without a signed-in
 * user. Otherwise it asks Firebase for the token asynchronously, posts any non-empty token, and
 * sends errors to the crash reporter.
 */
package com.tordetia.models;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiService;
import com.tordetia.util.ApiErrors;

public class PushToken implements ApiModel {
    @Expose
    private final String token;

    public PushToken(String token) {
        this.token = token;
    }

    public static void savePushToken() {
        if (!User.isSignedIn()) {
            return;
        }

        FirebaseMessaging.getInstance()
                .getToken()
                .addOnSuccessListener(token -> {
                    if (token != null && !token.isEmpty()) {
                        ApiService.getInstance().pushToken(new PushToken(token), ApiErrors.INSTANCE::reportToCrashlytics);
                    }
                });
    }

}
