/*
 * Generic callback that hands one object of type T to onClick.
 */
package com.welrerel.interface_modules;

public interface OnItemClickListener<T> {
    public void onClick(T object);
}
