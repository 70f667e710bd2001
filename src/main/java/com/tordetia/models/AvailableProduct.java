/*
 * Immutable purchasable product holding a store id, a display price string and a purchase type,
 * all set once in the constructor.
 */
package com.tordetia.models;

public class AvailableProduct implements PurchasableProduct {
    private final String id;
    private final String shortPriceAndCurrency;
    private final PurchaseType purchaseType;

    /**
     * The price argument is stored as given in shortPriceAndCurrency; nothing formats or checks
     * it.
     */
    public AvailableProduct(String id, String price, PurchaseType purchaseType) {
        this.id = id;
        this.shortPriceAndCurrency = price;
        this.purchaseType = purchaseType;
    }

    @Override
    public String getPurchaseId() {
        return id;
    }

    @Override
    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    public String getShortPriceAndCurrency() {
        return shortPriceAndCurrency;
    }
}
