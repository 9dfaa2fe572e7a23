/*
 * Queries MediaStore on a worker thread for audio flagged as music and builds one song row per
 * result, holding its id, title and artist. It then hands the list to a GetMusicComplete callback
 * on the main thread. A refused permission or a null cursor both give an empty list instead of a
 * failure.
 */
package com.zalvabex.iphone.ios.slidetounlock.musics;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

/**
 * Reads the device's music from MediaStore off the main thread, sorted by title.
 */
public class AsyncTackReadMusic extends AsyncTask<Void, Void, ArrayList<LockiPhone_RowListSong>> {
    private Context mContext;
    private GetMusicComplete getMusicComplete;

    public AsyncTackReadMusic(Context context, GetMusicComplete getMusicComplete) {
        mContext = context;
        this.getMusicComplete = getMusicComplete;
    }

    @Override
    protected ArrayList<LockiPhone_RowListSong> doInBackground(Void... voids) {
        ArrayList<LockiPhone_RowListSong> arrSongs = new ArrayList<>();
        Cursor cursor;
        try {
            // The selection keeps only rows whose music flag is non-zero, and the last argument
            // sorts them by title.
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        } catch (SecurityException e) {
            // storage permission not granted: no songs
            Log.e("exception", "" + e);
            return arrSongs;
        }
        if (cursor == null) {
            return arrSongs;
        }
        while (cursor.moveToNext()) {
            // Indices 0, 1 and 2 follow the projection's order: id, title, artist.
            arrSongs.add(new LockiPhone_RowListSong(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return arrSongs;
    }

    @Override
    protected void onPostExecute(ArrayList<LockiPhone_RowListSong> arrSongs) {
        getMusicComplete.complete(arrSongs);
    }
}
