// Stand-in for Facebook Stetho, which the registry does not serve: the app only initializes it as a
// debug bridge (Chrome DevTools); here that bridge does not exist, so initializing does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {}

    public static void initializeWithDefaults(Context context) {}
}
