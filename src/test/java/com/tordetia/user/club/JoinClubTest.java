/*
 * Robolectric tests that join a club from the settings tab. join opens the settings, taps the club
 * entry, types the code into the first child of the dialog's JoinClubDialog view, and submits with
 * the neutral button. It keeps the opened fragment in a static field for the assertions that
 * follow. A valid code with spaces around it joins the club, and a wrong code shows the server's
 * error.
 */
package com.tordetia.user.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.models.User;

import org.junit.Test;

/** Join a club from the settings tab by its invitation code. */
public class JoinClubTest extends AppTest {
    /**
     * Set again by each call to join. Each test reads the fragment that its own join opened.
     */
    private static SettingsFragment settings;

    private static void join(String code) {
        settings = openSettings();
        tapText(settings.getView(), "Join a club");
        AlertDialog dialog = shownAlert();
        // first() searches the dialog's window for the JoinClubDialog view. Its first child is the
        // code field.
        JoinClubDialog view = first(dialog.getWindow().getDecorView(), JoinClubDialog.class);
        ((EditText) view.getChildAt(0)).setText(code);
        // The neutral button is the one that submits the code.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void joiningShowsTheClubAndDisablesTheOption() {
        signUpWithTeam();
        // The spaces around the code must not stop the join.
        join(" river1 ");
        waitUntil(() -> findText(settings.getView(), "Member of FC Riverside") != null);
        assertFalse(settings.getView().findViewById(R.id.settings_join_club).isEnabled());
        // The club name is checked on the server's copy of the user, not only on screen.
        assertEquals("FC Riverside", AppTest.<User>call(User::fetchMe).getClubName());
    }

    @Test
    public void wrongCodeShowsTheServersError() {
        signUpWithTeam();
        join("NOCLUB");
        // The alert shows the server's message. It is trimmed before comparing.
        assertEquals("club code is invalid", alertMessage().trim());
        // After a failed join, the local user still has no club.
        assertNull(User.getCurrent().getClubName());
    }
}
