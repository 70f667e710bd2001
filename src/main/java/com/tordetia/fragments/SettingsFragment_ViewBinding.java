/*
 * Binds SettingsFragment's views from its inflated layout, wires their clicks to the fragment's
 * handler methods, and releases all of it on unbind. The constructor looks up every view by id and
 * fails if one is absent or of the wrong type. It stores the option views in the fragment's fields
 * and attaches debouncing click listeners that call the fragment's methods. It also builds the
 * fragment's signedInViews and signedOutViews lists. unbind may run only once; it clears the
 * fragment's fields and the listeners, then lets the base binding unbind.
 */
package com.tordetia.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordetia.R;
import com.tordetia.views.SettingsMenuOption;

public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets it to null, and that is how a second unbind is detected.
   */
  private SettingsFragment target;

  /**
   * Each of these private view fields holds a view that got a click listener, so unbind can detach
   * it. Sign-in, sign-out, both join-team views and create-team have no matching fragment field
   * and are reachable only here.
   */
  private View joinClubView;

  private View editTeamView;

  private View showProfileView;

  private View manageTeamsView;

  private View manageCoachesView;

  private View manageSubscriptionsView;

  private View showSignInView;

  private View signoutView;

  private View joinTeamView;

  private View joinTeamAltView;

  private View createTeamView;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    // The base binding binds its own views first, from the same source view.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.settings_join_club, "field 'joinClubOption' and method 'joinClub'");
    // castView checks that the view is a SettingsMenuOption and throws with the field name if it
    // is not.
    target.joinClubOption = Utils.castView(view, R.id.settings_join_club, "field 'joinClubOption'", SettingsMenuOption.class);
    joinClubView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // runs, so a fast double tap reaches joinClub once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinClub();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_edit_team, "field 'editTeamOption' and method 'editTeam'");
    target.editTeamOption = Utils.castView(view, R.id.settings_edit_team, "field 'editTeamOption'", SettingsMenuOption.class);
    editTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_edit_profile, "field 'editProfileOption' and method 'showProfile'");
    target.editProfileOption = Utils.castView(view, R.id.settings_edit_profile, "field 'editProfileOption'", SettingsMenuOption.class);
    showProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_manage_teams, "field 'manageTeamsOption' and method 'manageTeams'");
    target.manageTeamsOption = Utils.castView(view, R.id.settings_manage_teams, "field 'manageTeamsOption'", SettingsMenuOption.class);
    manageTeamsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageTeams();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_manage_coaches, "field 'manageCoachesOption' and method 'manageCoaches'");
    target.manageCoachesOption = Utils.castView(view, R.id.settings_manage_coaches, "field 'manageCoachesOption'", SettingsMenuOption.class);
    manageCoachesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageCoaches();
      }
    });
    // These display views get no listener, so findRequiredViewAsType does the lookup and the type
    // check in one call.
    target.teamName = Utils.findRequiredViewAsType(source, R.id.settings_team_name, "field 'teamName'", TextView.class);
    target.teamIsPremium = Utils.findRequiredViewAsType(source, R.id.settings_team_is_premium, "field 'teamIsPremium'", TextView.class);
    target.teamPremiumBadge = Utils.findRequiredViewAsType(source, R.id.settings_team_premium_badge, "field 'teamPremiumBadge'", TextView.class);
    target.teamAvatar = Utils.findRequiredViewAsType(source, R.id.settings_team_avatar, "field 'teamAvatar'", ImageView.class);
    // Containers are kept as plain View because no cast is requested.
    target.manageTeamContainer = Utils.findRequiredView(source, R.id.settings_manage_team_container, "field 'manageTeamContainer'");
    view = Utils.findRequiredView(source, R.id.settings_manage_subscriptions, "field 'manageSubscriptionOption' and method 'manageSubscriptions'");
    target.manageSubscriptionOption = Utils.castView(view, R.id.settings_manage_subscriptions, "field 'manageSubscriptionOption'", SettingsMenuOption.class);
    manageSubscriptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageSubscriptions();
      }
    });
    target.teamSubtitle = Utils.findRequiredViewAsType(source, R.id.settings_team_subtitle, "field 'teamSubtitle'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.settings_app_version, "field 'appVersion'", TextView.class);
    target.noTeamContainer = Utils.findRequiredView(source, R.id.settings_no_team_container, "field 'noTeamContainer'");
    target.currentTeamContainer = Utils.findRequiredView(source, R.id.settings_current_team_container, "field 'currentTeamContainer'");
    target.currentTeamView = Utils.findRequiredView(source, R.id.current_team_view, "field 'currentTeamView'");
    // Bound only for its click method: the description names no field, and the private field below
    // is the only reference kept.
    view = Utils.findRequiredView(source, R.id.settings_sign_in, "method 'showSignIn'");
    showSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_sign_out, "method 'signout'");
    signoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signout();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_join_team, "method 'joinTeam'");
    joinTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinTeam();
      }
    });
    // The alternate join-team view calls the same joinTeam handler as settings_join_team.
    view = Utils.findRequiredView(source, R.id.settings_join_team_alt, "method 'joinTeam'");
    joinTeamAltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_create_team, "method 'createTeam'");
    createTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createTeam();
      }
    });
    // Looks up views already bound above a second time to fill the list. findRequiredView throws
    // rather than returning null, so all seven entries are present and listFilteringNull drops
    // none.
    target.signedInViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.settings_edit_profile, "field 'signedInViews'"), 
        Utils.findRequiredView(source, R.id.settings_manage_teams, "field 'signedInViews'"), 
        Utils.findRequiredView(source, R.id.settings_join_team, "field 'signedInViews'"), 
        Utils.findRequiredView(source, R.id.settings_join_club, "field 'signedInViews'"), 
        Utils.findRequiredView(source, R.id.settings_sign_out, "field 'signedInViews'"), 
        Utils.findRequiredView(source, R.id.settings_current_team_container, "field 'signedInViews'"), 
        Utils.findRequiredView(source, R.id.settings_edit_team, "field 'signedInViews'")
        );
    // Holds only the sign-in view and the no-team container; settings_join_team_alt and
    // settings_create_team are in neither list.
    target.signedOutViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.settings_sign_in, "field 'signedOutViews'"), 
        Utils.findRequiredView(source, R.id.settings_no_team_container, "field 'signedOutViews'")
        );
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's own fields are.
    SettingsFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the fragment's references into the view hierarchy; it uses the local
    // copy, since the field is already null.
    target.joinClubOption = null;
    target.editTeamOption = null;
    target.editProfileOption = null;
    target.manageTeamsOption = null;
    target.manageCoachesOption = null;
    target.teamName = null;
    target.teamIsPremium = null;
    target.teamPremiumBadge = null;
    target.teamAvatar = null;
    target.manageTeamContainer = null;
    target.manageSubscriptionOption = null;
    target.teamSubtitle = null;
    target.appVersion = null;
    target.noTeamContainer = null;
    target.currentTeamContainer = null;
    target.currentTeamView = null;
    target.signedInViews = null;
    target.signedOutViews = null;

    // Each anonymous listener captures target, so removing it stops the views from holding on to
    // the fragment.
    joinClubView.setOnClickListener(null);
    joinClubView = null;
    editTeamView.setOnClickListener(null);
    editTeamView = null;
    showProfileView.setOnClickListener(null);
    showProfileView = null;
    manageTeamsView.setOnClickListener(null);
    manageTeamsView = null;
    manageCoachesView.setOnClickListener(null);
    manageCoachesView = null;
    manageSubscriptionsView.setOnClickListener(null);
    manageSubscriptionsView = null;
    showSignInView.setOnClickListener(null);
    showSignInView = null;
    signoutView.setOnClickListener(null);
    signoutView = null;
    joinTeamView.setOnClickListener(null);
    joinTeamView = null;
    joinTeamAltView.setOnClickListener(null);
    joinTeamAltView = null;
    createTeamView.setOnClickListener(null);
    createTeamView = null;

    // The base binding unbinds last, after this subclass's bindings are cleared.
    super.unbind();
  }
}
