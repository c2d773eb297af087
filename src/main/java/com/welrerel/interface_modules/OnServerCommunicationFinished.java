/*
 * Callback that reports a success flag together with a result of type T.
 */
package com.welrerel.interface_modules;

public interface OnServerCommunicationFinished<T> {
    public void onFinish(boolean success, T object);
}
