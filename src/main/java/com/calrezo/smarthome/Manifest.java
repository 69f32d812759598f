/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them by field name.
 */
package com.calrezo.smarthome;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.ossmos.smarthome.push.permission.MESSAGE";
        /**
         * 打开相机
         */
        public static final String CAMERA = "android.permission.CAMERA";
        public static final String MIPUSH_RECEIVE = "com.ossmos.smarthome.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.ossmos.smarthome.permission.C2D_MESSAGE";
    }
}
