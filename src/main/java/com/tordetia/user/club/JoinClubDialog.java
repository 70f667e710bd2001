/*
 * A FrameLayout holding one invitation-code field that, on construction, builds and shows an
 * AlertDialog around itself. Pressing Join sends the entered code through UserService.joinClub;
 * only on success does the callback dismiss the dialog and run the optional listener. Errors are
 * left to UserService's handling.
 */
package com.tordetia.user.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tordetia.R;
import com.tordetia.user.UserService;
import com.tordetia.util.DeviceUtils;
import com.tordetia.util.EventTracker;

public class JoinClubDialog extends FrameLayout {

    private final AlertDialog alertDialog;
    private final EditText codeText;
    private Runnable onDone;

    public JoinClubDialog(@NonNull Context context) {
        this(context, null);
    }

    public JoinClubDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoinClubDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        codeText = new EditText(context);
        codeText.setHint(R.string.enter_club_invitation_code);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 10 dp margin is converted to pixels because layout margins are given in pixels.
        int margin = (int) DeviceUtils.dpToPixel(context, 10);
        layoutParams.setMargins(margin, margin, margin, margin);
        codeText.setLayoutParams(layoutParams);
        addView(codeText);
        // show() runs here, so constructing this view is enough to display the dialog; the field
        // keeps the shown dialog for dismissing it later.
        alertDialog = new AlertDialog.Builder(context)
                .setView(this)
                .setTitle(context.getString(R.string.join_club))
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(context.getString(R.string.join), (dialog, which) -> joinClub(codeText.getText().toString()))
                .show();

        EventTracker.track("Viewed join club");
    }

    /**
     * The join only happens on a later click, so setting the listener right after construction is
     * in time.
     */
    public void setOnJoinListener(Runnable onDone) {
        this.onDone = onDone;
    }


    private void joinClub(String code) {
        UserService.joinClub(getContext(), code, (result, error) -> {
            // Nothing is done on error here, since UserService already reported it.
            if (error == null) {
                alertDialog.dismiss();
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

}
