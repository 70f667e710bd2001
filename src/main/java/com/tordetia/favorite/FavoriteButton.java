/*
 * Image button that shows and toggles the favorite state of a Favorable item. It stays hidden
 * until setData binds an item and sets the selected state from isFavorite. A click runs
 * toggleSelected only through the hosting BaseActivity's signed-in requirement. The toggle then
 * creates or removes a Favorite and broadcasts FAVORITE_UPDATED on success.
 */
package com.tordetia.favorite;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tordetia.activities.BaseActivity;
import com.tordetia.api.ApiCallback;
import com.tordetia.models.Favorite;

public class FavoriteButton extends AppCompatImageButton {
    private Favorable favorable;

    public FavoriteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stays hidden until setData gives it an item.
        setVisibility(GONE);
    }

    public void setData(Favorable favorable) {
        this.favorable = favorable;
        setVisibility(VISIBLE);
        setSelected(favorable.isFavorite());
        setOnClickListener(view -> {
            Context context = getContext();
            // If the context is not a BaseActivity, a click does nothing.
            if (context instanceof BaseActivity) {
                ((BaseActivity)context).require(BaseActivity.AuthLevel.SignedIn, this::toggleSelected);
            }
        });
    }

    public void toggleSelected() {
        boolean isFavorite = favorable.isFavorite();
        // Updates the visual state before the request finishes. isFavorite keeps the old value for
        // the revert in the callback.
        setSelected(!isFavorite);

        ApiCallback<Void> callback = (result, error) -> {
            if (error == null) {
                // Notify listeners that the favorites have changed
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("FAVORITE_UPDATED"));
            } else {
                setSelected(isFavorite); // Revert to the original state
            }
        };

        Favorite favorite = new Favorite(favorable);
        if (isFavorite) {
            favorite.remove(callback);
        } else {
            favorite.create(callback);
        }
    }
}
