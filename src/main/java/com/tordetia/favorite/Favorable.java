/*
 * Contract for items that can be marked as favorite, tagged as either Exercise or Action.
 */
package com.tordetia.favorite;

public interface Favorable {
    enum FavoriteType {
        Exercise,
        Action
    }
    FavoriteType getFavoriteType();

    Integer getId();

    Boolean isFavorite();

    void setIsFavorited(Boolean value);
}
