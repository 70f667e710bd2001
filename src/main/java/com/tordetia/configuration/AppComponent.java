/*
 * Root injection graph: fills the application and the Firebase messaging service, and creates
 * activity-level child graphs from an ActivityModule.
 */
package com.tordetia.configuration;

import com.tordetia.TordetiaApplication;
import com.tordetia.notifications.CustomFirebaseMessagingService;

public interface AppComponent {
    void inject(TordetiaApplication tordetiaApplication);
    void inject(CustomFirebaseMessagingService service);

    ActivityComponent newActivitySubComponent(ActivityModule activityModule);
}
