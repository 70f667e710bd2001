/*
 * A vertical or horizontal list layout manager that turns off predictive item animations and calls
 * registered callbacks after every finished layout pass. Callbacks can be added at construction or
 * later, and removed again.
 */
package com.tordetia.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    /**
     * Being a set, a callback added twice is held once, and calls run in no defined order.
     */
    private final Set<LayoutManagerCallback> callbacks = new HashSet<>();

    public interface LayoutManagerCallback {
        void onLayoutCompleted(RecyclerView.State state);
    }

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerWrapper(final Context context, final LayoutManagerCallback callback) {
        super(context);
        // A null callback is simply not registered.
        if (callback != null) {
            addCallback(callback);
        }
    }

    /**
     * Returning false skips RecyclerView's pre-layout pass for predictive animations of appearing
     * and disappearing items.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public void addCallback(final LayoutManagerCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(final LayoutManagerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onLayoutCompleted(final RecyclerView.State state) {
        // The base class finishes first so callbacks see the completed layout.
        super.onLayoutCompleted(state);
        notifyLayoutCompleted(state);
    }

    private void notifyLayoutCompleted(final RecyclerView.State state) {
        // Adding or removing a callback from inside a callback during this loop can make the set's
        // iterator throw ConcurrentModificationException.
        for (final LayoutManagerCallback callback : callbacks) {
            callback.onLayoutCompleted(state);
        }
    }
}
