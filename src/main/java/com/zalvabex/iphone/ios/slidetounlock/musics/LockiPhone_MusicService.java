/*
 * Bound service that plays a list of songs through a single MediaPlayer. A client binds, gets the
 * service from MusicBinder, passes the list with setList and an index with setSong, then calls
 * playSong. Preparation runs asynchronously, and onPrepared starts playback and, if the lock page
 * exists, shows the title, the artist and a pause icon. songPosn is the shared cursor that
 * playSong, the next and previous methods and onPrepared all read.
 */
package com.zalvabex.iphone.ios.slidetounlock.musics;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;

import java.util.ArrayList;

/**
 * Plays the lock page's songs with one MediaPlayer. Next and previous wrap around the list, and a
 * finished song goes on to the next one.
 */
public class LockiPhone_MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private final IBinder musicBind = new MusicBinder();
    private MediaPlayer player;
    private ArrayList<LockiPhone_RowListSong> songs;
    /**
     * Index into songs of the track that playSong loads and that onPrepared reports.
     */
    private int songPosn = 0;

    public class MusicBinder extends Binder {
        public LockiPhone_MusicService getService() {
            return LockiPhone_MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // keep playing while the screen is off
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public void setList(ArrayList<LockiPhone_RowListSong> songs) {
        this.songs = songs;
    }

    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    public void playSong() {
        // Reset puts the player back in its idle state, which setDataSource needs whether the last
        // song was playing, finished or failed.
        player.reset();
        try {
            player.setDataSource(getApplicationContext(), songs.get(songPosn).getUri());
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // show the song on the lock page
        LockiPhone_LockScreenLayout layout = LockiPhone_LockScreenLayout.getInstance();
        if (layout != null) {
            layout.setSong(songs.get(songPosn).getTitle(), songs.get(songPosn).getArtist(), songPosn);
            layout.imgStartPause.setImageResource(R.drawable.iphone_pause_music);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        // handled: no onCompletion, so a broken file does not skip on and on
        return true;
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public void pausePlayer() {
        player.pause();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public void go() {
        player.start();
    }

    public void playPrev() {
        songPosn--;
        // Going back from 0 wraps to the last song: with 5 songs, 0 - 1 = -1 becomes 4.
        if (songPosn < 0) songPosn = songs.size() - 1;
        playSong();
    }

    public void playNext() {
        songPosn++;
        // Going past the end wraps to the first song: with 5 songs, 4 + 1 = 5 becomes 0.
        if (songPosn >= songs.size()) songPosn = 0;
        playSong();
    }
}
