/*
 * Interface with a single no-argument hide method for implementers to supply.
 */
package com.welrerel.interface_modules;

public interface ViewHolderFooterHidingProtocol {
    public void hide();
}
