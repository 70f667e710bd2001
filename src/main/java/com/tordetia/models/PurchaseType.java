/*
 * Two ways a product is bought: subscription or one-time purchase.
 */
package com.tordetia.models;

public enum PurchaseType {
    SUBSCRIPTION,
    SINGLE_PURCHASE
}
