/*
 * Declares separate callbacks for a home press and a long press.
 */
package com.zalvabex.iphone.ios.slidetounlock.callbacks;

public interface LockiPhone_OnHomePressedListener {
    void onHomePressed();
    void onHomeLongPressed();
}
