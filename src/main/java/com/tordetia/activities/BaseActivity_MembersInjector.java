/*
 * Assigns BaseActivity's three injected fields, one static method each, writing the
 * package-visible fields directly; BaseActivity.onCreate relies on them being set by
 * component.inject.
 */
package com.tordetia.activities;

import com.tordetia.navigation.INavigation;
import com.tordetia.purchase.subscription.SubscriptionService;

import org.greenrobot.eventbus.EventBus;

public final class BaseActivity_MembersInjector {
  public static void injectEventBus(BaseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSubscriptionService(BaseActivity instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectINavigation(BaseActivity instance, INavigation iNavigation) {
    instance.iNavigation = iNavigation;
  }
}
