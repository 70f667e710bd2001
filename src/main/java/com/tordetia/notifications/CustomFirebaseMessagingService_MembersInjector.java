/*
 * Sets the injected practiceService field of CustomFirebaseMessagingService directly, which works
 * because the field is package-private and this class shares its package.
 */
package com.tordetia.notifications;

import com.tordetia.practice.PracticeService;

public final class CustomFirebaseMessagingService_MembersInjector {
  public static void injectPracticeService(
      CustomFirebaseMessagingService instance, PracticeService practiceService) {
    instance.practiceService = practiceService;}
}
