/*
 * Request body that pairs a purchased product id with its purchase token for the API.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;

public class Subscription implements ApiModel {
    @Expose
    String productId;

    @Expose
    String token;

    public Subscription(String productId, String token) {
        this.productId = productId;
        this.token = token;
    }
}
