/*
 * Robolectric tests of choosing a lock wallpaper. The grid activity lists the bundled wallpapers
 * and opens a preview activity for result; the preview stores the chosen asset path under
 * id_wallpaper in the pre_lock preferences and finishes with result code 10. Handing that result
 * back to the grid makes the running lock service redraw. Each test starts with empty preferences
 * and cleared static lock references, and assertShows polls the main looper because Glide loads
 * images asynchronously.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Each value is compared with the centre pixel of a loaded bitmap in assertShows.
     */
    private static final int BLUE = 0xFF3366CC, RED = 0xFFCC3333; // wallpaper_1, wallpaper_2
    private Application app;
    private SharedPreferences pre;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pre = app.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the lock started later reads empty preferences; the
        // second test depends on id_wallpaper being absent.
        pre.edit().clear().commit();
        // Statics outlive a single test in the same JVM, so they are cleared here to start each
        // test with no lock running.
        ShowLockscreenService.showLockscreenService = null;
        LockiPhone_LockScreenLayout.mLayoutLockScreen = null;
    }

    private ShowLockscreenService startLock() {
        ShowLockscreenService service = LockStart.start(app);
        // Runs the work that starting the lock posted to the main looper, so the returned service
        // has its views filled in.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    // Job 14: the grid lists the built-in wallpapers, the second is set from its preview, and the
    // running lock swaps its background (and the lock page's) to it at once.
    @Test
    public void chosenWallpaperIsStoredAndShownByTheRunningLock() throws Exception {
        pre.edit().putString("id_wallpaper", "wallpapers_iphone/wallpaper_1.png").commit();
        ShowLockscreenService service = startLock();
        assertShows(BLUE, service.img_backgroundLockScreen);

        LockiPhone_SetWallpagerLockscreenActivity grid =
                Robolectric.buildActivity(LockiPhone_SetWallpagerLockscreenActivity.class).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.gr_listWallpager);
        assertEquals(3, gridView.getAdapter().getCount());
        assertEquals("wallpaper_2.png", gridView.getAdapter().getItem(1));
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult preview = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(LockiPhone_ApplyWallpaperActivity.class.getName(), preview.intent.getComponent().getClassName());

        LockiPhone_ApplyWallpaperActivity apply =
                Robolectric.buildActivity(LockiPhone_ApplyWallpaperActivity.class, preview.intent).setup().get();
        assertShows(RED, (ImageView) apply.findViewById(R.id.imgWallpaper));
        apply.findViewById(R.id.tvSetWallpaper).performClick();
        assertTrue(apply.isFinishing());
        assertEquals(10, shadowOf(apply).getResultCode());
        assertEquals("wallpapers_iphone/wallpaper_2.png", pre.getString("id_wallpaper", null));

        // Delivers the preview's result to the grid, which is what should push the new wallpaper
        // to the running lock and its lock page.
        shadowOf(grid).receiveResult(preview.intent, 10, null);
        assertShows(RED, service.img_backgroundLockScreen);
        assertShows(RED, LockiPhone_LockScreenLayout.getInstance().imgSlideDown);
    }

    // Leaving the preview stores nothing; the lock then shows the system wallpaper, which
    // Robolectric gives as null, so ahi1_iphone, at 80%.
    @Test
    public void withoutAChoiceTheLockFallsBackToTheBundledImage() {
        LockiPhone_SetWallpagerLockscreenActivity grid =
                Robolectric.buildActivity(LockiPhone_SetWallpagerLockscreenActivity.class).setup().get();
        ((GridView) grid.findViewById(R.id.gr_listWallpager)).performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult preview = shadowOf(grid).getNextStartedActivityForResult();
        LockiPhone_ApplyWallpaperActivity apply =
                Robolectric.buildActivity(LockiPhone_ApplyWallpaperActivity.class, preview.intent).setup().get();
        apply.onBackPressed();
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(apply).getResultCode());
        assertFalse(pre.contains("id_wallpaper"));

        Bitmap bundled = BitmapFactory.decodeResource(app.getResources(), R.drawable.ahi1_iphone);
        Drawable shown = startLock().img_backgroundLockScreen.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // The fallback is scaled to 80% with truncation: a 333-pixel width gives (int) 266.4 =
        // 266.
        assertEquals((int) (bundled.getWidth() * 0.8), bitmap.getWidth());
        assertEquals((int) (bundled.getHeight() * 0.8), bitmap.getHeight());
        // A matching centre pixel shows the bitmap is a scaled copy of ahi1_iphone rather than
        // some other image.
        assertEquals(bundled.getPixel(bundled.getWidth() / 2, bundled.getHeight() / 2),
                bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** Glide 3.7 decodes on its own threads and hands over through the main looper. */
    private static void assertShows(int colour, ImageView view) throws InterruptedException {
        int seen = 0;
        // At most 500 rounds of about 40 ms each, so a wallpaper that never arrives fails after
        // roughly 20 seconds.
        for (int i = 0; i < 500 && seen != colour; i++) {
            // Advancing the looper clock delivers results Glide has posted back to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (view.getDrawable() instanceof GlideBitmapDrawable) {
                Bitmap b = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
                seen = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            }
            // The real sleep gives Glide's worker threads wall-clock time, which idleFor does not
            // provide.
            Thread.sleep(seen == colour ? 0 : 20);
        }
        // Comparing hex strings makes a failure print both colours readably.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(seen));
    }
}
