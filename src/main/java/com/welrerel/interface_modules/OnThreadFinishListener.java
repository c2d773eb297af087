/*
 * Callback that delivers one result of type T through OnThreadFinish.
 */
package com.welrerel.interface_modules;

public interface OnThreadFinishListener<T> {
    public void OnThreadFinish(T result);
}
