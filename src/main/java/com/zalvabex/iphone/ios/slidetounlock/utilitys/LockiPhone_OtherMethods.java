package com.zalvabex.iphone.ios.slidetounlock.utilitys;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers shared by the lock screen, its service and the settings screens: preferences,
 * system settings, device state and bitmaps.
 */
public class LockiPhone_OtherMethods {

    /**
     * Reads the sticky battery broadcast. AC, USB and wireless all count as plugged in.
     */
    public boolean isPhonePluggedIn(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return false;
        }
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * The carrier name, or "" when there is none.
     */
    public String getGSMMobile(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getNetworkOperatorName() == null) {
            return "";
        }
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Returns a bitmap drawable's own bitmap; any other drawable is drawn at its intrinsic size,
     * or 1x1 when it has none.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void runVibrate(Context context) {
        vibrate(context, 200);
    }

    public void runVibrateShort(Context context) {
        vibrate(context, 50);
    }

    private void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    public void saveStringPre(String value, String key, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void savePreBoolean(boolean value, String key, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean isAutoOrientaitonEnable(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * Brightness on the system scale, 0 to 255.
     */
    public void setBRIGHTNESS(Context context, int brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public int getLight(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * False on a device without Bluetooth.
     */
    public boolean isBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (enable) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    public boolean isSilentEnable(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public void setSilentEnable(Context context, boolean silent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
    }

    public void toggleWiFi(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    /**
     * True when the real display is larger than the part apps get, which is the room taken by an
     * on-screen navigation bar.
     */
    public boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return realMetrics.widthPixels > displayMetrics.widthPixels
                || realMetrics.heightPixels > displayMetrics.heightPixels;
    }

    public float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * The carrier name shown on the lock and its page. The saved name defaults to the carrier
     * name. An empty saved name with a known carrier shows the carrier. An empty carrier shows the
     * no-SIM text regardless of the saved name. Otherwise the saved name is shown.
     */
    public String setNameMobi(Context context, SharedPreferences sharedPreferences) {
        String carrier = getGSMMobile(context);
        String nameMobile = sharedPreferences.getString("name_mobiphone", carrier);
        if (nameMobile.equalsIgnoreCase("") && (!carrier.equalsIgnoreCase(""))) {
            return carrier;
        } else if (carrier.equalsIgnoreCase("")) {
            return context.getResources().getString(R.string.no_sim);
        }
        return nameMobile;
    }

    /**
     * File names in an assets folder, sorted so that positions stay the same between calls.
     */
    public List<String> getAllNameImageByType(Context context, String folder) {
        List<String> names = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(folder);
            if (files != null) {
                names.addAll(Arrays.asList(files));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Reloads the background of a running lock, so a wallpaper just saved under "id_wallpaper"
     * shows at once. Without the service there is nothing to reload.
     */
    public void onRunning(Application application, String idWallpaper) {
        if (ShowLockscreenService.getInstance() == null) {
            return;
        }
        ShowLockscreenService.getInstance().setupBackGroundLockScreen();
        if (LockiPhone_LockScreenLayout.getInstance() != null) {
            LockiPhone_LockScreenLayout.getInstance().setupBackGroundLockScreen();
        }
    }
}
