/*
 * Builds a full-screen RecyclerView page from call_to_unlock_page that offers two buttons, one to
 * create a team and one to join one. Each button asks the hosting BaseActivity to require a
 * signed-in user and runs its action in the callback passed to require. A successful join sends
 * the local USER_UPDATED broadcast, which LibraryFragment listens for to re-check whether the user
 * is signed in.
 */
package com.tordetia.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.CreateTeamActivity;
import com.tordetia.user.team.JoinTeamDialog;

public class UnlockExercisePageViewHolder extends RecyclerView.ViewHolder
{
    public UnlockExercisePageViewHolder(Context context)
    {
        super(createUnlockView(context));
    }

    private static View createUnlockView(Context context)
    {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.call_to_unlock_page, null);
        // MATCH_PARENT in both directions makes the page fill the list, unlike the flag row, which
        // only fits its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        View createTeam = view.findViewById(R.id.btnCreateTeamPlaceholder);
        // context is cast to BaseActivity when the button is clicked, so the holder must be
        // created with an activity that extends BaseActivity.
        createTeam.setOnClickListener(v -> {
            ((BaseActivity) context).require(BaseActivity.AuthLevel.SignedIn, () -> {
                context.startActivity(new Intent(context, CreateTeamActivity.class));
            });
        });

        View joinTeam = view.findViewById(R.id.btnJoinTeamPlaceholder);
        joinTeam.setOnClickListener(v -> {
            ((BaseActivity) context).require(BaseActivity.AuthLevel.SignedIn, () -> {
                // The join listener is attached inside the require callback, so it is only set up
                // once the user is signed in.
                new JoinTeamDialog(context).setOnJoinListener(() -> {
                    // let listeners know the user has changed
                    LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
                    // The action string must match the filter LibraryFragment registers, or its
                    // receiver will not be called.
                    bm.sendBroadcast(new Intent("USER_UPDATED"));
                });
            });
        });

        return view;
    }
}
