/*
 * Models a team and keeps the user's selected team as a static cache backed by JSON in app
 * preferences. setAsCurrent writes and caches a team and broadcasts USER_UPDATED when the stored
 * JSON changes. getCurrent loads the cache lazily, and clearCurrent removes it. save, upgrade and
 * join route their result through TeamResponseHandler, so the returned team becomes the selected
 * one. fetchAll reconciles the selection with the server's team list, and delete clears it when
 * the selected team is deleted.
 */
package com.tordetia.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.tordetia.R;
import com.tordetia.TordetiaApplication;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiError;
import com.tordetia.api.ApiService;
import com.tordetia.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Team implements ApiModel, Trackable {
    /**
     * In-memory copy of the selected team; null means it is not yet loaded from preferences or no
     * team is selected.
     */
    private static Team currentTeam;
    private static final String kCurrentTeamKey = "sc:current_team";
    /**
     * The server-assigned fields here are marked serialize = false, and an update passes the id as
     * a separate argument.
     */
    @Expose(serialize = false)
    private Integer id;
    @Expose
    private String name;
    @Expose
    private int age;
    @Expose
    private int weeklyPractices;
    @Expose(serialize = false)
    private String logo;
    @Expose(serialize = false)
    private boolean premium;
    @Expose(serialize = false)
    private String invitationCode;
    @Expose(serialize = false)
    private Club club;
    @Expose
    private List<User> users;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public int getWeeklyPractices() {
        return weeklyPractices;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isCurrentTeam() {
        return Objects.equals(this.id, Team.getCurrentId());
    }

    public String getLogo() {
        return logo;
    }

    /**
     * A team without a server id has not been created yet; save uses this to choose create over
     * update.
     */
    public boolean isNew() {
        return id == null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setWeeklyPractices(int weeklyPractices) {
        this.weeklyPractices = weeklyPractices;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getInvitationUrl() {
        return "https://app.example/teams/" + this.invitationCode + "/invite";
    }


    public Club getClub() {
        return club;
    }

    public Team(String name, int age, int weeklyPractices) {
        this.name = name;
        this.age = age;
        this.weeklyPractices = weeklyPractices;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Tracks a switch only when a team with a different id was selected before.
     */
    public void setAsCurrent() {
        if (currentTeam != null && !Objects.equals(id, currentTeam.getId())) {
            EventTracker.track("Switched teams", this);
        }

        final SharedPreferences appPrefs = TordetiaApplication.getAppPrefs();
        // A plain Gson ignores the Expose flags, so every instance field, including id, logo and
        // club, goes into the stored JSON and comes back in getCurrent.
        final Gson gson = new Gson();

        String persisted = TordetiaApplication.getAppPrefs().getString(kCurrentTeamKey, null);
        String currentState = gson.toJson(this);

        // When the JSON equals what is stored, nothing is written, cached or broadcast; getCurrent
        // can still rebuild the team from the stored copy.
        if (Objects.equals(currentState, persisted)) {
            return;
        }

        appPrefs.edit().putString(kCurrentTeamKey, gson.toJson(this)).apply();
        Team.currentTeam = this;

        // USER_UPDATED tells local listeners that the selected team changed.
        final Intent intent = new Intent("USER_UPDATED");
        LocalBroadcastManager.getInstance(TordetiaApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Loads the stored JSON only while the cache is empty; with nothing stored, it returns null.
     */
    public static Team getCurrent() {
        if (Team.currentTeam == null) {
            final String teamData = TordetiaApplication.getAppPrefs().getString(kCurrentTeamKey, null);

            if (teamData != null) {
                final Gson gson = new Gson();
                Team.currentTeam = gson.fromJson(teamData, Team.class);
            }
        }

        return Team.currentTeam;
    }

    /**
     * commit writes synchronously, so the key is gone from disk before the cache is reset.
     */
    static void clearCurrent() {
        TordetiaApplication.getAppPrefs().edit().remove(kCurrentTeamKey).commit();
        Team.currentTeam = null;
    }

    public static Integer getCurrentId() {
        final Team currentTeam = Team.getCurrent();
        return currentTeam != null ? currentTeam.getId() : null;
    }

    public static boolean hasSelectedTeam() { return Team.getCurrent() != null; }

    /**
     * Both branches go through TeamResponseHandler, so a created or updated team becomes the
     * selected team.
     */
    public void save(ApiCallback<Team> callback) {
        if (isNew()) {
            ApiService.getInstance().createTeam(this, new TeamResponseHandler(callback));
        } else {
            ApiService.getInstance().updateTeam(id, this, new TeamResponseHandler(callback));
        }
    }

    public void upgrade(ApiCallback<Team> callback) {
        ApiService.getInstance().upgradeTeam(id, new TeamResponseHandler(callback));
    }

    /**
     * Joining by invitation code also selects the joined team once it comes back.
     */
    public static void join(String code, ApiCallback<Team> callback) {
        ApiService.getInstance().joinTeam(code, new TeamResponseHandler(callback));
    }

    public void removeCoach(Integer coachId, ApiCallback<Void> callback) {
        final Integer teamId = this.getId();
        ApiService.getInstance().leaveTeam(teamId, coachId, callback);
    }

    public void delete(ApiCallback<Void> callback) {
        final Integer id = getId();
        // The selected team is cleared here, before the caller's callback runs, when it is the
        // team being deleted and the call reported no error.
        ApiService.getInstance().deleteTeam(id, (response, error) -> {
            final Integer currentId = Team.getCurrentId();
            if (error == null && currentId != null && currentId.equals(id)) {
                Team.clearCurrent();
            }

            callback.complete(response, error);
        });
    }

    /**
     * Reconciles the selection with the server list before handing the list on. For example, if
     * team 7 is selected and the server returns teams 3 and 5, a toast names the old team and team
     * 3 becomes current. If team 7 is returned, that fresh copy is stored instead. An empty list
     * clears the selection and broadcasts USER_UPDATED, and on error the selection is untouched.
     */
    public static void fetchAll(ApiCallback<List<Team>> callback) {
        ApiService.getInstance().loadTeams((response, error) -> {
            if (error == null) {
                final Team team = Team.getCurrent();
                if (response != null && !response.isEmpty()) {
                    final Team firstTeam = response.get(0);
                    if (team != null) {
                        // Search the current team in the response
                        Integer currentId = team.getId();
                        boolean found = false;
                        for (int i = 0; i < response.size(); i++) {
                            final Team item = response.get(i);

                            if (currentId.equals(item.getId())) {
                                found = true;
                                // Selecting the returned item refreshes the stored copy with the
                                // server's data and broadcasts only if that data changed.
                                item.setAsCurrent();
                                break;
                            }
                        }

                        if (!found) {
                            final Context context = TordetiaApplication.getAppContext();
                            Toast.makeText(context, context.getString(R.string.no_longer_coach, team.getName()), Toast.LENGTH_LONG).show();
                            firstTeam.setAsCurrent();
                        }

                    } else {
                        firstTeam.setAsCurrent();
                    }
                } else if (team != null) {
                    Team.clearCurrent();

                    final Intent intent = new Intent("USER_UPDATED");
                    LocalBroadcastManager.getInstance(TordetiaApplication.getAppContext()).sendBroadcast(intent);
                }
            }

            // A null list reaches the caller as an empty list, so callers need not check for null.
            if (response == null) {
                callback.complete(new ArrayList<>(), error);
            } else {
                callback.complete(response, error);
            }
        });
    }

    /**
     * Tracking identifies a team only by its id, under "_team_id".
     */
    @NonNull
    @Override
    public Map<String, Object> trackingProperties() {
        final HashMap<String, Object> properties = new HashMap<>();
        properties.put("_team_id", id);

        return properties;
    }

    /**
     * Wraps a caller's callback so any returned team is made current before the caller sees it; a
     * null callback fails at construction.
     */
    private static class TeamResponseHandler implements ApiCallback<Team> {
        private final ApiCallback<Team> callback;

        TeamResponseHandler(ApiCallback<Team> callback) {
            Objects.requireNonNull(callback);
            this.callback = callback;
        }

        @Override
        public void complete(Team response, ApiError error) {
            if (response != null) {
                response.setAsCurrent();
            }

            callback.complete(response, error);
        }
    }

}
