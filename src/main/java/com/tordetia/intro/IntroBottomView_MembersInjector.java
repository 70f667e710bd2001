/*
 * Assigns the injected IntroManager to an IntroBottomView's package-visible field.
 */
package com.tordetia.intro;

public final class IntroBottomView_MembersInjector {
  public static void injectIntroManager(IntroBottomView instance, IntroManager introManager) {
    instance.introManager = introManager;
  }
}
