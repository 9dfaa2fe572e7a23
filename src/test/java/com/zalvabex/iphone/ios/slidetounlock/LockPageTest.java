/*
 * Drives the lock page under Robolectric at SDK 35. Each test starts the lock through LockStart,
 * then fires system broadcasts, clicks control-centre rows or dispatches touches. It then checks
 * the page's views and the settings, services and audio those actions change. AsyncTasks run
 * inline and the main looper is idled after each broadcast or click, so the page's handlers have
 * finished before any assertion. The last test builds the night service on its own and checks the
 * overlay view it adds to the window manager.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.LockiPhone_ServiceNightService;
import com.zalvabex.iphone.ios.slidetounlock.views.ControllOrStartSystemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LockPageTest {
    private Application app;
    private LockiPhone_LockScreenLayout page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask body on the calling thread, so background loads finish before idle()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the static layout reference so a page from an earlier test does not carry over
        // into getInstance.
        LockiPhone_LockScreenLayout.mLayoutLockScreen = null;
        // Resets the static mContext field by reflection so no context from an earlier test
        // remains.
        ReflectionHelpers.setStaticField(ControllOrStartSystemActivity.class, "mContext", null);
    }

    private void startLock() {
        // a bundled wallpaper as the background
        app.getSharedPreferences("pre_lock", 0).edit().putString("id_wallpaper", "wallpapers_iphone/wallpaper_1.png").commit();
        // Binds the music service and creates the lock service; idling then runs the queued
        // main-thread work that builds the page before getInstance reads it.
        LockStart.start(app);
        idle();
        page = LockiPhone_LockScreenLayout.getInstance();
        // Forgets services started during setup, so the night-mode checks' getNextStartedService
        // and getNextStoppedService see only what the clicks start or stop.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void dateBlockAndStatusViewsFollowTheDevice() {
        startLock();
        // 24h by default
        shows("H:mm|");
        // The 12h setting shows once the next minute tick redraws the page, and the am/pm field
        // then holds the marker instead of being empty.
        app.getSharedPreferences("pre_lock", 0).edit().putString("timeformat", "12h").commit();
        send(new Intent(Intent.ACTION_TIME_TICK));
        shows("h:mm|a");

        // A level of 57 shows as text unchanged and picks the pin_60 drawable.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        assertEquals("57%", text(R.id.tv_batter_noti));
        assertEquals(R.drawable.pin_60, res(R.id.img_batter_noti));
        Intent bt = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Runs once with on = 1 and once with on = 0, checking both directions of the charger,
        // airplane and Bluetooth indicators.
        for (int on = 1; on >= 0; on--) {
            send(new Intent(on == 1 ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
            assertEquals(on == 1 ? View.VISIBLE : View.INVISIBLE, view(R.id.img_charging_noti).getVisibility());
            // The airplane broadcast carries no state extra, so the icon must come from the global
            // setting written here.
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
            send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            assertEquals(on == 1 ? R.drawable.iphone_airplane_on : R.drawable.iphone_airplane_off, res(R.id.cbPlane));
            // The same intent is reused; putExtra overwrites EXTRA_STATE on each pass.
            send(bt.putExtra(BluetoothAdapter.EXTRA_STATE, on == 1 ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
            assertEquals(on == 1 ? View.VISIBLE : View.GONE, view(R.id.img_bluetooth_noti).getVisibility());
        }
        // A weak GSM signal, ASU 5, shows one bar here and wave_1 on the overlay's status bar.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(new CellSignalStrengthGsm(-103, 0, 0))).build());
        // With one bar, only the first bar image is visible and the second is gone.
        assertEquals(View.VISIBLE, view(R.id.img_batt1_noti).getVisibility());
        assertEquals(View.GONE, view(R.id.img_batt2_noti).getVisibility());
        // The wave icon lies outside the page's own hierarchy, so it is looked up from the root
        // view.
        assertEquals(R.drawable.wave_1, shadowOf(((ImageView) page.getRootView().findViewById(R.id.wave))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void controlCentreRowsChangeTheDevice() {
        startLock();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Records the starting state because the wifi row toggles it rather than setting a fixed
        // value.
        boolean wifiOn = wifi.isWifiEnabled();
        click(R.id.cbWifi);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        click(R.id.cbBluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.cbSlient);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
        // The flash row checks this system feature before using the camera; it is on for the loop
        // and turned off afterwards for the toast path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Pass on = 1 turns each row on and pass on = 0 turns it back off, so every click toggles
        // the state left by the previous pass.
        for (int on = 1; on >= 0; on--) {
            click(R.id.lnlOrientation);
            assertEquals(on, sys(Settings.System.ACCELEROMETER_ROTATION));
            assertEquals(on == 1 ? R.drawable.iphone_lock_on : R.drawable.iphone_lock_off, res(R.id.imgOrientation));
            click(R.id.lnlNightMode);
            // The default given to getBoolean is the opposite of the expected value, so a missing
            // key fails the check.
            assertEquals(on == 1, app.getSharedPreferences("pre_lock", 0).getBoolean("night_mode", on != 1));
            assertEquals(on == 1 ? R.drawable.iphone_nigtmode_on : R.drawable.iphone_nightmode_off, res(R.id.imgNightMode));
            // Turning night mode on starts the night service and turning it off stops it; each
            // call consumes one recorded intent.
            Intent night = on == 1 ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            assertTrue(night.getComponent().getClassName().endsWith("NightService"));
            // night mode set the mode (on, off); the row flips it
            click(R.id.autoBrightness);
            // On the first pass the expected mode is 0 (manual) and on the second 1 (automatic).
            assertEquals(1 - on, sys(Settings.System.SCREEN_BRIGHTNESS_MODE));
            click(R.id.lnlFlash);
            assertEquals(on == 1 ? R.drawable.flashlight_on : R.drawable.flashlight_off, res(R.id.imgFlash));
            // Only the on pass has an open camera whose flash mode can be read.
            if (on == 1) {
                assertEquals("torch", page.camera.getParameters().getFlashMode());
            } else {
                // the torch turned off gives the camera back
                assertNull(page.camera);
            }
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        click(R.id.lnlFlash);
        // Without the feature the click only shows this toast.
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());

        // Clock, calculator and camera rows each launch the same activity with a key naming the
        // target; rows and keys are paired by index.
        int[] rows = {R.id.lnlClock, R.id.lnlCaculator, R.id.lnlCamera};
        String[] keys = {"alarm", "calculator", "iphone_camera"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            Intent go = shadowOf(app).getNextStartedActivity();
            assertTrue(go.getComponent().getClassName().endsWith("ControllOrStartSystemActivity"));
            assertEquals(keys[i], go.getStringExtra("key_start"));
        }
    }

    @Test
    public void slidersSetBrightnessAndVolume() {
        startLock();
        View light = view(R.id.myViewLight);
        // Touch positions are fractions of this height; the same h is reused for the sound slider
        // below.
        int h = light.getHeight();
        touch(light, MotionEvent.ACTION_DOWN, h / 2f);
        // While a slider is dragged the sliding panel stops taking touches, so the drag does not
        // also move the panel; ACTION_UP gives them back.
        assertFalse(page.mSlidingUpPanel.isTouchEnabled());
        touch(light, MotionEvent.ACTION_MOVE, h * 0.25f);
        // A finger a quarter of the height from the top fills three quarters: 255 * 0.75 = 191.25,
        // stored as 191.
        assertEquals(191, sys(Settings.System.SCREEN_BRIGHTNESS));
        touch(light, MotionEvent.ACTION_MOVE, -h);
        // Dragging above the top clamps to the maximum of 255.
        assertEquals(255, sys(Settings.System.SCREEN_BRIGHTNESS));
        touch(light, MotionEvent.ACTION_UP, -h);
        assertTrue(page.mSlidingUpPanel.isTouchEnabled());

        View sound = view(R.id.imgSound);
        // Down and move land at the same y, a fifth of the height from the top.
        touch(sound, MotionEvent.ACTION_DOWN, h * 0.2f);
        touch(sound, MotionEvent.ACTION_MOVE, h * 0.2f);
        // 80 of 100 on the slider is 80% of the stream's range
        assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100,
                audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void nightFilterCoversTheScreenUntilStopped() {
        // Built without the lock page: creating the service alone must add its overlay.
        var night = Robolectric.buildService(LockiPhone_ServiceNightService.class).create();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one view in the window manager means the filter is the only window added.
        assertEquals(1, wm.getViews().size());
        View filter = wm.getViews().get(0);
        int c = ((ColorDrawable) filter.getBackground()).getColor();
        // Translucent and reddish: alpha strictly between 0 and 255, and red above blue.
        assertTrue(Color.alpha(c) > 0 && Color.alpha(c) < 255 && Color.red(c) > Color.blue(c));
        // FLAG_NOT_TOUCHABLE lets touches pass through the filter to what lies below.
        assertNotEquals(0, ((WindowManager.LayoutParams) filter.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Destroying the service must remove the view it added.
        night.destroy();
        assertEquals(0, wm.getViews().size());
    }

    // time|am|day, for this minute or the one before
    private void shows(String pattern) {
        // Joins the three fields with |, in the same order as the pattern followed by the day
        // format.
        String shown = text(R.id.txv_layout_unlock_time) + "|" + text(R.id.txv_layout_unlock_am) + "|"
                + text(R.id.txv_layout_unlock_day);
        // Each candidate is framed by newlines, so contains matches only a whole line and never a
        // prefix.
        String ok = "\n";
        // Two candidates, now and 60 s ago, cover a minute that rolls over between the page's draw
        // and this check.
        for (long ago = 0; ago <= 60000; ago += 60000)
            ok += new SimpleDateFormat(pattern + "|EEEE, MMMM d", Locale.US).format(new Date(System.currentTimeMillis() - ago)) + "\n";
        // The failure message shows what was displayed and both accepted strings.
        assertTrue(shown + ok, ok.contains("\n" + shown + "\n"));
    }

    private AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private int sys(String name) {
        // -1 marks an unset setting, apart from any value the tests expect.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // x is the view's centre and only y varies; down time and event time are the same instant.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so idling delivers the broadcast before the caller
        // asserts.
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        // Click handlers may post work to the main looper; idling finishes it first.
        idle();
    }

    private View view(int id) {
        return page.findViewById(id);
    }

    private String text(int id) {
        // Appending "" turns the CharSequence into a String for assertEquals.
        return ((TextView) view(id)).getText() + "";
    }

    private int res(int id) {
        // Compares the resource id the shadow recorded when the drawable was loaded.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
