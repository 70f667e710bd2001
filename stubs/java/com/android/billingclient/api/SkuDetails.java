// Stand-in for Google Play Billing 4.x (com.android.billingclient.api), a store service; see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, type, price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + type + ", " + price + ")";
    }
}
