/*
 * Loads key/value settings from a named asset file into this Properties table during construction.
 * Any read failure becomes an unchecked exception naming the file.
 */
package com.tordetia.configuration;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class EnvProperty extends Properties {
    EnvProperty(Context context, String propertyFileName) {
        try (var in = context.getAssets().open(propertyFileName)) {
            load(in);
        } catch (IOException e) {
            throw new RuntimeException("Could not open property file: " + propertyFileName, e);
        }
    }

    public enum KEY {
        /**
         * Each constant carries the literal key string that is looked up in the loaded file.
         */
        BASE_URL("baseUrl");

        public final String keyName;

        KEY(String keyName) {
            this.keyName = keyName;
        }
    }
}
