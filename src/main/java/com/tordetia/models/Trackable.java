/*
 * Supplies named values attached to analytics events about an object.
 */
package com.tordetia.models;

import java.util.Map;

public interface Trackable {
    Map<String, Object> trackingProperties();
}
