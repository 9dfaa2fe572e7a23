package com.zalvabex.iphone.ios.slidetounlock.musics;

import java.util.ArrayList;

/**
 * Called on the main thread with the songs AsyncTackReadMusic has read.
 */
public interface GetMusicComplete {
    void complete(ArrayList<LockiPhone_RowListSong> arrSongs);
}
