/*
 * Writes the injected PracticeService straight into the activity's package-visible field.
 */
package com.tordetia.practice;

public final class PracticeActivity_MembersInjector {
  public static void injectPracticeService(PracticeActivity instance, PracticeService practiceService) {
    instance.practiceService = practiceService;
  }
}
