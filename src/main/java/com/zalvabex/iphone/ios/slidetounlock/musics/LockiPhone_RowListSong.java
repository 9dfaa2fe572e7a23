package com.zalvabex.iphone.ios.slidetounlock.musics;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One song of the device, as read from MediaStore.
 */
public class LockiPhone_RowListSong {
    private long id;
    private String title;
    private String artist;

    public LockiPhone_RowListSong(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    // content uri the music service plays
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
