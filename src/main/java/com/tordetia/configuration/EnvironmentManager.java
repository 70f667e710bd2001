/*
 * Chooses an environment, loads that environment's asset property file, and answers key lookups
 * against it. It also lazily reads and caches whether the device reports running in Firebase Test
 * Lab.
 */
package com.tordetia.configuration;

import android.content.Context;
import android.provider.Settings;

public class EnvironmentManager {
    private final Context context;
    private final Environment environment;
    private Boolean ignoreTracking;

    public EnvironmentManager(Context context) {
        // The one-argument path always resolves to PROD, so the "property" asset is read.
        this(context, findCurrentEnvironment());
    }

    public EnvironmentManager(Context context, Environment environment) {
        this.context = context;
        this.environment = environment;
        // The loaded table is stored on the enum constant itself, so every manager for the same
        // environment shares it, and each construction replaces it.
        environment.loadProperties(context);
    }

    private static Environment findCurrentEnvironment() {
        return Environment.PROD;
    }

    public String getPropertyValue(EnvProperty.KEY key) {
        return environment.envProperty.getProperty(key.keyName);
    }

    public boolean isTestLab() {
        // The setting is read at most once per manager. A missing setting gives null, which
        // Boolean.valueOf turns into false, and that false is cached as well.
        if (ignoreTracking == null) {
            ignoreTracking = Boolean.valueOf(Settings.System.getString(context.getContentResolver(),
                    "firebase.test.lab"));
        }
        return ignoreTracking;
    }

    public enum Environment {
        DEV("property-stage"),
        PROD("property");

        private final String propertyFileName;
        private EnvProperty envProperty;

        Environment(String propertyFileName) {
            this.propertyFileName = propertyFileName;
        }

        private void loadProperties(Context context) {
            this.envProperty = new EnvProperty(context, propertyFileName);
        }
    }
}
