/*
 * Checks the lock page's music panel and song loader against a content provider registered for the
 * "media" authority, which returns three fixed songs or throws when deny is set. Each test clears
 * the preferences, runs AsyncTasks inline and gives every media file a 60-second length. It then
 * either drives the panel's list, play/pause, next and back controls, or runs the loader alone
 * with access refused. A shared helper checks after each step that the service plays, the panel
 * shows the current song and only that row is red.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.musics.AsyncTackReadMusic;
import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_RowListSong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MusicTest {
    /**
     * Rows come back in array order, so index i is song i in the list and the adapter.
     */
    static final String[] TITLES = {"Alpha", "Bravo", "Charlie"};
    static final String[] ARTISTS = {"Ann", "Ben", "Cat"};

    /** MediaStore stand-in for the "media" authority: three songs, or a refusal without permission. */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can set it before the provider answers; setUp resets it for each test.
         */
        static boolean deny;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Throws the exception type the platform uses for a missing permission, to exercise
            // the loader's failure path.
            if (deny) throw new SecurityException("READ_EXTERNAL_STORAGE not granted");
            // Columns come from the caller's projection and each row fills them in order as id,
            // title, artist, so the loader must request those three in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Ids run 1 to 3, one per title.
            for (int i = 0; i < TITLES.length; i++) cursor.addRow(new Object[]{i + 1, TITLES[i], ARTISTS[i]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Media.deny = false;
        // a bundled wallpaper as the background
        app.getSharedPreferences("pre_lock", 0).edit().clear()
                .putString("id_wallpaper", "wallpapers_iphone/wallpaper_1.png").commit();
        // Registers the provider under the authority MediaStore URIs use, so the loader's queries
        // reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports 60000 ms, so a song completes after a minute of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void lockPageListsPlaysPausesAndSkipsSongs() {
        LockStart.start(app);
        idle();
        LockiPhone_LockScreenLayout page = LockiPhone_LockScreenLayout.getInstance();

        // A long press opens the music panel with the loaded list.
        page.findViewById(R.id.rltSongs).performLongClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rltMusic).getVisibility());
        ListView list = page.findViewById(R.id.lv_add_song);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(TITLES[i], ((TextView) row.findViewById(R.id.tvTitleSong)).getText().toString());
            assertEquals(ARTISTS[i], ((TextView) row.findViewById(R.id.tvArtistSong)).getText().toString());
        }

        // Selects position 1 (Bravo); the view is null and the id equals the position.
        list.performItemClick(null, 1, 1);
        shows(page, list, 1);
        View startPause = page.findViewById(R.id.imgStartPause);
        // The first tap pauses the song the list click started, and the second resumes it.
        startPause.performClick();
        assertFalse(LockiPhone_LockScreenLayout.musicSrv.isPng());
        startPause.performClick();
        assertTrue(LockiPhone_LockScreenLayout.musicSrv.isPng());

        // Next goes from 1 to 2 and then wraps from the last song, 2, to 0; back wraps from 0 to 2
        // and then goes to 1.
        page.findViewById(R.id.imgNextSong).performClick();
        shows(page, list, 2);
        page.findViewById(R.id.imgNextSong).performClick();
        shows(page, list, 0);
        page.findViewById(R.id.imgBackSong).performClick();
        shows(page, list, 2);
        page.findViewById(R.id.imgBackSong).performClick();
        shows(page, list, 1);
        // a song that ends goes on to the next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        shows(page, list, 2);
    }

    @Test
    public void storageRefusedGivesNoSongs() {
        Media.deny = true;
        final ArrayList<ArrayList<LockiPhone_RowListSong>> got = new ArrayList<>();
        // The callback collects each result list; a refused query still delivers exactly one, and
        // it is empty.
        new AsyncTackReadMusic(app, got::add).execute();
        idle();
        assertEquals(1, got.size());
        assertEquals(0, got.get(0).size());
    }

    /**
     * Rows are rebuilt from the adapter each time, so their colours reflect its current state: red
     * only at the playing index.
     */
    private void shows(LockiPhone_LockScreenLayout page, ListView list, int song) {
        // Lets queued playback and UI updates finish before the checks.
        idle();
        assertTrue(LockiPhone_LockScreenLayout.musicSrv.isPng());
        assertEquals(TITLES[song], ((TextView) page.findViewById(R.id.tvNameSong)).getText().toString());
        assertEquals(ARTISTS[song], ((TextView) page.findViewById(R.id.tvNameArtist)).getText().toString());
        for (int i = 0; i < 3; i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitleSong);
            assertEquals(i == song ? Color.RED : Color.WHITE, title.getCurrentTextColor());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
