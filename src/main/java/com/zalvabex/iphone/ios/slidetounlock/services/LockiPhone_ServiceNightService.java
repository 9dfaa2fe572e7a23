/*
 * Covers the whole screen with a tinted, see-through view for as long as the service runs.
 * onCreate adds the view to the window manager and onDestroy removes it, so the filter lasts
 * exactly as long as the service.
 */
package com.zalvabex.iphone.ios.slidetounlock.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Night mode: while running, a translucent warm filter covers the screen. It takes no touches.
 */
public class LockiPhone_ServiceNightService extends Service {
    private WindowManager mWindowManager;
    private View viewNight;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and stopped, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        viewNight = new View(this);
        viewNight.setBackgroundColor(Color.parseColor("#40FF8C00"));
        // The overlay window type needs the draw-over-apps grant, and O and later require
        // TYPE_APPLICATION_OVERLAY. NOT_FOCUSABLE and NOT_TOUCHABLE pass keys and touches to
        // whatever is below, and the two layout flags let the view reach over the system bars.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(viewNight, params);
    }

    @Override
    public void onDestroy() {
        // Without this removal the tint would stay on screen after the service ends.
        mWindowManager.removeView(viewNight);
        super.onDestroy();
    }
}
