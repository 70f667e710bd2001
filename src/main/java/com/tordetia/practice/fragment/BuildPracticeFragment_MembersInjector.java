/*
 * Static setters that place a PracticeService and an EventBus straight into
 * BuildPracticeFragment's fields. Each call overwrites the field with whatever value it is given,
 * null included.
 */
package com.tordetia.practice.fragment;

import com.tordetia.practice.PracticeService;

import org.greenrobot.eventbus.EventBus;

public final class BuildPracticeFragment_MembersInjector {
  public static void injectPracticeService(BuildPracticeFragment instance,
      PracticeService practiceService) {
    instance.practiceService = practiceService;
  }

  public static void injectEventBus(BuildPracticeFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
