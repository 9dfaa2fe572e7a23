package com.zalvabex.iphone.ios.slidetounlock.musics;

import android.content.Context;
import android.widget.MediaController;

/**
 * The media controller the lock page builds for its songs.
 */
public class LockiPhone_MusicController extends MediaController {

    public LockiPhone_MusicController(Context context) {
        super(context);
    }
}
