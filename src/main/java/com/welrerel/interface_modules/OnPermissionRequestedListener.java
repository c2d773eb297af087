/*
 * Callback that receives one boolean saying whether a permission was granted.
 */
package com.welrerel.interface_modules;

public interface OnPermissionRequestedListener {
    public void onUserRespone(boolean permitted);
}
