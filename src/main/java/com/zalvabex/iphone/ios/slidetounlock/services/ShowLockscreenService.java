/*
 * Runs a full-screen lock overlay as a started service. onCreate registers broadcast receivers and
 * telephony listeners, then initState builds the window parameters, inflates the lock layout, adds
 * it to the WindowManager and binds its status-bar views. The receivers and listeners only repaint
 * those views (battery, charging, Wi-Fi, airplane, Bluetooth, signal bars); they run on the main
 * thread, so their first callbacks arrive after onCreate has bound the views. A vertical pager
 * drives unlocking: settling on page 0 unlocks unless a passcode is enabled, page 1 is the lock
 * face and page 2 opens the camera, while the drag offset fades a blur over the wallpaper.
 * visibleLock shows or hides the overlay and records the state in the "pre_lock" preferences, and
 * the static instance lets other classes reach the running service.
 */
package com.zalvabex.iphone.ios.slidetounlock.services;

import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.adapters.LockScreenViewPagerAdapter;
import com.zalvabex.iphone.ios.slidetounlock.callbacks.LockiPhone_OnHomePressedListener;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_CameraLockScreenDefault;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.FingerprintHandler;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;
import com.zalvabex.iphone.ios.slidetounlock.views.ILockMainActivity;
import com.zalvabex.iphone.ios.slidetounlock.views.LockiPhone_BlurView;
import com.zalvabex.iphone.ios.slidetounlock.views.VerticalViewPager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class ShowLockscreenService extends Service {
    /**
     * Fetched in initState only when still null, so a later re-attach from visibleLock reuses the
     * same manager.
     */
    public WindowManager mWindowManager;
    /**
     * Built once in initState and reused on every attach; attachLockScreenView adds nothing while
     * it is null.
     */
    private WindowManager.LayoutParams mParams;
    private LayoutInflater mInflater;
    private LockScreenViewPagerAdapter lockScreenAdapter;
    private Context mContext;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the service is
     * created and after it is destroyed.
     */
    public static ShowLockscreenService showLockscreenService;
    /**
     * Static so other classes can reach the pager. Each show and each completed hide puts it back
     * on page 1.
     */
    public static VerticalViewPager vpg_layout_lockscreen_bettery;
    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener mSignalListener;
    private ImageView wave;
    private TextView tv_mobi, tv_batter;
    private ImageView img_wifi;
    private ImageView img_plane;
    private ImageView img_bluetooth;
    private ImageView img_charging;
    private ImageView img_batter;
    private LinearLayout ln_battery;
    private SharedPreferences sharedPreferences;
    public ImageView img_backgroundLockScreen;
    private View viewLock;
    private LockiPhone_BlurView blurring_view;
    private Bitmap mBitmap;
    /**
     * True from ringing or off-hook until idle. While it is set, visibleLock leaves "light_now"
     * unchanged in either direction.
     */
    private boolean isCalling = false;
    private LockiPhone_OnHomePressedListener mListener;
    private LockiPhone_OtherMethods otherMethods;
    private LockiPhone_LockScreenLayout lockScreenLayout;
    private RelativeLayout infor_statusbar;
    /**
     * Maps the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS to the listener: "homekey" calls
     * onHomePressed and "recentapps" calls onHomeLongPressed. Any other reason is ignored.
     */
    private BroadcastReceiver homeKeyClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                final String reason = intent.getStringExtra("reason");
                // The broadcast may carry no reason. A missing reason or a null mListener makes
                // the receiver do nothing, with no exception.
                if (reason != null) {
                    if (mListener != null) {
                        if (reason.equals("homekey")) {
                            mListener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so clients can only start the service, not bind to it.
        return null;
    }

    /**
     * Gives the instance stored in onCreate, or null when no service is alive.
     */
    public static ShowLockscreenService getInstance() {
        return showLockscreenService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the last broadcast on
        // registering, and the battery text fills in without waiting for a change.
        registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(this.ChargingOnReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        registerReceiver(this.ChargingOffReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        // One receiver handles both connectivity changes and Wi-Fi state changes, and it rereads
        // the Wi-Fi state on each call.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(this.StrengthWifi, intentFilter);
        registerReceiver(this.ActionAirPlane, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        registerReceiver(this.mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(homeKeyClicked, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The lock shows again each time the screen turns off.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                visibleLock(true);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // These three assignments must come before initState: it uses mContext for system
        // services, and findID reaches setupBackGroundLockScreen, which reads sharedPreferences
        // and calls otherMethods.
        sharedPreferences = getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new LockiPhone_OtherMethods();
        mContext = this;
        showLockscreenService = this;
        initState();
        // The overlay shows from the start, as after visibleLock(true).
        otherMethods.saveStringPre("Yes", "viewservice_running", sharedPreferences);
        // Needs tv_mobi, which findID binds inside initState, so it must follow that call.
        setNameMobi();
        // Power-connected and power-disconnected broadcasts only report changes, so the plug state
        // at start is read once here.
        if (otherMethods.isPhonePluggedIn(this)) {
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageResource(R.drawable.iphone_battery_fill_charging);
        }
        // Ringing and off-hook hide the lock through visibleLock(false). This listener is local
        // and is not kept in a field.
        MyPhoneStateCallingListener myPhoneStateCallingListener = new MyPhoneStateCallingListener();
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(myPhoneStateCallingListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Stores the signal listener and manager in fields so onDestroy can stop it with
        // LISTEN_NONE.
        getSignalStrengths();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it. All setup happens in
        // onCreate, so repeated start requests add nothing.
        return START_NOT_STICKY;
    }

    /**
     * Builds the window parameters, gets the window manager, then inflates and attaches the view.
     * The view cannot be attached before the parameters exist.
     */
    private void initState() {
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.CENTER;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // MATCH_PARENT with the layout-in-screen and no-limits flags covers the whole display,
        // status bar area included. KEEP_SCREEN_ON holds the display on while the overlay window
        // is showing.
        mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSPARENT;
        // A system overlay window type. Adding it needs the overlay permission; without that,
        // addView throws.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Added to the flags above, less FLAG_NOT_FOCUSABLE: the passcode page's field takes the
        // keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParams.flags = (mParams.flags | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (mWindowManager == null)
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initView();
        attachLockScreenView();
    }

    /**
     * Creates the inflater and the layout only when missing, so repeated calls keep the same view.
     * With a null root, the window parameters decide the view's size.
     */
    private void initView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (viewLock == null) {
            viewLock = mInflater.inflate(R.layout.iphone_layout_lockscreen_service, null);
        }
    }

    /**
     * Runs in order: hide bars, add to the window, then bind the pager and status-bar views. If
     * the manager, view or parameters are missing, it silently does nothing.
     */
    private void attachLockScreenView() {
        if (mWindowManager != null) {
            if (viewLock != null) {
                if (mParams != null) {
                    hideNavigationBar();
                    mWindowManager.addView(viewLock, mParams);
                    viewLock.setFocusableInTouchMode(true);
                    settingLockView();
                    findID();
                }
            }
        }
    }

    /**
     * Immersive (not sticky) flags are cleared by the system after user interaction, so each show
     * calls this again. Any exception is only printed.
     */
    public void hideNavigationBar() {
        try {
            viewLock.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every status-bar view that the receivers and listeners write to, then loads the
     * wallpaper into the image that the blur view draws from at radius 15.
     */
    private void findID() {
        tv_mobi = (TextView) viewLock.findViewById(R.id.tv_mobi);
        tv_batter = (TextView) viewLock.findViewById(R.id.tv_batter);
        img_wifi = (ImageView) viewLock.findViewById(R.id.img_wifi);
        img_plane = (ImageView) viewLock.findViewById(R.id.img_plane);
        img_bluetooth = (ImageView) viewLock.findViewById(R.id.img_bluetooth);
        img_charging = (ImageView) viewLock.findViewById(R.id.img_charging);
        img_batter = (ImageView) viewLock.findViewById(R.id.img_batter);
        ln_battery = (LinearLayout) viewLock.findViewById(R.id.ln_battery);
        wave = (ImageView) viewLock.findViewById(R.id.wave);
        infor_statusbar = (RelativeLayout) viewLock.findViewById(R.id.infor_statusbar);
        img_backgroundLockScreen = (ImageView) viewLock.findViewById(R.id.img_backgroundLockScreen);
        blurring_view = (LockiPhone_BlurView) viewLock.findViewById(R.id.blurring_view);
        blurring_view.setBlurredView(img_backgroundLockScreen);
        blurring_view.setBlurRadius(15);
        blurring_view.invalidate();
        setupBackGroundLockScreen();
        // 25 dp converted to pixels and rounded up. For example, density 2.75 gives 68.75, which
        // becomes 69 px.
        int statusBarHeight = (int) Math.ceil(25 * mContext.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        infor_statusbar.setLayoutParams(pr);
    }

    /**
     * Shows or hides with the same slide animations as visibleLock. It writes no preferences, does
     * not reset the pager and does not touch the fingerprint state.
     */
    public void visibleLockNormal(boolean b) {
        if (b) {
            if (viewLock != null) {
                viewLock.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(500).playOn(viewLock);
            }
            hideNavigationBar();
        } else {
            // The view is set to GONE only after the 500 ms delay, which matches the slide-out, so
            // the animation can finish first.
            YoYo.with(Techniques.SlideOutUp).duration(500).playOn(viewLock);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewLock.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the overlay first, then tears down the lock page and stops the signal listener
        // registered in getSignalStrengths.
        mWindowManager.removeView(viewLock);
        // The lock page's receivers, signal listener and music service go with the lock.
        LockiPhone_LockScreenLayout.getInstance().destroy();
        mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        // Cleared so getInstance stops returning a destroyed service.
        showLockscreenService = null;
        super.onDestroy();
    }

    /**
     * Picks one of three sources. A non-"0" "id_wallpaper" names a bundled asset; otherwise a
     * non-"0" "path_wallpaper" is loaded by Glide; otherwise the system wallpaper is used. "0" is
     * the default for both keys, and the check ignores case.
     */
    public void setupBackGroundLockScreen() {
        if (!sharedPreferences.getString("id_wallpaper", "0").equalsIgnoreCase("0")) {
            String idWallpaper = sharedPreferences.getString("id_wallpaper", "0");
            blurring_view.setBlurredView(img_backgroundLockScreen);
            // The asset name is appended to Glide's asset URI prefix, so the value must be a path
            // relative to the assets folder.
            Glide.with(mContext)
                    .load("file:///android_asset/" + idWallpaper)
                    .into(img_backgroundLockScreen);
        } else {
            String pathWallpaper = sharedPreferences.getString("path_wallpaper", "0");
            // "0" in "path_wallpaper" means no custom path, so the system wallpaper is used. If
            // getDrawable throws a NullPointerException or finds none, the bundled drawable is used.
            if (pathWallpaper.equalsIgnoreCase("0")) {
                Drawable wallpaperDrawable = null;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                try {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (wallpaperDrawable == null) {
                    wallpaperDrawable = ContextCompat.getDrawable(mContext, R.drawable.ahi1_iphone);
                }
                Bitmap wallpaperBitmap = otherMethods.drawableToBitmap(wallpaperDrawable);
                // Scales to 80% in each dimension. For example, 1080x1920 becomes 864x1536, a
                // fifth fewer pixels along each side.
                Bitmap resized = Bitmap.createScaledBitmap(wallpaperBitmap, (int) (wallpaperBitmap.getWidth() * 0.8), (int) (wallpaperBitmap.getHeight() * 0.8), true);
                // FIT_XY stretches the shrunk bitmap back to fill the view, so the scale-down
                // costs resolution but not coverage.
                img_backgroundLockScreen.setScaleType(ImageView.ScaleType.FIT_XY);
                img_backgroundLockScreen.setImageBitmap(resized);
                // Set again after the bitmap changes so the blur view draws from the new image.
                blurring_view.setBlurredView(img_backgroundLockScreen);
            } else {
                // The stored path goes to Glide unchanged, so it must be something Glide can load,
                // such as a file path or URI.
                Glide.with(mContext)
                        .load(pathWallpaper)
                        .into(img_backgroundLockScreen);
            }
        }
    }

    /**
     * Maps the GSM ASU value to bar images: 1–5 wave_1, 6–10 wave_2, 11–15 wave_3, and anything
     * above, including the unknown value 99, wave_4. For example, 12 gives wave_3. A value of 0 or
     * a missing SIM hides the bars.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM check runs first, so with no SIM the strength value is never read.
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                if (signalStrength.getGsmSignalStrength() == 0) {
                    wave.setVisibility(View.GONE);
                } else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {
                    wave.setImageResource(R.drawable.wave_1);
                } else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {
                    wave.setImageResource(R.drawable.wave_2);
                } else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
                    wave.setImageResource(R.drawable.wave_3);
                } else {
                    wave.setImageResource(R.drawable.wave_4);
                }
            } else {
                wave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listens for signal strength only. Call state goes to the separate listener made in onCreate.
     */
    private void getSignalStrengths() {
        mSignalListener = new MyPhoneStateListener();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Shows the charging icon on plug-in. The off receiver uses INVISIBLE, so the icon keeps its
     * space in the status-bar row.
     */
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * When Wi-Fi is enabled, it shows the icon and finds the scan result whose BSSID matches the
     * current connection, then grades the connection RSSI. The levels 0 to 4 give 0, 25, 50, 75 or
     * 100 percent. 100 gives wifi_black_3, 75 gives wifi_black_2, 50 and 25 both give
     * wifi_black_1, and 0 leaves the image as it was.
     */
    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            WifiManager mainWifi = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
            if (mainWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                img_wifi.setVisibility(View.VISIBLE);
                List<ScanResult> results = mainWifi.getScanResults();
                for (ScanResult result : results) {
                    // When no result matches the connected BSSID, as when there is no connection,
                    // the icon stays visible with its previous image.
                    if (result.BSSID.equals(mainWifi.getConnectionInfo().getBSSID())) {
                        // Five levels, 0 to 4, so the top level is 100%.
                        int level = WifiManager.calculateSignalLevel(mainWifi.getConnectionInfo().getRssi(), 5);
                        try {
                            int percentage = ((level * 100) / 4);

                            if (percentage >= 100) {
                                img_wifi.setImageResource(R.drawable.wifi_black_3);
                            } else if (percentage >= 75) {
                                img_wifi.setImageResource(R.drawable.wifi_black_2);
                            } else if (percentage >= 50) {
                                img_wifi.setImageResource(R.drawable.wifi_black_1);
                            } else if (percentage >= 25) {
                                img_wifi.setImageResource(R.drawable.wifi_black_1);
                            }
                        } catch (ArithmeticException as) {
                            as.printStackTrace();
                        }
                    }
                }
            } else
                img_wifi.setVisibility(View.GONE);
        }
    };

    /**
     * Reads the global setting instead of the intent extra. Airplane mode shows the plane icon and
     * hides tv_mobi, and leaving it reverses both.
     */
    private BroadcastReceiver ActionAirPlane = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean isEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            if (isEnabled) {
                img_plane.setVisibility(View.VISIBLE);
                tv_mobi.setVisibility(View.GONE);
            } else {
                img_plane.setVisibility(View.GONE);
                tv_mobi.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles only STATE_ON and STATE_OFF. Turning-on and turning-off states, and the ERROR
     * default for a missing extra, leave the icon as it is.
     */
    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(View.VISIBLE);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0. The text shows the raw level with a percent
            // sign, so 47 shows "47%" with pin_50. That reads as a percentage when the scale is
            // 100. Values outside 0 to 100 change the text but not the image.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tv_batter.setText(String.valueOf(level).concat("%"));
            // Bands by level: 0–4 pin_5, 5–9 pin_10, then ten-wide bands from pin_20 (10–19) up to
            // pin_90 (80–89). 90–99 also shows pin_90, so 95 looks like 85, and only exactly 100
            // shows iphone_battery_fill.
            if (level >= 0 && level < 5)
                img_batter.setImageResource(R.drawable.pin_5);
            else if (level >= 5 && level < 10)
                img_batter.setImageResource(R.drawable.pin_10);
            else if (level >= 10 && level < 20)
                img_batter.setImageResource(R.drawable.pin_20);
            else if (level >= 20 && level < 30)
                img_batter.setImageResource(R.drawable.pin_30);
            else if (level >= 30 && level < 40)
                img_batter.setImageResource(R.drawable.pin_40);
            else if (level >= 40 && level < 50)
                img_batter.setImageResource(R.drawable.pin_50);
            else if (level >= 50 && level < 60)
                img_batter.setImageResource(R.drawable.pin_60);
            else if (level >= 60 && level < 70)
                img_batter.setImageResource(R.drawable.pin_70);
            else if (level >= 70 && level < 80)
                img_batter.setImageResource(R.drawable.pin_80);
            else if (level >= 80 && level < 90)
                img_batter.setImageResource(R.drawable.pin_90);
            else if (level >= 90 && level < 100)
                img_batter.setImageResource(R.drawable.pin_90);
            else if (level == 100)
                img_batter.setImageResource(R.drawable.iphone_battery_fill);
        }
    };

    /**
     * The text comes from otherMethods.setNameMobi, which reads the same preferences.
     */
    private void setNameMobi() {
        tv_mobi.setText(otherMethods.setNameMobi(this, sharedPreferences));
    }

    /**
     * Binds the pager, starts it on page 1 and routes scroll progress to scrollViewpager, which
     * acts on pages 0 to 2. The focus listener does nothing.
     */
    private void settingLockView() {
        vpg_layout_lockscreen_bettery = (VerticalViewPager) viewLock.findViewById(R.id.vpg_layout_lockscreen_bettery);
        lockScreenAdapter = new LockScreenViewPagerAdapter(this);
        vpg_layout_lockscreen_bettery.setAdapter(lockScreenAdapter);
        vpg_layout_lockscreen_bettery.setCurrentItem(1);
        vpg_layout_lockscreen_bettery.addOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Clamps the offset to 0–1 because scrollViewpager uses it directly as the blur
                // alpha.
                if (positionOffset < 0) {
                    positionOffset = 0;
                }
                if (positionOffset > 1) {
                    positionOffset = 1;
                }
                scrollViewpager(position, positionOffset, positionOffsetPixels);
            }
        });
        vpg_layout_lockscreen_bettery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Fades the blur with the drag. From page 0 toward 1 the alpha is 1 − offset with the darker
     * overlay; from page 1 toward 2 it is the offset with the lighter overlay. For example,
     * halfway between pages 0 and 1 (position 0, offset 0.5) gives alpha 0.5. An offset of 0 with
     * 0 pixels means a page has settled, and only that state triggers the actions below.
     */
    private void scrollViewpager(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            blurring_view.setAlpha(1 - positionOffset);
            blurring_view.setOverlayColor(Color.parseColor("#7b000000"));
            blurring_view.setBlurRadius(15);
            blurring_view.invalidate();
        } else if (position == 1) {
            blurring_view.setAlpha(positionOffset);
            blurring_view.setOverlayColor(Color.parseColor("#30000000"));
            blurring_view.setBlurRadius(15);
            blurring_view.invalidate();
        }
        if (position == 0) {
            if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                // Settling on page 0 unlocks only when "enable_pass" is false. Otherwise the lock
                // stays on page 0.
                if (!sharedPreferences.getBoolean("enable_pass", false)) {
                    unlock();
                    // Collapses the lock page's sliding panel after the unlock.
                    LockiPhone_LockScreenLayout.getInstance().mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        } else if (position == 1) {
            // Settling back on page 1 restores the lighter overlay and resets the label to the
            // slide text, default "> Slide to unlock", or to the fingerprint prompt when
            // "enable_fingerprint" is set.
            if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                blurring_view.setOverlayColor(Color.parseColor("#30000000"));
                blurring_view.setBlurRadius(15);
                blurring_view.invalidate();
                if (!sharedPreferences.getBoolean("enable_fingerprint", false)) {
                    LockiPhone_LockScreenLayout.stvLayoutUnlock.setText(sharedPreferences.getString("name_slide", "> Slide to unlock"));
                } else {
                    LockiPhone_LockScreenLayout.stvLayoutUnlock.setText(R.string.press_fingerprint);
                }
            }
        } else if (position == 2) {
            if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                // Settling on page 2 opens the camera through the camera layout's singleton.
                LockiPhone_CameraLockScreenDefault.getInstance().openCamera();
            }
        }
    }

    /**
     * Unlocks with the optional sound and vibration, and closes the launcher if it is open. Sliding
     * to page 0 without a passcode, the right passcode and an opened notification all unlock here.
     */
    public void unlock() {
        // MediaPlayer.create returns null when the sound cannot be prepared, so playback is
        // skipped instead of throwing.
        if (sharedPreferences.getBoolean("sound", false)) {
            MediaPlayer mChimePlayer = MediaPlayer.create(mContext, R.raw.screen_sound);
            if (mChimePlayer != null) {
                mChimePlayer.start();
            }
        }
        if (sharedPreferences.getBoolean("set_vibration", false)) {
            otherMethods.runVibrate(mContext);
        }
        // Finishes the launcher activity only when its instance exists.
        if (ILockMainActivity.getInstance() != null) {
            ILockMainActivity.getInstance().onFinish();
        }
        // Hiding comes last, after the sound and vibration have started.
        visibleLock(false);
    }

    /**
     * Showing writes the lock preferences. It then either re-shows the existing view on page 1
     * with a slide-in or, when the view or pager is missing, inflates and attaches again.
     * Afterwards it collapses the panel, resets the label and applies the notification setting.
     * Hiding writes the unlock preferences, slides the view out and cancels fingerprint
     * authentication.
     */
    public void visibleLock(boolean visible) {
        if (visible) {
            if (!isCalling) {
                otherMethods.saveStringPre("LOCK", "light_now", sharedPreferences);
            }
            otherMethods.saveStringPre("Yes", "viewservice_running", sharedPreferences);
            if (viewLock != null && vpg_layout_lockscreen_bettery != null) {
                viewLock.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(500).playOn(viewLock);
                vpg_layout_lockscreen_bettery.setCurrentItem(1);
            } else {
                initView();
                attachLockScreenView();
            }
            hideNavigationBar();
            if (LockiPhone_LockScreenLayout.getInstance() != null) {
                LockiPhone_LockScreenLayout.getInstance().mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            if (!sharedPreferences.getBoolean("enable_fingerprint", false)) {
                LockiPhone_LockScreenLayout.stvLayoutUnlock.setText(sharedPreferences.getString("name_slide", "> Slide to unlock"));
            } else {
                LockiPhone_LockScreenLayout.stvLayoutUnlock.setText(R.string.press_fingerprint);
            }
            // The "access" preference controls the notification grid. INVISIBLE keeps its space so
            // the layout does not shift.
            if (sharedPreferences.getBoolean("access", false)) {
                LockiPhone_LockScreenLayout.gridViewNotification.setVisibility(View.VISIBLE);
            } else {
                LockiPhone_LockScreenLayout.gridViewNotification.setVisibility(View.INVISIBLE);
            }
            // One layout instance, made on the first show, configures notifications on every show.
            if (lockScreenLayout == null) {
                lockScreenLayout = new LockiPhone_LockScreenLayout(mContext);
            }
            lockScreenLayout.configNotification();
        } else {
            // The hide path mirrors the show path. During a call, "light_now" keeps its value;
            // "viewservice_running" always becomes "No".
            if (!isCalling) {
                otherMethods.saveStringPre("UNLOCK", "light_now", sharedPreferences);
            }
            otherMethods.saveStringPre("No", "viewservice_running", sharedPreferences);
            YoYo.with(Techniques.SlideOutUp).duration(500).playOn(viewLock);
            final Handler handler = new Handler();
            // Runs after the 500 ms slide-out. It puts the pager back on page 1 and clears the
            // blur so the next show starts on the lock face with no blur.
            handler.postDelayed(() -> {
                viewLock.setVisibility(View.GONE);
                vpg_layout_lockscreen_bettery.setCurrentItem(1);
                blurring_view.setAlpha(0);
            }, 500);
            // cancelAuth is called on a new FingerprintHandler built from the service context.
            FingerprintHandler helper = new FingerprintHandler(mContext);
            helper.cancelAuth();
        }
    }

    //check phone state
    private class MyPhoneStateCallingListener extends PhoneStateListener {

        /**
         * Ringing and off-hook both mark a call and hide the lock, so a call is never covered.
         * Idle only clears the flag; the lock returns on the next screen-off broadcast.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;
                    visibleLock(false);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    visibleLock(false);
                    break;
            }
        }
    }
}
