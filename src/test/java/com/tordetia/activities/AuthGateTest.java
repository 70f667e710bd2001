/*
 * Checks MainActivity.require, which runs an action only once the required AuthLevel is met. Each
 * step of the gate is played by hand. The test takes the intent main started, builds that
 * activity, fills in and submits its form, and waits for it to finish. It then returns the result
 * code through receiveResult, which is what prompts main to continue. An AtomicInteger counts
 * runs, so the test can tell when the action fired and whether it fired more than once.
 */
package com.tordetia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.models.Team;
import com.tordetia.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

/** A guarded action asks for sign-in, then for a team, then runs. */
public class AuthGateTest extends AppTest {
    @Test
    public void teamGateSignsInCreatesATeamThenRunsTheAction() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicInteger ran = new AtomicInteger();
        // With no user, the HasTeam level first asks for sign-in.
        main.require(BaseActivity.AuthLevel.HasTeam, ran::incrementAndGet);

        Intent signInIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signInIntent.getComponent().getClassName());
        SigninActivity signIn = Robolectric.buildActivity(SigninActivity.class, signInIntent).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText("Gate Keeper");
        ((EditText) signIn.findViewById(R.id.user_email)).setText("gate@example.com");
        ((EditText) signIn.findViewById(R.id.user_password)).setText("secret1");
        signIn.findViewById(R.id.confirm_button).performClick();
        // Submission completes asynchronously, and isFinishing turns true once the account is
        // created.
        waitUntil(signIn::isFinishing);
        // Without this call main never learns the result; only the code is forwarded, with no
        // data.
        shadowOf(main).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), null);
        // Signing in meets only half of HasTeam, so the action waits and main starts team creation
        // next.
        assertEquals(0, ran.get());

        Intent createIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateTeamActivity.class.getName(), createIntent.getComponent().getClassName());
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.team_name)).setText("Gulls");
        create.findViewById(R.id.create_team_button).performClick();
        waitUntil(create::isFinishing);
        shadowOf(main).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        // The action runs exactly once, after the team is created.
        assertEquals(1, ran.get());
        assertEquals("Gulls", Team.getCurrent().getName());
        assertTrue(User.isSignedIn());
    }

    @Test
    public void cancelledSignInDoesNotRunTheAction() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicInteger ran = new AtomicInteger();
        main.require(BaseActivity.AuthLevel.SignedIn, ran::incrementAndGet);
        Intent signInIntent = shadowOf(main).getNextStartedActivity();
        // A cancelled sign-in drops the pending action rather than keeping it for later.
        shadowOf(main).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ran.get());
        assertFalse(User.isSignedIn());

        signUp();
        // Once already signed in, require runs the action immediately and starts no activity.
        main.require(BaseActivity.AuthLevel.SignedIn, ran::incrementAndGet);
        assertEquals(1, ran.get());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
