/*
 * Wraps three model calls (joining a team by code, removing a coach from the current team, joining
 * a club for the current user) so any error is first shown through ErrorHandler and the result and
 * error are then passed on to the caller. removeCoachFromTeam and joinClub act on the current team
 * or user, which must exist.
 */
package com.tordetia.user;

import android.content.Context;

import com.tordetia.api.ApiCallback;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.util.ErrorHandler;

public class UserService {

    public static void joinTeam(Context context, String invitationCode, ApiCallback<Team> callback) {
        Team.join(invitationCode, (team, error) -> {
            if (error != null) {
                new ErrorHandler(context, error).handle();
            }
            // The callback runs on failure too, so callers can tell success from failure by
            // whether error is null.
            callback.complete(team, error);
        });
    }

    public static void removeCoachFromTeam(Context context, Integer coachId, ApiCallback<Void> callback) {
        Team team = Team.getCurrent();
        team.removeCoach(coachId, (result, error) -> {
            if (error != null) {
                new ErrorHandler(context, error).handle();
            }
            callback.complete(result, error);
        });
    }

    public static void joinClub(Context context, String clubInvitationCode, ApiCallback<User> callback) {
        User.getCurrent().joinClub(clubInvitationCode, (result, error) -> {
            if (error != null) {
                new ErrorHandler(context, error).handle();
            }
            callback.complete(result, error);
        });
    }

}
