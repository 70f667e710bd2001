/*
 * Holds one tappable point as read from the API: a description, origin coordinates and the actions
 * attached to it, all exposed through plain getters.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Hotspot implements ApiModel {
    @Expose
    String description;

    @Expose
    Double originX;

    @Expose
    Double originY;

    @Expose
    List<Action> actions;

    public String getDescription() {
        return description;
    }

    public Double getX() {
        return originX;
    }

    public Double getY() {
        return originY;
    }

    public List<Action> getActions() {
        return actions;
    }
}
