/*
 * Static helpers for Android runtime permission results and checks. The two hasSelfPermission
 * overloads call isMNC first, so below API level 23 they report every permission as held without
 * querying the Activity. verifyPermissions has no such gate and only inspects the result codes it
 * is given.
 */
package com.welrerel.location_manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionUtil {

    /**
     * An empty array returns true because the loop never runs, and the first code that is not
     * PERMISSION_GRANTED returns false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSelfPermission(Activity activity, String[] permissions) {
        // Activity.checkSelfPermission exists only from API 23, so older releases skip it and
        // report granted.
        if(!isMNC())
            return true;
        // Stops at the first permission that is not granted, and an empty array returns true.
        for (String permission : permissions) {
            if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    public static boolean hasSelfPermission(Activity activity, String permission) {
        if(!isMNC())
            return true;
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For example, SDK_INT 22 returns false and 23 returns true.
     */
    public static boolean isMNC(){
        return Build.VERSION.SDK_INT >= 23;
    }
}
