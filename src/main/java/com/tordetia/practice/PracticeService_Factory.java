/*
 * Provides PracticeService instances from a context provider and an event bus provider. Each get
 * call builds a new service from the values the providers currently return. The static methods
 * create and newInstance build the factory and the service directly.
 */
package com.tordetia.practice;

import android.content.Context;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class PracticeService_Factory implements Provider<PracticeService> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  public PracticeService_Factory(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public PracticeService get() {
    return newInstance(contextProvider.get(), eventBusProvider.get());
  }

  public static PracticeService_Factory create(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider) {
    return new PracticeService_Factory(contextProvider, eventBusProvider);
  }

  public static PracticeService newInstance(Context context, EventBus eventBus) {
    return new PracticeService(context, eventBus);
  }
}
