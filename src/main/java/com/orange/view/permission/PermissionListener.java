/*
 * Callback that receives, as one boolean, whether a requested permission was granted.
 */
package com.orange.view.permission;

public interface PermissionListener {
    void requestPermissionResult(boolean granted);
}
