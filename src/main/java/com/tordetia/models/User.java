/*
 * Holds the signed-in account's profile and keeps one current instance, both in a static field and
 * as Gson JSON in the app preferences. Server calls that return the account (fetchMe, save,
 * joinClub) wrap the caller's callback in UserApiCallback, so a returned user becomes current
 * before the caller hears back. create, acceptInvite and resetPassword pass the callback through
 * unchanged. setAsCurrent and signOut both send a local "USER_UPDATED" broadcast, and getCurrent
 * restores the cached user from preferences after a process restart.
 */
package com.tordetia.models;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.tordetia.TordetiaApplication;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiError;
import com.tordetia.api.ApiService;
import com.tordetia.util.EventTracker;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class User implements ApiModel {
    /**
     * In-memory copy of the current user. It is null until getCurrent loads it from preferences or
     * setAsCurrent assigns it, and clearCurrent resets it.
     */
    private static User currentUser;
    private static final String kCurrentUserKey = "sc:current_user";

    /**
     * Wraps a callback: a non-null result is stored as the current user, then user and error are
     * forwarded unchanged. On a null user the stored one is left as it is.
     */
    private static class UserApiCallback implements ApiCallback<User> {

        private ApiCallback<User> callback;

        UserApiCallback(ApiCallback<User> callback) {
            this.callback = callback;
        }

        @Override
        public void complete(User user, ApiError error) {
            if (user != null) {
                user.setAsCurrent();
            }

            this.callback.complete(user, error);
        }
    }

    @Expose
    private String name;
    @Expose
    private String email;
    @Expose(deserialize = false)
    private String password;

    @Expose(serialize = false)
    private Club club;

    @Expose(serialize = false)
    private Integer id;

    @Expose
    private String image;

    @Expose
    private Boolean activeSubscription;

    /**
     * Both checks are needed, so a saved auth token without a cached user, or the reverse, counts
     * as signed out. Calling getCurrent here may read preferences.
     */
    public static boolean isSignedIn() {
        return ApiService.getInstance().getAuthToken() != null && User.getCurrent() != null;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A flag missing from the server response counts as no subscription.
     */
    public boolean hasActiveSubscriptions() {
        return activeSubscription != null && activeSubscription;
    }

    public String getClubName() {
        return club != null ? club.getName() : null;
    }

    private User(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
    }

    /**
     * Empty instance for resetPassword, which fills in only the email.
     */
    private User() {}

    public static void fetchMe(ApiCallback<User> callback) {
        ApiService.getInstance().fetchCurrentUser(new UserApiCallback(callback));
    }

    /**
     * Compares the new JSON with the stored JSON first. When they are identical it returns without
     * touching the static field, the push token or listeners, so fetching an unchanged profile
     * sends no broadcast.
     */
    public void setAsCurrent() {
        SharedPreferences prefs = TordetiaApplication.getAppPrefs();
        String userJson = new Gson().toJson(this);
        if (Objects.equals(userJson, TordetiaApplication.getAppPrefs().getString(kCurrentUserKey, null))) {
            return;
        }

        prefs
                .edit()
                .putString(kCurrentUserKey, userJson)
                .apply();

        currentUser = this;

        PushToken.savePushToken();
        // Listeners are told last, after preferences and the static field hold the new user, so a
        // receiver calling getCurrent sees it.
        LocalBroadcastManager
                .getInstance(TordetiaApplication.getAppContext())
                .sendBroadcast(new Intent("USER_UPDATED"));
    }

    /**
     * The first call after process start parses the saved JSON, and later calls return that same
     * instance. Returns null when nothing is saved.
     */
    public static User getCurrent() {
        if (currentUser == null) {
            String userJson = TordetiaApplication.getAppPrefs().getString(kCurrentUserKey, null);
            if (userJson != null) {
                currentUser = new Gson().fromJson(userJson, User.class);
            }
        }

        return currentUser;
    }

    /**
     * Package-private; signOut calls it after clearing the auth token.
     */
    static void clearCurrent() {
        TordetiaApplication.getAppPrefs().edit().remove(kCurrentUserKey).apply();
        currentUser = null;
    }

    public static void create(String name, String email, String password, ApiCallback<User> callback) {
        User user = new User(name, email, password);
        ApiService.getInstance().createUser(user, callback);
    }

    /**
     * Sends name and email as plain-text multipart parts, and the image as part "user[image]" only
     * when a file is given; otherwise the image part is passed as null. This instance's fields are
     * not changed here; through UserApiCallback the returned user becomes current instead.
     */
    public void save(String name, String email, File image, ApiCallback<User> callback) {
        RequestBody nameBody = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody emailBody = RequestBody.create(MediaType.parse("text/plain"), email);

        MultipartBody.Part imageBody = null;
        if (image != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), image);
            imageBody =  MultipartBody.Part.createFormData("user[image]", "image", requestBody);
        }

        ApiService.getInstance().updateUser(nameBody, emailBody, imageBody, new UserApiCallback(callback));
    }
    public void joinClub(String inviteCode, ApiCallback<User> callback) {
        ApiService.getInstance().joinClub(inviteCode, new UserApiCallback(callback));
    }

    /**
     * Unlike joinClub, the result is not made current.
     */
    public static void acceptInvite(String inviteCode, ApiCallback<User> callback) {
        ApiService.getInstance().acceptInvite(inviteCode, callback);
    }

    /**
     * Pending requests are cancelled before the token, cached user and team are cleared. Listeners
     * are told last, when getCurrent already returns null and isSignedIn is therefore false.
     */
    public static void signOut() {
        ApiService.getInstance().cancelRequests();
        EventTracker.track("Signed out");
        ApiService.getInstance().clearAuthToken();
        User.clearCurrent();
        Team.clearCurrent();
        LocalBroadcastManager
                .getInstance(TordetiaApplication.getAppContext())
                .sendBroadcast(new Intent("USER_UPDATED"));
    }

    /**
     * Only email is set on the throwaway instance sent to the server, and the callback is passed
     * on as it is.
     */
    public static void resetPassword(String email, ApiCallback<User> callback) {
        User user = new User();
        user.email = email;

        ApiService.getInstance().resetPassword(user, callback);
    }
}
