/*
 * Signs a user in: create sends an email and password to the API, and the reply fills in the user.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;

public class Session implements ApiModel {
    /**
     * By the Expose flags, the credentials are only written into the request and user is only read
     * from the response.
     */
    @Expose(deserialize = false)
    private final String email;
    @Expose(deserialize = false)
    private final String password;
    @Expose(serialize = false)
    private User user;

    public User getUser() {
        return user;
    }

    private Session(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public static void create(String email, String password, ApiCallback<Session> callback) {
        final Session session = new Session(email, password);
        ApiService.getInstance().createSession(session, callback);
    }
}
