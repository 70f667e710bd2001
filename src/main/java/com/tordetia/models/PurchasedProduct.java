/*
 * Immutable record of a completed purchase: product id, purchase data, token and signature, all
 * set once in the constructor; only the id and token have getters.
 */
package com.tordetia.models;

public class PurchasedProduct {

    private final String id;
    private final String purchaseData;
    private final String token;
    private final String signature;

    public PurchasedProduct(String id, String purchaseData, String token, String signature) {
        this.id = id;
        this.purchaseData = purchaseData;
        this.token = token;
        this.signature = signature;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
