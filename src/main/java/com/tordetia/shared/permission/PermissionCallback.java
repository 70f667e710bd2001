/*
 * Receives the outcome of a permission request. QRCodeService calls one method per result.
 */
package com.tordetia.shared.permission;

public interface PermissionCallback {
    void permissionGranted();
    void permissionDenied();
}
