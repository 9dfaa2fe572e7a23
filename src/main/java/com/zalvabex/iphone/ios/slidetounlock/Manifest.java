/*
 * Permission name constants: one in the app's own package namespace and the platform's
 * MEDIA_CONTENT_CONTROL.
 */
package com.zalvabex.iphone.ios.slidetounlock;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvabex.iphone.ios.slidetounlock.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
