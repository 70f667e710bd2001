/*
 * Gives a per-install device identifier kept in the app preferences, and converts dp to pixels for
 * the current screen.
 */
package com.tordetia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.tordetia.TordetiaApplication;

import java.util.UUID;

public class DeviceUtils {
    /**
     * The first call creates a random UUID and stores it under "device-id"; later calls return
     * that same value until the preferences are cleared.
     */
    public static String getDeviceID() {
        final SharedPreferences appPrefs = TordetiaApplication.getAppPrefs();
        String key = appPrefs.getString("device-id", null);
        if (key == null) {
            key = generateNewKey();
            // apply writes in the background, so the returned key is usable at once.
            appPrefs.edit().putString("device-id", key).apply();
        }
        return key;
    }

    private static String generateNewKey() {
        return UUID.randomUUID().toString();
    }

    public static float dpToPixel(final Context context, int dp) {
        // Multiplies by the screen density, for example 10 dp at density 3.0 gives 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
