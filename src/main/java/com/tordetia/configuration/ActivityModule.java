/*
 * Binds per-activity values. The activity itself serves as the Context, NavigationComponent as the
 * INavigation, and GoogleInAppBillingService as the PaymentService, each returned unchanged.
 */
package com.tordetia.configuration;

import android.app.Activity;
import android.content.Context;

import com.tordetia.navigation.INavigation;
import com.tordetia.navigation.NavigationComponent;
import com.tordetia.purchase.PaymentService;
import com.tordetia.purchase.google.GoogleInAppBillingService;

public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    /**
     * This Context is the activity, not the application, within graphs built from this module.
     */
    Context provideContext() {
        return activity;
    }

    INavigation provideNavigation(NavigationComponent impl) {
        return impl;
    }

    PaymentService providePaymentService(GoogleInAppBillingService googleInAppBillingService) {
        return googleInAppBillingService;
    }
}
