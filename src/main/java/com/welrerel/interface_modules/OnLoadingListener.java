/*
 * Callback pair that marks the start and end of a loading phase.
 */
package com.welrerel.interface_modules;

public interface OnLoadingListener {
    public void onLoadingStart();
    public void onLoadingEnd();
}
