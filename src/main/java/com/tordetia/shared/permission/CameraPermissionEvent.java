/*
 * Camera-specific permission result, the event type QRCodeService subscribes to on the event bus.
 */
package com.tordetia.shared.permission;

public class CameraPermissionEvent extends PermissionEvent {
    public CameraPermissionEvent(boolean granted) {
        super(granted);
    }
}
