/*
 * Keeps the names of feature flags the server reports as on, both in a static field and in app
 * preferences under one key. refresh asks the API for all features and, when a list arrives,
 * stores the names whose value is true as one comma-joined string. getEnabledFeatures and enabled
 * read that string, loading it from preferences on first use.
 */
package com.tordetia.models;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.tordetia.TordetiaApplication;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Feature implements ApiModel {
    private static final String ENABLED_FEATURES_KEY = "enabled_features";
    @Expose
    String name;
    @Expose
    Boolean value;
    private static String enabledFeatures;

    public static void refresh() {
        final SharedPreferences appPrefs = TordetiaApplication.getAppPrefs();
        final ApiCallback<List<Feature>> complete = (features, error) -> {
            List<String> enabledFeatures = new ArrayList<>();
            // A null list leaves both the cached string and the stored preference unchanged.
            if (features != null) {
                for (Feature feature : features) {
                    if (feature.value) {
                        enabledFeatures.add(feature.name);
                    }
                }

                // For example, features a=true, b=false and c=true give the string "a,c".
                Feature.enabledFeatures = TextUtils.join(",", enabledFeatures);
                appPrefs.edit().putString(ENABLED_FEATURES_KEY, Feature.enabledFeatures).apply();
            }
        };

        ApiService.getInstance().loadFeatures(complete);
    }

    public static List<String> getEnabledFeatures() {
        if (enabledFeatures == null) {
            enabledFeatures = TordetiaApplication.getAppPrefs().getString(ENABLED_FEATURES_KEY, "");
        }
        return Arrays.asList(enabledFeatures.split(","));
    }

    public static Boolean enabled(@NonNull String featureKey) {
        return getEnabledFeatures().contains(featureKey);
    }
}
