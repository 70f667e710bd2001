/*
 * Immutable named event with a property map, both exposed to Gson; there are no getters, so the
 * values are read only through serialization.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class Event implements ApiModel {

    @Expose
    private final String name;

    @Expose
    private final Map<String, Object> properties;

    public Event(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
