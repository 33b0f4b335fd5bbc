/*
 * Permission name strings as constants: one platform permission for APN settings and one
 * permission scoped to this app's package.
 */
package com.beldalin.e6yundriver;

public final class Manifest {
    public static final class permission {
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
        public static final String JPUSH_MESSAGE = "com.beldalin.e6yundriver.permission.JPUSH_MESSAGE";
    }
}
