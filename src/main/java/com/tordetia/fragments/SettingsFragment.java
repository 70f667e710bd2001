/*
 * Renders the settings screen, switching between signed-in and signed-out groups of options and
 * filling in the current team card, club option and subscription entry. setViewState is the single
 * refresh routine. It runs on resume, after sign-out, after a team or club join dialog reports
 * success, and whenever a local "USER_UPDATED" broadcast arrives. The receiver is created in
 * onCreateView, registered in onViewCreated and unregistered in onDestroyView, so those lifecycle
 * steps must stay in this order. The filters module is injected from the host activity's component
 * in onCreate, before any click can reach signout.
 */
package com.tordetia.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.CreateTeamActivity;
import com.tordetia.activities.ManageTeamsActivity;
import com.tordetia.activities.SigninActivity;
import com.tordetia.library.shared.SharedFiltersModule;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.transformers.CircleTransformer;
import com.tordetia.user.club.JoinClubDialog;
import com.tordetia.user.coach.ManageCoachesActivity;
import com.tordetia.user.profile.ProfileActivity;
import com.tordetia.user.team.JoinTeamDialog;
import com.tordetia.util.EventTracker;
import com.tordetia.views.SettingsMenuOption;

import java.util.List;

import javax.inject.Inject;

public class SettingsFragment extends BaseFragment {
    /**
     * Views shown together only while a user is signed in and hidden together otherwise.
     */
    @BindViews({R.id.settings_edit_profile, R.id.settings_manage_teams, R.id.settings_join_team, R.id.settings_join_club, R.id.settings_sign_out, R.id.settings_current_team_container, R.id.settings_edit_team})
    List<View> signedInViews;

    /**
     * The opposite group: shown only while nobody is signed in.
     */
    @BindViews({R.id.settings_sign_in, R.id.settings_no_team_container})
    List<View> signedOutViews;

    @BindView(R.id.settings_app_version)
    TextView appVersion;

    @BindView(R.id.settings_team_avatar)
    ImageView teamAvatar;

    @BindView(R.id.settings_team_name)
    TextView teamName;

    @BindView(R.id.settings_team_is_premium)
    TextView teamIsPremium;

    @BindView(R.id.settings_team_premium_badge)
    TextView teamPremiumBadge;

    @BindView(R.id.settings_team_subtitle)
    TextView teamSubtitle;

    @BindView(R.id.settings_edit_profile)
    SettingsMenuOption editProfileOption;

    @BindView(R.id.settings_manage_coaches)
    SettingsMenuOption manageCoachesOption;

    @BindView(R.id.settings_edit_team)
    SettingsMenuOption editTeamOption;

    @BindView(R.id.settings_manage_teams)
    SettingsMenuOption manageTeamsOption;

    @BindView(R.id.settings_join_club)
    SettingsMenuOption joinClubOption;

    @BindView(R.id.settings_current_team_container)
    View currentTeamContainer;

    @BindView(R.id.current_team_view)
    View currentTeamView;

    @BindView(R.id.settings_no_team_container)
    View noTeamContainer;

    @BindView(R.id.settings_manage_team_container)
    View manageTeamContainer;

    @BindView(R.id.settings_manage_subscriptions)
    SettingsMenuOption manageSubscriptionOption;

    /**
     * Created in onCreateView so that it already exists when onViewCreated registers it.
     */
    private BroadcastReceiver broadcastReceiver;

    // Inject arrives on DI
    @Inject
    SharedFiltersModule sharedLibraryFiltersModule;

