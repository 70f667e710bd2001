/*
 * Reports named analytics events to the backend through ApiService. The overloads all end in the
 * map-based track, which adds locale and screen properties, wraps everything in an Event and posts
 * it without waiting. A failed post is only logged, never returned to the caller.
 */
package com.tordetia.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tordetia.api.ApiService;
import com.tordetia.models.Event;
import com.tordetia.models.Trackable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventTracker {

    private static final String TAG = EventTracker.class.getName();

    public static void track(final String eventName, final Trackable trackable) {
        // Passes the Trackable's own property map, which the map-based overload then adds keys to.
        track(eventName, trackable.trackingProperties());
    }

    public static void track(final String eventName, final Map.Entry<String, Object>... properties) {
        // Copies the entries into a new map; if a key repeats, the later entry's value wins.
        final Map<String, Object> propertiesMap = new HashMap<>(properties.length);
        for (Map.Entry<String, Object> property : properties) {
            propertiesMap.put(property.getKey(), property.getValue());
        }

        track(eventName, propertiesMap);
    }

    /**
     * Adds its keys to the map it is given, so the caller's map afterwards holds the locale and
     * screen fields too, overwriting any with the same names.
     */
    public static void track(final String eventName, final Map<String, Object> properties) {
        final Locale currentLocale = Locale.getDefault();
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        properties.put("Locale Country Code", currentLocale.getCountry());
        properties.put("Locale Language", currentLocale.getDisplayLanguage(Locale.ENGLISH));
        // Screen size in dp, truncated: 1080 px wide at density 2.625 gives 411.
        properties.put("$screen_width", (int) ((float) metrics.widthPixels / metrics.density));
        properties.put("$screen_height", (int) ((float) metrics.heightPixels / metrics.density));

        final Event event = new Event(eventName, properties);
        final ApiService api = ApiService.getInstance();
        api.postEvent(event, (v, error) -> {
            if (error != null) {
                Log.e(TAG, "Failed reporting analysis event.");
            }
        });
    }
}
