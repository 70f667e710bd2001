/*
 * Robolectric tests of a coach joining an existing team from the settings tab. openJoinDialog
 * creates a coach with a team, signs out, signs up a second user, opens settings and taps the join
 * entry. It stores the team and the fragment in fields that assertJoined reads, so each test calls
 * it first. A code goes in either by typing it and pressing the dialog's neutral button, or by
 * scanning: the test sees the camera request, grants the permission, waits for the barcode view
 * and feeds it decode results through decoded(). The SilentBeep shadow, registered by @Config,
 * replaces BeepManager's playBeepSound in every test here.
 */
package com.tordetia.user.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.shared.qrcode.QRCodeScanner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Join a team from the settings tab by its invitation code or by scanning its QR code. */
@Config(shadows = JoinTeamTest.SilentBeep.class)
public class JoinTeamTest extends AppTest {
    /**
     * The speaker is a device: the scanner's beep plays nothing here. (Robolectric can't close the beep's
     * asset descriptor without --add-opens java.base/java.io=ALL-UNNAMED on the test JVM.)
     */
    @Implements(BeepManager.class)
    public static class SilentBeep {
        @Implementation
        protected MediaPlayer playBeepSound() {
            // No MediaPlayer is made, so no beep asset is opened.
            return null;
        }
    }

    /**
     * Set by openJoinDialog; read by assertJoined and the scan test.
     */
    private Team team;
    private SettingsFragment settings;

    /** Another coach's team exists; a new coach without a team opens the join dialog from settings. */
    private AlertDialog openJoinDialog() {
        team = signUpWithTeam();
        // After signing out, the next signUp gives a user with no team, who can join the first
        // coach's team.
        User.signOut();
        signUp();
        settings = openSettings();
        tapText(settings.getView(), settings.getString(R.string.join_existing_team));
        return shownAlert();
    }

    private void assertJoined() {
        // Polls until the current team id is the joined team's.
        waitUntil(() -> team.getId().equals(Team.getCurrentId()));
        List<Team> mine = call(Team::fetchAll);
        // The server's team list for this user must have the joined team first.
        assertEquals(team.getId(), mine.get(0).getId());
        // The test takes "Eagles" as that team's name shown in settings.
        waitUntil(() -> findText(settings.getView(), "Eagles") != null);
    }

    @Test
    public void joinsByTypedCode() {
        AlertDialog dialog = openJoinDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText(team.getInvitationCode());
        // The neutral button submits the typed code.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertJoined();
    }

    @Test
    public void wrongCodeShowsTheServersError() {
        AlertDialog dialog = openJoinDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText("NOPE42");
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("No team has that invitation code", alertMessage());
        // After the rejection no team is current.
        assertNull(Team.getCurrent());
    }

    @Test
    public void joinsByScanningTheInvitationAfterCameraPermission() throws ReflectiveOperationException {
        AlertDialog dialog = openJoinDialog();
        View window = dialog.getWindow().getDecorView();
        tapText(window, settings.getString(R.string.qr_code_activate));
        // The first tap asks for the camera with request code 2; with no grant yet, the dialog
        // shows the permission-required text.
        assertEquals(2, shadowOf(settings.requireActivity()).getLastRequestedPermission().requestCode);
        waitUntil(() -> findText(window, settings.getString(R.string.camera_permission_is_required)) != null);

        shadowOf(settings.requireActivity().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records the request but never answers it, so the test grants the permission
        // and delivers the result itself with the same code 2.
        settings.requireActivity().onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The scanner view appears only after the grant is handled.
        waitUntil(() -> first(window, DecoratedBarcodeView.class) != null);
        BarcodeView camera = first(window, DecoratedBarcodeView.class).getBarcodeView();

        // A QR text that is not an invitation gives the wrong-code toast and joins nothing.
        decoded(camera, "https://example.com/hello");
        assertEquals(settings.getString(R.string.qr_code_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(Team.getCurrent());
        decoded(camera, team.getInvitationUrl());
        assertJoined();

        // Closing the dialog paused the scanner; activating it again resumes the camera view it already shows.
        QRCodeScanner scanner = first(window, QRCodeScanner.class);
        scanner.activateScanner((view, value) -> {});
        // One child means the camera view was reused, not added a second time.
        assertEquals(1, scanner.getChildCount());
    }

    /** Hands the camera view a decoded text as its decoder thread does: a decode-succeeded message to its result handler. */
    private static void decoded(BarcodeView camera, String text) throws ReflectiveOperationException {
        // resultHandler is a private field of BarcodeView, so reflection is needed to reach it.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(camera)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // Runs the posted message on the main looper so its handling is done before the asserts.
        ShadowLooper.idleMainLooper();
    }
}
