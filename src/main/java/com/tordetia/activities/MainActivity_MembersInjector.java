/*
 * Assigns the intro manager, deep link manager and shared filters module to MainActivity's fields;
 * MainActivity reads them right after injection.
 */
package com.tordetia.activities;

import com.tordetia.DeepLinkManager;
import com.tordetia.intro.IntroManager;
import com.tordetia.library.shared.SharedFiltersModule;

public final class MainActivity_MembersInjector {
  public static void injectIntroManager(MainActivity instance, IntroManager introManager) {
    instance.introManager = introManager;
  }

  public static void injectDeepLinkManager(MainActivity instance, DeepLinkManager deepLinkManager) {
    instance.deepLinkManager = deepLinkManager;
  }

  public static void injectSharedFiltersModule(MainActivity instance,
      SharedFiltersModule sharedFiltersModule) {
    instance.sharedFiltersModule = sharedFiltersModule;
  }
}
