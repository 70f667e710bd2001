/*
 * Immutable permission result that carries only whether the request was granted.
 */
package com.tordetia.shared.permission;

public class PermissionEvent {
    public final boolean granted;

    public PermissionEvent(boolean granted) {
        this.granted = granted;
    }
}