    /**
     * The host must be a BaseActivity; its component fills sharedLibraryFiltersModule.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity)getActivity()).getComponent().inject(this);
    }

    @OnClick
    void showSignIn() {
        startActivity(new Intent(getActivity(), SigninActivity.class));
    }

    @OnClick
    void signout() {
        // Cached library filter data is cleared, then the user is signed out and the screen
        // re-rendered in its signed-out state.
        sharedLibraryFiltersModule.invalidateCachedData();
        User.signOut();
        setViewState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Refreshes the whole screen whenever a user-update broadcast arrives.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refresh the view when the user has been updated.
                setViewState();
            }
        };


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a context both registration and the version text are skipped; onDestroyView
        // makes the same check before unregistering.
        if (getContext() == null) {
            return;
        }

        IntentFilter filter = new IntentFilter("USER_UPDATED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);

        // The version name and code are fixed literals passed into the formatted version string.
        String versionText = getContext().getResources().getString(R.string.settings_app_version,
                "2.1.10",
                106);
        appVersion.setText(versionText);

        setupManageSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in activities started from here show up on return.
        setViewState();
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);

        // An analytics event is recorded only when this tab becomes selected, not when it is
        // deselected.
        if (isSelected) {
            EventTracker.track("Viewed settings");
        }
    }

    @OnClick
    void showProfile() {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
    }

    @OnClick
    void joinTeam() {
        ((BaseActivity) getActivity()).require(BaseActivity.AuthLevel.SignedIn, () -> {
            JoinTeamDialog dialog = new JoinTeamDialog(getContext());
            // The screen is refreshed after a successful join so the new team appears.
            dialog.setOnJoinListener(this::setViewState);
        });
    }

    @OnClick
    void createTeam() {
        ((BaseActivity) getActivity()).require(BaseActivity.AuthLevel.SignedIn, () -> {
            startActivity(new Intent(getActivity(), CreateTeamActivity.class));
        });
    }

    @OnClick
    void manageCoaches() {
        startActivity(new Intent(getActivity(), ManageCoachesActivity.class));
    }

    @OnClick
    void manageTeams() {
        startActivity(new Intent(getActivity(), ManageTeamsActivity.class));
    }

    @OnClick
    void editTeam() {
        Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
        // The current team is passed under "team" to the team activity.
        intent.putExtra("team", Team.getCurrent());

        startActivity(intent);
    }

    @OnClick
    void joinClub() {
        JoinClubDialog dialog = new JoinClubDialog(getContext());
        // The same refresh after joining a club, which updates the club option's title.
        dialog.setOnJoinListener(this::setViewState);
    }

    @OnClick
    void manageSubscriptions() {
        EventTracker.track("Viewed manage subscriptions");
        // Opens the store subscriptions page through any app that handles ACTION_VIEW for that
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        startActivity(intent);
    }

    private void setupManageSubscriptions() {
        User user = User.getCurrent();
        // Leaves visibility unchanged when there is no current user or the view is not bound.
        if (user != null && manageSubscriptionOption != null) {
            boolean hasSub = user.hasActiveSubscriptions();
            manageSubscriptionOption.setVisibility(hasSub ? View.VISIBLE : View.GONE);
        }
    }

    private void setupTeamView() {
        Team team = Team.getCurrent();
        // The team card is filled only for a signed-in user with a current team; otherwise the "no
        // team" container is shown.
        if (User.isSignedIn() && team != null) {
            teamName.setText(team.getName());

            teamIsPremium.setVisibility(team.isPremium() ? View.VISIBLE : View.GONE);
            teamPremiumBadge.setVisibility(team.isPremium() ? View.VISIBLE : View.GONE);

            currentTeamView.setBackgroundResource(team.isPremium() ? R.drawable.bg_settings_premium_team_container : R.color.colorPrimaryDark);

            // Falls back to the app logo when the team has no logo.
            RequestCreator creator = team.getLogo() == null ? Picasso.get().load(R.drawable.tordetia_logo) : Picasso.get().load(team.getLogo());

            teamIsPremium.setVisibility(team.isPremium() ? View.VISIBLE : View.GONE);

            // The image is fitted to the avatar view and cropped to a circle.
            creator.fit().transform(new CircleTransformer()).into(teamAvatar);

            // The weekly practice count both picks the plural form and fills the second format
            // argument; age fills the first.
            teamSubtitle.setText(getContext().getResources().getQuantityString(R.plurals.team_subtitle, team.getWeeklyPractices(),
                    team.getAge(),
                    team.getWeeklyPractices()));

            noTeamContainer.setVisibility(View.GONE);
            currentTeamContainer.setVisibility(View.VISIBLE);
            manageTeamContainer.setVisibility(View.VISIBLE);
        }
        else {
            // Resets the premium styling so a previously premium team leaves no trace.
            currentTeamView.setBackgroundResource(R.color.colorPrimaryDark);
            teamIsPremium.setVisibility(View.GONE);

            currentTeamContainer.setVisibility(View.GONE);
            noTeamContainer.setVisibility(View.VISIBLE);
            manageTeamContainer.setVisibility(View.GONE);
        }
    }

    private void setupClubView() {
        Team team = Team.getCurrent();
        User user = User.getCurrent();
        // The team's club takes precedence over the user's own club name; either one disables
        // joining.
        if (team != null && team.getClub() != null) {
            joinClubOption.setEnabled(false);
            joinClubOption.setTitle(getString(R.string.member_of, team.getClub().getName()));
        }
        else if (user.getClubName() != null) {
            joinClubOption.setEnabled(false);
            joinClubOption.setTitle(getString(R.string.member_of, user.getClubName()));
        }
        else {
            joinClubOption.setEnabled(true);
            joinClubOption.setTitle(getString(R.string.join_club));
        }
    }

    private void setViewState() {
        if (User.isSignedIn()) {
            for (View v : signedInViews) {
                v.setVisibility(View.VISIBLE);
            }

            for (View v : signedOutViews) {
                v.setVisibility(View.GONE);
            }

            // Only reached while signed in, where a current user is expected.
            editProfileOption.setSubtitle(User.getCurrent().getEmail());

            setupClubView();

            setupManageSubscriptions();
        } else {
            for (View v : signedInViews) {
                v.setVisibility(View.GONE);
            }

            for (View v : signedOutViews) {
                v.setVisibility(View.VISIBLE);
            }

            // The subscription entry is hidden when signed out, whatever setupManageSubscriptions
            // last decided.
            manageSubscriptionOption.setVisibility(View.GONE);
        }

        manageCoachesOption.setSubtitle(getString(R.string.manage_team_description));

        // Falls back to the literal "NO NAME" subtitle when no team is selected.
        if (Team.hasSelectedTeam()) {
            editTeamOption.setSubtitle(Team.getCurrent().getName());
        } else {
            editTeamOption.setSubtitle("NO NAME");
        }

        // Runs in both states, and also hides the team containers when signed out.
        setupTeamView();
    }

    @Override
    protected int getTitleId() {
        return R.string.settings_title;
    }

    @Override
    protected int getLayoutIdentifier() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unregistering when detached, matching the registration guard in onViewCreated.
        if(getContext() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }
}
