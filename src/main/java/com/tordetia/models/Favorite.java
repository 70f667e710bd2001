/*
 * Request body for adding or removing a favourite. The constructor copies the item's id into
 * exerciseId or actionId according to its FavoriteType and leaves the other null. create and
 * remove first update the item's local favorited flag, then send this object to the API.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;
import com.tordetia.api.ApiCallback;
import com.tordetia.api.ApiService;
import com.tordetia.favorite.Favorable;

public class Favorite implements ApiModel {

    /**
     * Not exposed, so Gson leaves it out of the request body; it is used only to update the item's
     * flag.
     */
    private Favorable favorable;

    @Expose
    private Integer actionId;

    @Expose
    private Integer exerciseId;

    public Favorite(Favorable favorable) {
        super();

        this.favorable = favorable;

        Favorable.FavoriteType favoriteType = favorable.getFavoriteType();

        switch (favoriteType) {
            case Exercise:
                this.exerciseId = favorable.getId();
                break;
            case Action:
                this.actionId = favorable.getId();
                break;
            // Any other type leaves both ids null.
            default:
                break;
        }

    }

    public void create(ApiCallback<Void> callback) {
        favorable.setIsFavorited(true);

        ApiService.getInstance().addFavorite(this, callback);
    }

    public void remove(ApiCallback<Void> callback) {
        favorable.setIsFavorited(false);

        ApiService.getInstance().deleteFavorite(this, callback);
    }
}
