/*
 * Drives SigninActivity under Robolectric through sign-up, sign-in, failed attempts and the
 * reset-password dialog, then checks the stored User, the current Team and the ApiService token.
 * Each screen test builds a fresh activity with open, fills the fields, presses confirm and then
 * waits for the activity to finish or reads the alert it shows. Sign-in tests first sign up
 * through the AppTest helpers and sign out, so the account exists but no user is current. One test
 * listens to OkHttp's java.util.logging logger, and another feeds a raw JSON body straight into
 * the Retrofit converter.
 */
package com.tordetia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.api.ApiService;
import com.tordetia.models.Team;
import com.tordetia.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/** Sign up, sign in and reset the password from SigninActivity. */
public class SigninTest extends AppTest {
    /**
     * Builds and sets up the activity, then clicks the toggle when signIn is true, which switches
     * the form to sign-in before any field is filled. A null name leaves the name field untouched,
     * which is what sign-in calls pass because that field is hidden in that mode.
     */
    private static SigninActivity open(boolean signIn, String name, String email, String password) {
        SigninActivity screen = Robolectric.buildActivity(SigninActivity.class).setup().get();
        if (signIn)
            screen.findViewById(R.id.signup_toggle).performClick();
        if (name != null)
            ((EditText) screen.findViewById(R.id.user_name)).setText(name);
        ((EditText) screen.findViewById(R.id.user_email)).setText(email);
        ((EditText) screen.findViewById(R.id.user_password)).setText(password);
        return screen;
    }

    private static void confirm(SigninActivity screen) {
        screen.findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void signUpMakesTheNewCoachCurrent() {
        // The email has spaces on both sides and sign-up is still expected to succeed, so the
        // screen must cope with the padded address.
        SigninActivity screen = open(false, "Ann Lee", " ann@example.com ", "secret1");
        confirm(screen);
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(User.isSignedIn());
        assertEquals("Ann Lee", User.getCurrent().getName());
        // Signing the new user in again through the AppTest helper must give back the same id as
        // the current user.
        assertEquals(User.getCurrent().getId(), signIn(User.getCurrent()).getId());
    }

    @Test
    public void signInStoresTheUserAndPicksTheirTeam() {
        Team team = signUpWithTeam();
        User me = User.getCurrent();
        // Signing out clears the current user but keeps the account and its team, so the sign-in
        // below starts signed out.
        User.signOut();

        SigninActivity screen = open(true, null, me.getEmail(), "secret1");
        // Sign-in mode hides the name field, which is why open was given null for it.
        assertEquals(View.GONE, screen.findViewById(R.id.user_name).getVisibility());
        confirm(screen);
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(User.isSignedIn());
        assertEquals(me.getId(), User.getCurrent().getId());
        // Signing in must also make the team created at sign-up the current one.
        assertEquals(team.getId(), Team.getCurrentId());
    }

    @Test
    public void signInKeepsThePasswordAndTokenOutOfTheLog() {
        User me = signUp();
        List<String> logged = new ArrayList<>();
        // The subclass stores each record's message instead of printing it, so every line OkHttp
        // logs during the sign-in can be scanned below.
        Handler handler = new ConsoleHandler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        try {
            signIn(me);
        } finally {
            okhttp.removeHandler(handler);
        }
        // A non-empty log proves logging was on, so the noneMatch check below cannot pass just
        // because nothing was written.
        assertFalse(logged.isEmpty());
        // Neither the password used at sign-up nor the token that sign-in stored may appear in any
        // logged line.
        assertTrue(logged.stream().noneMatch(line -> line.contains("secret1") || line.contains(ApiService.getInstance().getAuthToken())));
    }

    @Test
    public void aNullTokenInTheAnswerLeavesTheStoredOne() throws IOException {
        signUp();
        String token = ApiService.getInstance().getAuthToken();
        // Parses the body with the app's own Retrofit converter for User, so whatever token
        // handling that converter does runs exactly as it would for a server reply.
        User parsed = ApiService.getInstance().retrofit.<User>responseBodyConverter(User.class, new Annotation[0])
                .convert(ResponseBody.create("{\"user\": {\"name\": \"Ann Lee\"}, \"meta\": {\"auth_token\": null}}", null));
        assertEquals("Ann Lee", parsed.getName());
        // The explicit null auth_token in meta must leave the token saved at sign-up in place.
        assertEquals(token, ApiService.getInstance().getAuthToken());
    }

    @Test
    public void signUpWithABadEmailShowsTheServersValidationError() {
        SigninActivity screen = open(false, "Ann Lee", "ann-at-example", "secret1");
        confirm(screen);
        // The server's message is compared after trim, so whitespace around it in the alert does
        // not matter.
        assertEquals("email is invalid", alertMessage().trim());
        assertFalse(screen.isFinishing());
        // After the failed request the confirm button must be usable again so the user can retry.
        assertTrue(screen.findViewById(R.id.confirm_button).isEnabled());
        assertFalse(User.isSignedIn());
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersError() {
        User me = signUp();
        User.signOut();
        SigninActivity screen = open(true, null, me.getEmail(), "wrong-one");
        confirm(screen);
        assertEquals("Invalid email or password", alertMessage());
        assertFalse(screen.isFinishing());
        assertFalse(User.isSignedIn());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resetPasswordAsksForTheEmailWhenBlank() {
        User me = signUp();
        User.signOut();
        // Email and password are left empty so that pressing reset has to ask for the address in a
        // dialog.
        SigninActivity screen = open(true, null, "", "");
        assertReadable(screen.findViewById(R.id.signup_toggle));
        assertReadable(screen.findViewById(R.id.reset_password_button));
        screen.findViewById(R.id.reset_password_button).performClick();
        // The pattern binds d only when the latest dialog is an AlertDialog, so isShowing is never
        // called on null or on another dialog type.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        View send = ask.getButton(DialogInterface.BUTTON_POSITIVE);
        // The send button starts disabled while the dialog's email field is blank.
        assertFalse(send.isEnabled());
        EditText email = first(ask.getWindow().getDecorView(), EditText.class);
        // The spaces around the address check that a padded entry still counts as filled in.
        email.setText(" " + me.getEmail() + " ");
        assertTrue(send.isEnabled());
        send.performClick();
        waitUntil(() -> findText(screen.getWindow().getDecorView(), screen.getString(R.string.reset_password_success)) != null);
        // Once the success message is shown, the reset button is enabled again.
        assertTrue(screen.findViewById(R.id.reset_password_button).isEnabled());
    }
}
