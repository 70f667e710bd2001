/*
 * Writes the two injected dependencies straight into the activity's package-visible fields, with
 * one static method for each.
 */
package com.tordetia.practice;

import org.greenrobot.eventbus.EventBus;

public final class PracticeCommentActivity_MembersInjector {
  public static void injectPracticeService(PracticeCommentActivity instance,
      PracticeService practiceService) {
    instance.practiceService = practiceService;
  }

  public static void injectEventBus(PracticeCommentActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
