/*
 * Holds permission name strings as constants, nested as Manifest.permission like the platform
 * class, but in this package.
 */
package com.gartevia.activity;

/**
 * 自己定义的 和系统不一样
 */
public final class Manifest {

    public static final class permission {
        public static final java.lang.String GetuiService = "getui.permission.GetuiService";
        /**
         * 百度定位
         */
        public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
