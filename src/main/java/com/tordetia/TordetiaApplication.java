/*
 * Application entry point that builds the dependency graph, injects its own services and keeps
 * app-wide state. In onCreate, injection must come before setLastUsedDomain, which reads the
 * injected EnvironmentManager. The static getAppContext and getAppPrefs serve code that has no
 * Context of its own. AppMemoryListener sets, and BaseActivity.onStart reads and clears, the
 * appWasInBackground flag, so an app returning to the foreground can be detected.
 */
package com.tordetia;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.facebook.stetho.Stetho;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tordetia.api.ApiService;
import com.tordetia.configuration.AppComponent;
import com.tordetia.configuration.AppModule;
import com.tordetia.configuration.DaggerAppComponent;
import com.tordetia.configuration.EnvProperty;
import com.tordetia.configuration.EnvironmentManager;
import com.tordetia.models.PushToken;
import com.tordetia.models.User;
import com.tordetia.purchase.google.GoogleInAppBillingService;
import com.tordetia.util.EventTracker;

import javax.inject.Inject;

public class TordetiaApplication extends Application {
	@Inject
	EnvironmentManager environmentManager;

	@Inject
	ApiService apiService;

	@Inject
	GoogleInAppBillingService googleInAppBillingService;

	private static Context applicationContext;
	private AppComponent component;

	/**
	 * Starts true so that the very first activity start also counts as an activation.
	 */
	private boolean appWasInBackground = true;

	public void onCreate() {
		super.onCreate();
		AppModule appModule = new AppModule(this);
		component = DaggerAppComponent.builder().appModule(appModule).build();
		component.inject(this);

		// Kept in a static field so it can be reached without a Context; getAppContext returns
		// null until this line has run.
		applicationContext = getApplicationContext();
		Stetho.initializeWithDefaults(this);

		setLastUsedDomain();

		User user = User.getCurrent();
		if (user != null)
			FirebaseCrashlytics.getInstance().setUserId(user.getEmail());

		PushToken.savePushToken();
		EventTracker.track("App launched");

		registerComponentCallbacks(new AppMemoryListener());
	}

	@Override
	protected void finalize() throws Throwable {
		googleInAppBillingService.destroyService();

		super.finalize();
	}

	public static Context getAppContext() {
		return applicationContext;
	}

	public static SharedPreferences getAppPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(getAppContext());
	}

	public AppComponent getComponent() {
		return component;
	}

	public boolean appWasInBackground() {
		return appWasInBackground;
	}

	public void setAppWasInBackground(boolean appWasInBackground) {
		this.appWasInBackground = appWasInBackground;
	}

	private void setLastUsedDomain() {
		SharedPreferences prefs = TordetiaApplication.getAppPrefs();
		String previousDomain = prefs.getString("sc:current_domain", null);
		String currentDomain = environmentManager.getPropertyValue(EnvProperty.KEY.BASE_URL);

		// When the base URL differs from the one stored last launch, all default preferences are
		// wiped, so data saved for one server is not reused with another. A first launch, with no
		// stored domain, keeps everything.
		if (previousDomain != null && !previousDomain.equals(currentDomain)) {
			// commit applies the clear synchronously before the new domain is written below.
			prefs.edit().clear().commit();
		}
		prefs.edit().putString("sc:current_domain", currentDomain).apply();
	}

	public class AppMemoryListener implements ComponentCallbacks2 {
		public void onTrimMemory(final int level) {
			// TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI is no longer visible, and it
			// serves as the background signal that BaseActivity.onStart checks.
			if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
				appWasInBackground = true;
			}
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) { }

		@Override
		public void onLowMemory() { }
	}
}
