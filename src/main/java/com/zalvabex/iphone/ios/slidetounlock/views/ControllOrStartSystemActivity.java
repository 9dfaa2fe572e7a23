/*
 * Launches a system screen or prepares the flashlight on behalf of the lock screen, choosing what
 * to do from the "key_start" extra. Each launcher hides the lock with visibleLockNormal(false),
 * starts the home-key watcher, then starts the target for a result under its own request code.
 * onActivityResult brings the lock back. For the emergency dialer (code 12) it restores the normal
 * lock and stays open. For the listed codes it calls visibleLock(true) and finishes. A home press
 * while a launched app is in front also restores the lock and finishes. The camera and its
 * parameters are static and shared by the flash methods.
 */
package com.zalvabex.iphone.ios.slidetounlock.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.callbacks.LockiPhone_HomeWatchClass;
import com.zalvabex.iphone.ios.slidetounlock.callbacks.LockiPhone_OnHomePressedListener;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControllOrStartSystemActivity extends Activity {

    /**
     * Created in onCreate, started by each launcher, and stopped and cleared in onFinish.
     */
    private LockiPhone_HomeWatchClass mHomeWatcherClass;
    private SharedPreferences sharedPreferences;

    /**
     * Codes 200 to 206 let onActivityResult tell these launches apart from the emergency dialer,
     * which uses the literal 12. FLIGHT_MODE and AIRPLANE_MODE open the same settings screen and
     * are handled alike.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int CALCULATOR_ACTIVITY_REQUEST_CODE = 201;
    private static final int ALARMMANAGER_ACTIVITY_REQUEST_CODE = 202;
    private static final int MUSIC_PLAYER_ACTIVITY_REQUEST_CODE = 203;
    private static final int FLIGHT_MODE_ACTIVITY_REQUEST_CODE = 204;
    private static final int AIRPLANE_MODE_ACTIVITY_REQUEST_CODE = 205;
    private static final int G3_MODE_ACTIVITY_REQUEST_CODE = 206;
    /**
     * Explicit Settings component used by build3G. A device without this activity raises
     * ActivityNotFoundException.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
    /**
     * Static, so they are shared by every instance. getCamera fills both, and stopCamera releases
     * the camera but leaves params holding the last value read.
     */
    static Camera.Parameters params;
    private static Camera camera;
    /**
     * Tracks only toggles made through this instance and starts false. checkflash uses it to
     * decide the direction, so a torch left on from elsewhere reads as off here.
     */
    private boolean isFlashOn;
    private boolean hasFlash;

    /**
     * Set in onCreate and cleared in onFinish, after which getInstance returns null.
     */
    private static ControllOrStartSystemActivity mContext;
    public static ControllOrStartSystemActivity getInstance()
    {
        return mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before startUp, so getInstance already works while a launcher runs.
        mContext = this;
        mHomeWatcherClass = new LockiPhone_HomeWatchClass(this);
        sharedPreferences = getSharedPreferences(LockiPhone_Constant.PRE_LOCK, Context.MODE_PRIVATE);
        // Short and long presses behave the same: restore the normal lock, then close this
        // activity. If the service is gone, nothing happens.
        mHomeWatcherClass.setOnHomePressedListener(new LockiPhone_OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        startUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked first, so when the view service is not marked running, any returning result just
        // finishes the activity.
        if(sharedPreferences.getString(LockiPhone_Constant.VIEWSERVICE_RUNNING, "No").equalsIgnoreCase("No"))
        {
            onFinish();
        }
        else
        if(requestCode == 12)
        {
            ShowLockscreenService lock = ShowLockscreenService.getInstance();
            if (lock != null) {
                try {
                    lock.visibleLockNormal(true);
                    mHomeWatcherClass.stopWatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // A new request code must be added here, or its return is ignored.
            if(requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE || requestCode == CALCULATOR_ACTIVITY_REQUEST_CODE
                    || requestCode == ALARMMANAGER_ACTIVITY_REQUEST_CODE || requestCode == MUSIC_PLAYER_ACTIVITY_REQUEST_CODE
                    || requestCode == FLIGHT_MODE_ACTIVITY_REQUEST_CODE || requestCode == G3_MODE_ACTIVITY_REQUEST_CODE
                    || requestCode == AIRPLANE_MODE_ACTIVITY_REQUEST_CODE)
            {
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLock(true);
                        mHomeWatcherClass.stopWatch();
                        onFinish();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }
        }

    }

    /**
     * Matches the extra case-insensitively against fixed keys, spelled exactly as written, for
     * example "filghtmode". A missing or unknown key does nothing, which leaves the activity open
     * with nothing launched. For example, "FLASH" goes to buildFlash.
     */
    private void startUp() {

        String key = getIntent().getStringExtra("key_start");
        if (key != null) {
            if (key.equalsIgnoreCase("calculator")) {
                buildCalculator();
            } else if (key.equalsIgnoreCase("alarm")) {
                buildAlarmclock();
            } else if (key.equalsIgnoreCase("iphone_camera")) {
                buildCamera();
            } else if (key.equalsIgnoreCase("emergency")) {
                buildEmergencyDialer();
            } else if (key.equalsIgnoreCase("flash")) {
                buildFlash();
            } else if (key.equalsIgnoreCase("music")) {
                buildMusicPlayer();
            } else if (key.equalsIgnoreCase("filghtmode")) {
                buildFlightMode();
            } else if (key.equalsIgnoreCase("plane")) {
                buildPlaneMode();
            } else if (key.equalsIgnoreCase("3g")) {
                build3G();
            }
        }
    }

    /**
     * Stopping the watcher is guarded so that a failure there cannot prevent finish. The static
     * instance is cleared after finish, so getInstance returns null from then on.
     */
    public void onFinish() {
        try {
            if (mHomeWatcherClass != null) {
                mHomeWatcherClass.stopWatch();
                mHomeWatcherClass = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        finish();
        mContext = null;
    }

    /**
     * Launcher pattern shared by the build methods. The lock is hidden first so the launched app
     * shows, and the watcher is started so a home press restores the lock. Any exception is
     * logged, and startActivityForResult is skipped when the service is absent.
     */
    public void buildAlarmclock() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {

                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                final Intent iAlarm = new Intent(AlarmClock.ACTION_SET_ALARM);
                // SINGLE_TOP reuses the target activity if it is already at the top, rather than
                // stacking a copy.
                iAlarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(iAlarm, ALARMMANAGER_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {

                Log.e("", "", e);
            }
        }
    }


    /**
     * Opens the same airplane-mode settings as buildFlightMode, but under code 205.
     */
    public void buildPlaneMode() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                Intent intentAirplaneMode = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentAirplaneMode, AIRPLANE_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {

                Log.e("", "", e);
            }
        }
    }

    /**
     * Opens the data usage screen through its explicit component. Only ActivityNotFoundException
     * is caught here, unlike the other launchers.
     */
    public void build3G() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                ComponentName cn = new ComponentName(SETTINGS_PACKAGE,
                        SETTINGS_CLASS_DATA_USAGE_SETTINGS);

                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, G3_MODE_ACTIVITY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {

                Log.v("fff", "Data settings usage Activity is not present");
            }
        }
    }

    /**
     * No try block and request code 12. That code sends the return to the branch that restores the
     * lock without finishing.
     */
    public void buildEmergencyDialer() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            lock.visibleLockNormal(false);
            mHomeWatcherClass.startWatch();

            Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
            startActivityForResult(intent, 12);
        }

    }

    /**
     * Launches the still-image camera app.
     */
    public void buildCamera() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                // The lock layout's camera is released and cleared first, because Camera.open
                // access is exclusive and the camera app could not open the device otherwise.
                if (LockiPhone_LockScreenLayout.getInstance().camera != null) {
                    LockiPhone_LockScreenLayout.getInstance().camera.release();
                    LockiPhone_LockScreenLayout.getInstance().camera = null;
                }

                final Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                camera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(camera, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {

                Log.e("", "", e);
            }

        }
    }

    public void buildFlightMode() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                final Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(i, FLIGHT_MODE_ACTIVITY_REQUEST_CODE);

            } catch (Exception e) {

                Log.e("", "", e);
            }
        }
    }

    public void buildMusicPlayer() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, MUSIC_PLAYER_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {

                Log.e("", "", e);
            }
        }
    }

    /**
     * Searches the installed packages for the first name that contains "calcul" once lowercased,
     * for example "com.android.calculator2". The break keeps the list at one entry at most. If
     * nothing matches, no activity is started.
     */
    public void buildCalculator() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
                PackageManager pm = getPackageManager();
                List<PackageInfo> packs = pm.getInstalledPackages(0);
                for (PackageInfo pi : packs) {
                    if (pi.packageName.toLowerCase().contains("calcul")) {
                        final HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("appName", pi.applicationInfo.loadLabel(pm));
                        map.put("packageName", pi.packageName);
                        items.add(map);
                        break;
                    }
                }
                if (items.size() > 0) {
                    final String packageName = (String) items.get(0).get(
                            "packageName");
                    final Intent i = pm.getLaunchIntentForPackage(packageName);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(i, CALCULATOR_ACTIVITY_REQUEST_CODE);
                }
            } catch (Exception e) {

                Log.e("", "", e);
            }
        }
    }

    /**
     * Only opens the camera and reports through a toast when the device has no flash. Turning the
     * torch on is left to checkflash. This activity stays open.
     */
    public void buildFlash() {
        getCamera();
        checkflashsystem(this);
    }

    /**
     * Opens the camera once and caches its parameters. If opening fails, the exception is
     * swallowed, camera stays null and params keeps its old value, which makes the turnOn and
     * turnOff methods do nothing.
     */
    public static void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Shows the on icon only when the cached mode is the torch that turnOnFlash sets. Any failure,
     * such as params never set, releases the camera and shows the off icon.
     */
    public void addflashmode(final ImageButton ibtnApp) {
        try {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
                ibtnApp.setImageResource(R.drawable.flashlight_on);
            } else {
                ibtnApp.setImageResource(R.drawable.flashlight_off);
            }
        } catch (Exception e) {
            stopCamera();
            ibtnApp.setImageResource(R.drawable.flashlight_off);
        }
    }

    /**
     * Caches the result in hasFlash, using the application context's PackageManager.
     */
    public Boolean checkFlashship(Context mContext) {
        hasFlash = mContext.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        return this.hasFlash;
    }

    /**
     * Returns false and shows a short "no flash!" toast when the feature is missing, and returns
     * true otherwise.
     */
    public boolean checkflashsystem(Context mContext) {
        boolean flag = true;

        if (!this.checkFlashship(mContext)) {
            Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT).show();
            flag = false;
        }

        return flag;
    }

    /**
     * Switches state according to isFlashOn: a first call turns the torch on, and the next call
     * turns it off.
     */
    public void checkflash(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (isFlashOn)
            turnOffFlash(ibtnApp, flash_pressed, flash_normal);
        else
            turnOnFlash(ibtnApp, flash_pressed, flash_normal);

    }

    /**
     * Does nothing unless the flash is marked on and both camera and params exist. Parameters are
     * read again from the camera before editing, so the cached params matches what was applied.
     * The button image is updated only after the state flips.
     */
    private void turnOffFlash(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;

            toggleButtonImage(ibtnApp, flash_pressed, flash_normal);
        }
    }

    /**
     * Picks the image from the current isFlashOn value, so callers must change the flag before
     * calling.
     */
    private void toggleButtonImage(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (isFlashOn)
            ibtnApp.setImageResource(flash_pressed);
        else
            ibtnApp.setImageResource(flash_normal);
    }

    /**
     * Mirrors turnOffFlash. It sets torch mode, starts the preview and marks the flash on, but
     * only if both camera and params were obtained by getCamera.
     */
    private void turnOnFlash(ImageView ibtnApp, int flash_pressed, int flash_normal) {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;

            toggleButtonImage(ibtnApp, flash_pressed, flash_normal);
        }
    }

    @Override
    protected void onDestroy() {
        // The camera that buildFlash opened is not kept past this screen.
        stopCamera();
        super.onDestroy();
    }

    /**
     * Releases the static camera and nulls it so getCamera can open it again. Release failures are
     * only printed.
     */
    public void stopCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
