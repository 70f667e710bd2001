/*
 * A buyable product: its purchase id and its purchase type.
 */
package com.tordetia.models;

public interface PurchasableProduct {
    String getPurchaseId();

    PurchaseType getPurchaseType();
}
