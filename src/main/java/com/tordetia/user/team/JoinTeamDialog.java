/*
 * Shows a dialog for joining a team, either by typing an invitation code or by scanning a QR code.
 * Building the view also builds and shows its AlertDialog, so creating an instance is enough to
 * display it. Typed codes go through the join button and scanned ones through the scanner
 * callback, and both end in joinTeam. Every way of closing the dialog turns the scanner off.
 */
package com.tordetia.user.team;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tordetia.R;
import com.tordetia.shared.qrcode.QRCodeScanner;
import com.tordetia.user.UserService;
import com.tordetia.util.DeviceUtils;
import com.tordetia.util.EventTracker;

public class JoinTeamDialog extends LinearLayout {

    /**
     * Runs after a successful join; supplied through setOnJoinListener.
     */
    private Runnable onDone;

    private final EditText codeText;

    private final AlertDialog alertDialog;

    public JoinTeamDialog(Context context) {
        this(context, null);
    }

    public JoinTeamDialog(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructing this view shows the dialog at once and records the view event.
     */
    public JoinTeamDialog(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        codeText = new EditText(context);
        codeText.setInputType(InputType.TYPE_CLASS_TEXT);
        codeText.setLines(1);
        codeText.setHint(R.string.enter_team_invitation_code);
        codeText.setTextColor(Color.BLACK);

        final LayoutParams invitationParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 10 dp to pixels, for example 20 px on a screen with density 2.0.
        final int margin = (int) DeviceUtils.dpToPixel(context,10);
        invitationParams.setMargins(margin ,margin, margin, margin);
        codeText.setLayoutParams(invitationParams);

        // Accepts two code formats: a text prefix followed by the team id, or a link whose path
        // starts with "teams".
        final QRCodeScanner scanner = new QRCodeScanner(context, (source, key) -> {
            final String legacyScope = context.getString(R.string.qr_code_scope);
            if (key.startsWith(legacyScope)) {
                // replace drops every occurrence of the prefix, not only the leading one; the rest
                // is taken as the team id.
                final String teamId = key.replace(legacyScope, "");
                codeText.setText(teamId);
                joinTeam(teamId);
            } else {
                final Uri uri = Uri.parse(key);
                // A link such as one with path /teams/42 yields team id "42"; a path with fewer
                // than two segments falls through to the error toast.
                if (uri != null && uri.getPathSegments().size() > 1
                        && uri.getPathSegments().get(0).equals("teams")) {
                    final String teamId = uri.getPathSegments().get(1);
                    codeText.setText(teamId);
                    joinTeam(teamId);
                } else {
                    // Any other scanned content only shows a toast and joins nothing.
                    Toast.makeText(context, context.getString(R.string.qr_code_wrong),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The scanner is a square sized from a dimension resource.
        final int scannerSize = (int) (getResources().getDimension(R.dimen.qr_code_scanner));
        scanner.setLayoutParams(new ViewGroup.LayoutParams(
                scannerSize, scannerSize));

        addView(codeText);
        addView(scanner);

        // Dismiss, cancel and the negative button all deactivate the scanner, so the camera is
        // released however the dialog closes.
        alertDialog = new AlertDialog.Builder(context)
                .setView(this)
                .setTitle(context.getString(R.string.join_existing_team))
                .setOnDismissListener(dialog -> scanner.deActivateScanner())
                .setOnCancelListener(dialog -> scanner.deActivateScanner())
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    scanner.deActivateScanner();
                })
                .setNeutralButton(context.getString(R.string.join), (dialog, which) -> {
                    joinTeam(codeText.getText().toString());
                }).show();

        EventTracker.track("Viewed join team");
    }

    public void setOnJoinListener(final Runnable onDone) {
        this.onDone = onDone;
    }

    private void joinTeam(final String teamId) {
        // The dialog closes and onDone runs only on success. On error UserService shows it; the join
        // button has already closed the dialog, while a scan leaves it open.
        // setOnJoinListener must be called before a join can succeed.
        UserService.joinTeam(getContext(), teamId, (team, error) -> {
            if (error == null) {
                alertDialog.dismiss();
                onDone.run();
            }
        });
    }
}
