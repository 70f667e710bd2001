/*
 * An action content item that can be favourited. Gson fills its exposed fields, and fetchAll loads
 * the list for the current team. The Favorable methods let a Favorite read its id and type and
 * change its favorited flag.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.favorite.Favorable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Action extends Content implements Favorable {

    @Expose
    int id;

    public String getVideoPreviewImage() {
        return videoPreviewImage;
    }

    @Expose
    String videoPreviewImage;

    public Boolean getLocked() {
        return locked;
    }

    @Expose
    Boolean locked;

    @Expose
    String actionType;

    /**
     * Returns actionType unchanged under a group-name getter; no mapping is applied.
     */
    public String getActionGroupName() {
        return actionType;
    }

    /**
     * Team.getCurrentId() is read at call time, so the list follows whichever team is current
     * then.
     */
    public static void fetchAll(ApiCallback<List<Action>> callback) {
        ApiService.getInstance().loadActions(Team.getCurrentId(), callback);
    }

    @Expose
    Boolean favorited;

    @Override
    public Map<String, Object> trackingProperties() {
        Map<String, Object> results = new HashMap<String, Object>();

        results.put("_aktion_id", id);

        return results;
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public Boolean isFavorite() {
        // Can be null when the response had no favorited value, since the field is a boxed
        // Boolean.
        return this.favorited;
    }

    @Override
    public void setIsFavorited(Boolean favorite) {
        this.favorited = favorite;
    }

    @Override
    public Favorable.FavoriteType getFavoriteType() {
        return FavoriteType.Action;
    }
}
