/*
 * Starts the lock service the way the app does, after registering the music service's binder so a
 * bindService call for that component connects at once. Returns the created lock service.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_MusicService;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;

import org.robolectric.Robolectric;

/**
 * Starts the lock as the app does; the system binds the lock page's music service.
 */
final class LockStart {
    private LockStart() {
    }

    static ShowLockscreenService start(Application app) {
        // The binder comes from a separately created music service; onBind gets no intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockiPhone_MusicService.class),
                Robolectric.buildService(LockiPhone_MusicService.class).create().get().onBind(null));
        return Robolectric.buildService(ShowLockscreenService.class).create().get();
    }
}
