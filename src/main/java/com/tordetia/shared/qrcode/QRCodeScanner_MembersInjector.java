/*
 * Assigns the injected QRCodeService directly to the scanner's package-private field.
 */
package com.tordetia.shared.qrcode;

public final class QRCodeScanner_MembersInjector {
  public static void injectQrCodeService(QRCodeScanner instance, QRCodeService qrCodeService) {
    instance.qrCodeService = qrCodeService;
  }
}
