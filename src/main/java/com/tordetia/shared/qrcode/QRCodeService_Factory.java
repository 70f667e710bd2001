/*
 * Provider that builds a new QRCodeService on every get, passing it the EventBus taken from the
 * supplied provider.
 */
package com.tordetia.shared.qrcode;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class QRCodeService_Factory implements Provider<QRCodeService> {
  private final Provider<EventBus> eventBusProvider;

  public QRCodeService_Factory(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public QRCodeService get() {
    // Each call creates a separate service, and every one of them registers itself on the bus.
    return newInstance(eventBusProvider.get());
  }

  public static QRCodeService_Factory create(Provider<EventBus> eventBusProvider) {
    return new QRCodeService_Factory(eventBusProvider);
  }

  public static QRCodeService newInstance(EventBus eventBus) {
    return new QRCodeService(eventBus);
  }
}
