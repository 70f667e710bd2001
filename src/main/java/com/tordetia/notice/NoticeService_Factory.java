/*
 * Builds NoticeService for dependency injection. Each get asks the Context provider again and
 * returns a new service, so whether one instance is shared depends on how the factory is wrapped.
 * It sits in the service's package to reach the package-private constructor.
 */
package com.tordetia.notice;

import android.content.Context;

import javax.inject.Provider;

public final class NoticeService_Factory implements Provider<NoticeService> {
  private final Provider<Context> contextProvider;

  public NoticeService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NoticeService get() {
    return newInstance(contextProvider.get());
  }

  public static NoticeService_Factory create(Provider<Context> contextProvider) {
    return new NoticeService_Factory(contextProvider);
  }

  public static NoticeService newInstance(Context context) {
    return new NoticeService(context);
  }
}
