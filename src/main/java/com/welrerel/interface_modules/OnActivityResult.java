/*
 * Callback interface with one method that receives an Android Intent.
 */
package com.welrerel.interface_modules;

import android.content.Intent;

public interface OnActivityResult {
    public void onResult(Intent data);
}
