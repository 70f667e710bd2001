/*
 * Supplies the per-request values the API layer asks for, all drawn from Android state: auth
 * token, user agent, Accept-Language, device id, base URL and current team id. The auth token is
 * kept in memory and mirrored to the app preferences under auth_token, so it survives a process
 * restart. The user agent is built once from package info and the device model, then reused.
 * Test-lab status and the base URL come from the EnvironmentManager given at construction.
 */
package com.tordetia.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tordetia.TordetiaApplication;
import com.tordetia.api.ApiServiceSupport;
import com.tordetia.models.Team;
import com.tordetia.util.DeviceUtils;
import com.tordetia.util.UserAgentFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AndroidApiServiceSupport implements ApiServiceSupport {

    private String authToken;
    private String userAgent;
    private final EnvironmentManager environmentManager;

    /**
     * Package-private, so instances are made inside this package, as AppModule does.
     */
    AndroidApiServiceSupport(EnvironmentManager environmentManager) {
        this.environmentManager = environmentManager;
    }

    @Override
    public void setAuthToken(String authToken) {
        // The field is set first, so getAuthToken returns the new value at once, even though apply
        // writes preferences asynchronously.
        this.authToken = authToken;
        final SharedPreferences appPrefs = TordetiaApplication.getAppPrefs();
        // A null token removes the stored key instead of storing null, so a later getAuthToken
        // finds nothing and returns null.
        if (authToken == null) {
            appPrefs.edit().remove("auth_token").apply();
        } else {
            appPrefs.edit().putString("auth_token", authToken).apply();
        }
    }

    @Override
    public String getAuthToken() {
        // While the field is null, each call rereads preferences, so a token saved under
        // auth_token is picked up; once one is found it stays cached.
        if (authToken == null) {
            authToken = TordetiaApplication.getAppPrefs().getString("auth_token", null);
        }
        return authToken;
    }

    @Override
    public String getUserAgent() {
        // Built only on the first call; later calls return the cached string.
        if (userAgent == null) {
            final Context context = TordetiaApplication.getAppContext();
            // Fallbacks used when the package lookup fails, giving version 0.0.0 and code 0 in the
            // agent string.
            String versionName = "0.0.0";
            int versionCode = 0;
            try {
                PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // we still reference 0.0.0 just in case.
            }
            userAgent = UserAgentFactory.Companion.agentString(versionName, versionCode,
                    Build.MODEL, Build.VERSION.RELEASE);
        }
        return userAgent;
    }

    @Override
    public String getAcceptLanguage() {
        // Below API 24 only the default locale tag is sent, for example en-US. If a locale method
        // is missing at runtime, the NoSuchMethodError branch returns just the language, for
        // example en.
        try {
            // if lower than Android N (<24) use old method
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Locale.getDefault().toLanguageTag();
            } else {
                List<String> localeList = new ArrayList<>();
                String [] split = TordetiaApplication.getAppContext().getResources()
                        .getConfiguration().getLocales().toLanguageTags().split(",");
                // For example, tags en-US,fr-FR become en-US;q=1.0,fr-FR;q=0.9; the weight reaches
                // zero at the eleventh locale.
                for (int i = 0; i < split.length; i++) {
                    // quality weight drops by 0.1 for each following locale
                    localeList.add(split[i] +";q=" + (1d - (i * .1)) );
                }
                return TextUtils.join(",", localeList);
            }
        } catch (NoSuchMethodError noSuch) {
            // basically use default based on system locale
            return Locale.getDefault().getLanguage();
        }
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceID();
    }

    @Override
    public boolean isTestLab() {
        return environmentManager.isTestLab();
    }

    @Override
    public String getBaseUrl() {
        return environmentManager.getPropertyValue(EnvProperty.KEY.BASE_URL);
    }

    @Override
    public String getCurrentTeamId() {
        // Returns an empty string rather than null when no team is selected.
        return Team.hasSelectedTeam() ? Team.getCurrentId().toString() : "";
    }
}
