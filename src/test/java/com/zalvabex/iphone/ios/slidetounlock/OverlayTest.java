/*
 * Robolectric tests that drive the lock-screen overlay end to end. Each test starts it through
 * LockStart.start and then feeds it broadcasts, synthetic touch drags and activity results. It
 * checks views, the "pre_lock" preferences and the intents that get started. The pager comes from
 * a static field of ShowLockscreenService, and the root view is taken from it, so startLock must
 * run before drag, settle or visibility are used. Robolectric's main looper is paused, so
 * broadcasts, posted hides and scroll animations only take effect when a helper idles it.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.views.ControllOrStartSystemActivity;
import com.zalvabex.iphone.ios.slidetounlock.views.LockiPhone_BlurView;
import com.zalvabex.iphone.ios.slidetounlock.views.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * The Robolectric application, used as the context for broadcasts, system services and shadow
     * lookups.
     */
    private Application app;
    /**
     * The preferences the lock reads its settings from and writes its state to, such as
     * "viewservice_running" and "light_now".
     */
    private SharedPreferences pre;
    /**
     * Set by startLock from the service's static field; item 1 is the lock page on start, a
     * downward drag reaches item 0, and an upward one starts the camera.
     */
    private VerticalViewPager pager;
    /**
     * The overlay's root view, whose window layout params and visibility show whether the lock is
     * attached and shown.
     */
    private View lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opened by the same name the lock uses, so the assertions on its keys see what the lock
        // wrote.
        pre = app.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        // a bundled wallpaper as the background
        pre.edit().clear().putString("id_wallpaper", "wallpapers_iphone/wallpaper_1.png").commit();
        // The static context is reset before each test, so no activity state from an earlier test
        // carries into the next.
        ReflectionHelpers.setStaticField(ControllOrStartSystemActivity.class, "mContext", null);
    }

    private void startLock() {
        // The start only posts work, so idle(0) runs what is already due and attaches the overlay
        // before the static pager is read.
        LockStart.start(app);
        idle(0);
        pager = ShowLockscreenService.vpg_layout_lockscreen_bettery;
        lock = pager.getRootView();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; idle(0) runs
     * only the tasks already due.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger drag on the pager from (x, y1) to (x, y2) over 100 ms. */
    private void drag(float x1, float y1, float x2, float y2) {
        // t is the down time of every event and the base of each event time. In drag(100, 100,
        // 100, 400) the ten moves step y by 30 px each 10 ms, through 130, 160 and on to 400.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves give the pager a distance and a velocity to judge the fling by, rather than a
        // single jump from down to up.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Lets the pager's scroll run out. Robolectric draws no frames, so the last one is run here. */
    private void settle() {
        // The second of looper time lets the scroller's duration run out; computeScroll then
        // applies the final offset.
        idle(1000);
        pager.computeScroll();
    }

    private int visibility(int id) {
        // Looks the id up under the overlay root; an id not in the overlay gives null and a
        // NullPointerException.
        return lock.findViewById(id).getVisibility();
    }

    @Test
    public void overlayShowsLockPageWithBatteryAirplaneAndBluetooth() {
        startLock();
        assertTrue(lock.isAttachedToWindow());
        // Both flags are masked out of the window flags, so other flags the overlay sets do not
        // affect the check.
        int flags = ((WindowManager.LayoutParams) lock.getLayoutParams()).flags;
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertEquals(1, pager.getCurrentItem());
        // The single lock-page layout must already be a child of the pager.
        assertSame(pager, LockiPhone_LockScreenLayout.getInstance().getParent());
        // With level 47, the text reads "47%" and the battery image uses pin_50.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 47));
        // The airplane broadcast carries no state extra, so the setting must be written first for
        // the receiver to read it.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Broadcasts are delivered through the main looper, so they reach the receivers only when
        // it is idled.
        idle(0);
        assertEquals("47%", ((TextView) lock.findViewById(R.id.tv_batter)).getText().toString());
        assertEquals(R.drawable.pin_50, shadowOf(((ImageView) lock.findViewById(R.id.img_batter))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(R.id.img_plane));
        assertEquals(View.GONE, visibility(R.id.tv_mobi));
        assertEquals(View.VISIBLE, visibility(R.id.img_bluetooth));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(0);
        assertEquals(View.GONE, visibility(R.id.img_plane));
        assertEquals(View.VISIBLE, visibility(R.id.tv_mobi));
        assertEquals(View.GONE, visibility(R.id.img_bluetooth));
        // Wifi at 74% of the signal range is level 2 of 0 to 4, the middle icon.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // The connection's BSSID is the same as the one scan result's, which has RSSI -60 on 2412
        // MHz.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("home", "02:00:00:00:00:01", "", -60, 2412)));
        ShadowWifiManager.setSignalLevelInPercent(0.74f);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(0);
        // The signal percentage is a static value of the shadow, so it is reset once the broadcast
        // has been handled.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        assertEquals(View.VISIBLE, visibility(R.id.img_wifi));
        assertEquals(R.drawable.wifi_black_1, shadowOf(((ImageView) lock.findViewById(R.id.img_wifi))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipeDownUnlocksWithSoundAndVibrationAndScreenOffLocksAgain() {
        // Both unlock effects are turned on, to check the chime player and the vibration.
        pre.edit().putBoolean("sound", true).putBoolean("set_vibration", true).commit();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets a 500 ms duration so the shadow players can prepare, and each
        // player's shadow is collected as it is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startLock();
        // A 300 px drag down turns the pager to item 0 at once, before the scroll settles.
        drag(100, 100, 100, 400);
        assertEquals(0, pager.getCurrentItem());
        settle();
        // Once the scroll has settled, the unlock is recorded as "No" and "UNLOCK".
        assertEquals("No", pre.getString("viewservice_running", ""));
        assertEquals("UNLOCK", pre.getString("light_now", ""));
        // the chime; the music service's own player stays idle
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        // The unlock vibration lasts 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Right after the scroll the overlay is still shown; it only goes after a further 500 ms.
        assertEquals(View.VISIBLE, lock.getVisibility());
        idle(500);
        assertEquals(View.GONE, lock.getVisibility());
        // Screen-off shows the overlay again on item 1 and writes "Yes" and "LOCK" back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Yes", pre.getString("viewservice_running", ""));
        assertEquals("LOCK", pre.getString("light_now", ""));
    }

    @Test
    public void sidewaysDragOrPasscodeKeepTheLock() {
        // With a passcode on, the downward drag reaches page 0 but must not hide the lock.
        pre.edit().putBoolean("enable_pass", true).commit();
        startLock();
        // A 250 px horizontal drag leaves the pager on item 1.
        drag(50, 200, 300, 200);
        settle();
        assertEquals(1, pager.getCurrentItem());
        drag(100, 100, 100, 400);
        settle();
        assertEquals(0, pager.getCurrentItem());
        idle(500);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // An empty result means "light_now" was never written after setUp cleared the preferences.
        assertEquals("", pre.getString("light_now", ""));
    }

    @Test
    public void cameraPageOpensCameraAboveLockUntilItReturns() {
        startLock();
        // A 300 px drag up, once settled, starts ControllOrStartSystemActivity with the
        // "iphone_camera" key.
        drag(100, 400, 100, 100);
        settle();
        // The start goes through the application, so it is taken from the application's queue of
        // started intents.
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(ControllOrStartSystemActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("iphone_camera", start.getStringExtra("key_start"));
        ControllOrStartSystemActivity activity = Robolectric
                .buildActivity(ControllOrStartSystemActivity.class, start).create().get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.intent.getAction());
        // The camera is started for a result with request code 200.
        assertEquals(200, camera.requestCode);
        idle(500);
        assertEquals(View.GONE, lock.getVisibility());
        // Delivering RESULT_OK for the camera request brings the lock back on item 1 and finishes
        // the activity, which clears its instance.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(0);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.isFinishing());
        assertNull(ControllOrStartSystemActivity.getInstance());
    }

    @Test
    public void shortcutsReuseTheRunningActivityAndHomeBringsTheLockBack() {
        startLock();
        Intent plane = new Intent(app, ControllOrStartSystemActivity.class).putExtra("key_start", "plane");
        ControllOrStartSystemActivity activity = Robolectric
                .buildActivity(ControllOrStartSystemActivity.class, plane).create().get();
        // Creating the activity registers it as the running instance, which the data button below
        // then uses.
        assertSame(activity, ControllOrStartSystemActivity.getInstance());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The control centre's data button goes to the running activity, not a new one.
        LockiPhone_LockScreenLayout.getInstance().findViewById(R.id.img3G).performClick();
        // The data button's request reaches the same activity with request code 206.
        assertEquals(206, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        idle(500);
        assertEquals(View.GONE, lock.getVisibility());
        // A close-system-dialogs broadcast with reason "homekey" shows the lock again and finishes
        // the running activity.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(activity.isFinishing());
        assertNull(ControllOrStartSystemActivity.getInstance());
        // The music and flight keys launch once, for a result, in this task.
        for (String key : new String[]{"music", "filghtmode"}) {
            activity = Robolectric.buildActivity(ControllOrStartSystemActivity.class,
                    new Intent(app, ControllOrStartSystemActivity.class).putExtra("key_start", key)).create().get();
            ShadowActivity.IntentForResult go = shadowOf(activity).getNextStartedActivityForResult();
            // Music uses request code 203 and flight mode 204.
            assertEquals(key.equals("music") ? 203 : 204, go.requestCode);
            // The launch has no NEW_TASK flag, so it stays in the activity's own task.
            assertEquals(0, go.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            // A second empty poll shows that create started exactly one activity.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void flashKeyShowsTheTorchAndLeavingReleasesTheCamera() {
        // No lock is started; the flash key works on the activity alone.
        ActivityController<ControllOrStartSystemActivity> flash = Robolectric.buildActivity(ControllOrStartSystemActivity.class,
                new Intent(app, ControllOrStartSystemActivity.class).putExtra("key_start", "flash")).create();
        // The camera the flash key opened is read from the activity's static field by reflection,
        // to check its release later.
        Camera camera = ReflectionHelpers.getStaticField(ControllOrStartSystemActivity.class, "camera");
        ImageButton icon = new ImageButton(app);
        // checkflash followed by addflashmode leaves the icon on the "on" drawable.
        flash.get().checkflash(icon, R.drawable.flashlight_on, R.drawable.flashlight_off);
        flash.get().addflashmode(icon);
        assertEquals(R.drawable.flashlight_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Destroying the activity must release that same camera.
        flash.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void stoppingTheLockReleasesItsPage() {
        startLock();
        // onDestroy is called directly on the running service instead of stopping it through the
        // framework.
        ShowLockscreenService.getInstance().onDestroy();
        // Receivers are matched by class name, so no receiver whose class name contains
        // "LockScreenLayout" may remain registered.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver.getClass().getName().contains("LockScreenLayout")));
        // Exactly one service connection is unbound, and the static instance is cleared.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(ShowLockscreenService.getInstance());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurViewDrawsABlurredCopyUnderItsOverlay() {
        // a black half beside a white half, and the blur over it
        LinearLayout sharp = new LinearLayout(app);
        for (int color : new int[]{Color.BLACK, Color.WHITE}) {
            View half = new View(app);
            half.setBackgroundColor(color);
            sharp.addView(half, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        LockiPhone_BlurView blur = new LockiPhone_BlurView(app);
        FrameLayout parent = new FrameLayout(app);
        // Both children take the same 200 by 100 box, so the blur sits exactly over the sharp
        // layout.
        parent.addView(sharp, 200, 100);
        parent.addView(blur, 200, 100);
        // Zero specs are unspecified; layout then fixes the parent at 200 by 100.
        parent.measure(0, 0);
        parent.layout(0, 0, 200, 100);
        blur.setBlurredView(sharp);
        blur.setBlurRadius(5);
        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(out));
        // At x = 5, far from the edge at x = 100, the blur only averages black, so red stays 0.
        assertEquals(0, Color.red(out.getPixel(5, 50)));
        // 10 px from the edge the black is greyed by the white 20 px away
        int near = Color.red(out.getPixel(90, 50));
        assertTrue("grey near the edge: " + near, near > 20 && near < 128);
        // Half-opaque black over white gives about 255 × (1 − 128/255) = 127 in red, which is
        // checked at x = 195 with a delta of 2.
        blur.setOverlayColor(Color.argb(128, 0, 0, 0));
        blur.draw(new Canvas(out));
        assertEquals(127, Color.red(out.getPixel(195, 50)), 2);
    }
}
