/*
 * Static setter that assigns a purchase service directly to a PremiumButton's field, replacing any
 * earlier value.
 */
package com.tordetia.purchase;

public final class PremiumButton_MembersInjector {
  public static void injectPurchaseService(PremiumButton instance,
      PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }
}
