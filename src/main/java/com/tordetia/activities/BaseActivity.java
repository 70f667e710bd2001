/*
 * Base screen class that injects per-activity services, registers navigation once a layout is set,
 * and gates actions behind sign-in or team membership. require stores the pending action and
 * launches sign-in or team creation when needed. After a successful result, onActivityResult calls
 * require again, so the action runs once every condition holds. onStart uses the application's
 * background flag to log activations and refresh the subscription status, and camera permission
 * results are posted on the EventBus.
 */
package com.tordetia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tordetia.TordetiaApplication;
import com.tordetia.configuration.ActivityComponent;
import com.tordetia.configuration.ActivityModule;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.navigation.INavigation;
import com.tordetia.purchase.subscription.SubscriptionService;
import com.tordetia.shared.permission.CameraPermissionEvent;
import com.tordetia.util.EventTracker;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity {
	public enum AuthLevel {
		SignedIn,
		HasTeam
	}

	public interface AuthHandler {
		void action();
	}

	private static final int CREATE_TEAM_REQUEST_CODE = 52767;
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;

	@Inject EventBus eventBus;
	@Inject SubscriptionService subscriptionService;
	@Inject INavigation iNavigation;

	protected ActivityComponent component;
	private AuthHandler pendingHandler;
	private AuthLevel pendingLevel;

	/**
	 * The subcomponent is built and injected before super.onCreate, so injected fields are already
	 * set when framework callbacks and subclass code run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		ActivityModule activityModule = new ActivityModule(this);
		TordetiaApplication app = (TordetiaApplication) getApplication();
		component = app.getComponent().newActivitySubComponent(activityModule);
		component.inject(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Navigation is bound to the fragment manager and the container id from
		// getFragmentContainer after inflation; onDestroy unregisters it.
		iNavigation.register(getSupportFragmentManager(), getFragmentContainer());
	}

	@Override
	protected void onStart() {
		super.onStart();
		TordetiaApplication app = (TordetiaApplication) getApplication();
		// Only the first onStart after the app was hidden tracks an activation; clearing the flag
		// keeps later switches between activities from repeating it.
		if (app.appWasInBackground()) {
			EventTracker.track("App activated");
			app.setAppWasInBackground(false);
			if (User.isSignedIn())
				subscriptionService.updateStatus();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) { super.attachBaseContext(newBase); }

	/**
	 * A signed-out user asking for HasTeam goes to sign-in first. On success, require runs again
	 * and sends them to team creation if there is still no team, and only after that does the
	 * callback run.
	 */
	public void require(AuthLevel authLevel, AuthHandler callback) {
		pendingHandler = callback;
		pendingLevel = authLevel;

		if (!User.isSignedIn()) {
			startActivityForResult(new Intent(this, SigninActivity.class), SigninActivity.Companion.getSIGNIN_RESULT_KEY());
		} else if (authLevel == AuthLevel.HasTeam && Team.getCurrent() == null) {
			startActivityForResult(new Intent(this, CreateTeamActivity.class), CREATE_TEAM_REQUEST_CODE);
		} else {
			// Pending state is cleared before the callback runs, so a later activity result cannot
			// replay it.
			pendingHandler = null;
			pendingLevel = null;
			callback.action();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == SigninActivity.Companion.getSIGNIN_RESULT_KEY() || requestCode == CREATE_TEAM_REQUEST_CODE)
				&& resultCode == RESULT_OK) {
			// Both fields are null when nothing is pending, so a stray sign-in or team result does
			// nothing.
			if (pendingLevel != null && pendingHandler != null) {
				require(pendingLevel, pendingHandler);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
			// An empty grantResults array, as when the request is interrupted, is reported as
			// denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				eventBus.post(new CameraPermissionEvent(true));
			} else {
				eventBus.post(new CameraPermissionEvent(false));
			}
		}
	}

	@Override protected void onDestroy() {
		iNavigation.unRegister();
		super.onDestroy();
	}

	public INavigation getNavigation() { return iNavigation; }
	public ActivityComponent getComponent() { return component; }
	public int getFragmentContainer() {
		// Returns -1 for no container; subclasses that host fragments override it.
		return -1;
	}
}
