/*
 * Holds the app's C2D_MESSAGE permission name as a single string constant.
 */
package com.zalnorex.roo7consultant;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalnorex.roo7consultant.permission.C2D_MESSAGE";
    }
}
