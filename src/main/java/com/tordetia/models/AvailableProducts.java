/*
 * Immutable pairing of a product list and a message. The list reference passed in is stored and
 * returned as is, so changes made to it elsewhere show here.
 */
package com.tordetia.models;

import java.util.List;

public class AvailableProducts {
    private final List<AvailableProduct> availableProductList;
    private final String message;

    public AvailableProducts(List<AvailableProduct> availableProductList, String message) {
        this.availableProductList = availableProductList;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public List<AvailableProduct> getAvailableProductList() {
        return availableProductList;
    }
}
