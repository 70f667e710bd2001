/*
 * Exposes the module's EventBus method as a Provider that needs no other dependency. Each get()
 * calls the module again, so whether callers share one bus depends on what the module returns; a
 * null result raises an exception.
 */
package com.tordetia.configuration;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvideEventBusFactory implements Provider<EventBus> {
  private final AppModule module;

  public AppModule_ProvideEventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static AppModule_ProvideEventBusFactory create(AppModule module) {
    return new AppModule_ProvideEventBusFactory(module);
  }

  public static EventBus provideEventBus(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
  }
}
