/*
 * Builds and runs a lock-screen view with a status bar, a clock, notification grids, quick-setting
 * tiles and a music player. getLayoutFromXml stores the context, the parent group and the new
 * instance in static fields, then inflates the layout. onFinishInflate registers system receivers,
 * binds views and listeners, binds and starts the music service, and loads the wallpaper.
 * openLayout attaches the view to the stored parent and refreshes the tiles, bars, notifications
 * and song list from current system state, and closeLayout detaches it. Receivers, a phone-state
 * listener and InitDataTask keep the icons and clock current until destroy unregisters them.
 */
package com.zalvabex.iphone.ios.slidetounlock.layouts;

import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.adapters.LockiPhone_GridViewAdapter;
import com.zalvabex.iphone.ios.slidetounlock.models.LockiPhone_NotiModel;
import com.zalvabex.iphone.ios.slidetounlock.musics.AsyncTackReadMusic;
import com.zalvabex.iphone.ios.slidetounlock.musics.GetMusicComplete;
import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_AdapterAddSong;
import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_MusicController;
import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_MusicService;
import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_RowListSong;
import com.zalvabex.iphone.ios.slidetounlock.services.LockiPhone_ServiceNightService;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;
import com.zalvabex.iphone.ios.slidetounlock.views.ControllOrStartSystemActivity;
import com.zalvabex.iphone.ios.slidetounlock.views.LockiPhone_BlurView;
import com.zalvabex.iphone.ios.slidetounlock.views.LockiPhone_MyViewBG;
import com.zalvabex.iphone.ios.slidetounlock.views.TextBoldTextView;
import com.zalvabex.iphone.ios.slidetounlock.views.TextRegularTextView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The root view of the lock screen. It is the click and checked-change listener for every quick
 * tile, and it is also the MediaPlayerControl that LockiPhone_MusicController reads playback state
 * from.
 */
public class LockiPhone_LockScreenLayout extends RelativeLayout implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener, MediaController.MediaPlayerControl {
    /**
     * getLayoutFromXml sets this before inflating. onFinishInflate runs inside inflate and already
     * reads it while registering receivers and creating preferences.
     */
    public static Context mContext;
    public static ViewGroup mViewGroup;
    public static LockiPhone_LockScreenLayout mLayoutLockScreen;
    public static GridView gridViewNotification, gridViewNotificationdDown;
    public static ShimmerTextView stvLayoutUnlock;
    public ImageView imgSlideUp, imgStartPause, imgSlideDown, imgMore, img_plane_noti;
    public LockiPhone_BlurView blurring_view_slideUp;
    /**
     * Set by musicConnection when the service binds and cleared by destroy. Playback calls either
     * check it or catch the exception a null value throws.
     */
    public static LockiPhone_MusicService musicSrv;
    public SlidingUpPanelLayout mSlidingUpPanel, slu_layout_unllock;
    public Camera camera;
    private View childLayout;
    private RelativeLayout rltMusic, rlt_slideUcpViewpager, rlt_slideUpViewpager, rltSongs, rlt_slide_camera;
    private LinearLayout autoBrightness, lnlNightMode, lnlOrientation, lnlCamera, lnlCaculator, lnlClock,
            lnlFlash, lnlControl;
    private TextView tv_mobi, tv_batter;
    private ListView lv_add_song;
    private NotificationReceiver nReceiver;
    private ImageView img_wifi, img_bluetooth, img_charging, img_batter, cbPlane, imgBackSong,
            imgNextSong, unlock_slideup, img_pagePass, img3G, imgNightMode, imgOrientation, imgFlash;
    private ImageView img_batt1, img_batt2, img_batt3, img_batt4;
    private LockiPhone_MyViewBG imgLight, imgSound;
    private CheckBox cbSlient, cbWifi, cbBluetooth;
    private TextRegularTextView tvNameSong, tvNameArtist;
    private TextBoldTextView txv_layout_unlock_time, txv_layout_unlock_am, txv_layout_unlock_day;
    private Typeface typefaceBold;

    private LayoutInflater inflater;
    private TelephonyManager mTelephonyManager;
    private FrameLayout frame_imageCustom;
    private Camera.Parameters params;
    private LockiPhone_OtherMethods otherMethods;
    private SharedPreferences sharedPreferences;
    private Intent playIntent;
    /**
     * True between onServiceConnected and onServiceDisconnected. Without it, getDuration and
     * getCurrentPosition return 0 and isPlaying returns false.
     */
    private boolean musicBound = false;
    private boolean paused = false;
    private LockiPhone_GridViewAdapter notiAdapter;
    private List<LockiPhone_NotiModel> mModelList;
    private MyPhoneStateListener mSignalListener;
    private Shimmer shimmer;
    private ArrayList<LockiPhone_RowListSong> arrSongChoose;
    private LockiPhone_AdapterAddSong adapterAddSong;
    private LockiPhone_MusicController controller;
    /**
     * pause sets this. playNext and playPrev then rebuild the controller once and clear it.
     */
    private boolean playbackPaused = false;
    /**
     * Index into arrSongChoose of the song last tapped in lv_add_song.
     */
    private int poSong = 0;
    /**
     * Holds the result of the last getCamera call that actually tried to open the camera. While a
     * camera is still held, the value is left as it was.
     */
    private boolean isCameraEnable;
    /**
     * Torch state as tracked by the lnlFlash tile. It is not read back from the camera hardware.
     */
    private boolean isFlashOn;
    private boolean hasFlash;
    private boolean isFirst;

    /**
     * Only the super constructors run. All child lookup and wiring happens in onFinishInflate, so
     * the view works only when it is inflated from a layout.
     */
    public LockiPhone_LockScreenLayout(Context context) {
        super(context);
    }

    public LockiPhone_LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockiPhone_LockScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * attachToRoot is false, so the view is built here but only added to viewGroup later, by
     * openLayout. Each call overwrites the three static fields, so they always refer to the latest
     * inflated layout.
     */
    public static LockiPhone_LockScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        mLayoutLockScreen = (LockiPhone_LockScreenLayout) LayoutInflater.from(context)
                .inflate(R.layout.iphone_layout_lockscreen, viewGroup, false);
        return mLayoutLockScreen;
    }

    /**
     * Returns the layout from the latest getLayoutFromXml call, or null if none has been inflated
     * yet.
     */
    public static LockiPhone_LockScreenLayout getInstance() {
        return mLayoutLockScreen;
    }

    /**
     * findViewMainAndPanel must run before setupData and setupBackGroundLockScreen. It creates
     * sharedPreferences and otherMethods and assigns the view fields that those two methods use.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createFilter();
        findViewMainAndPanel();
        setupData();
        setupBackGroundLockScreen();
    }

    /**
     * Dispatches by view id. An id without a case here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbPlane:
                goSetting();
                break;
            case R.id.img3G:
                go3G();
                break;
            case R.id.imgBackSong:
                playPrev();
                break;
            case R.id.imgStartPause:
                controlStartPause();
                break;
            case R.id.imgNextSong:
                playNext();
                break;
            // Returns from the song list to the control grid. This reverses what the long press on
            // rltSongs does.
            case R.id.tvCancelMusic:
                rltMusic.setVisibility(GONE);
                lnlControl.setVisibility(VISIBLE);
                YoYo.with(Techniques.BounceInDown).duration(800).playOn(lnlControl);
                break;
            case R.id.lnlOrientation:
                // for turn on/turn off auto screen oritation
                if (otherMethods.isAutoOrientaitonEnable(mContext)) {
                    otherMethods.setAutoOrientationEnabled(mContext, false);
                    imgOrientation.setImageResource(R.drawable.iphone_lock_off);
                } else {
                    otherMethods.setAutoOrientationEnabled(mContext, true);
                    imgOrientation.setImageResource(R.drawable.iphone_lock_on);
                }
                break;
            case R.id.lnlNightMode:
                // for turn on/turn off theme night
                if (sharedPreferences.getBoolean("night_mode", false)) {
                    getContext().stopService(new Intent(getContext(), LockiPhone_ServiceNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System
                            .SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    otherMethods.savePreBoolean(false, "night_mode", sharedPreferences);
                    imgNightMode.setImageResource(R.drawable.iphone_nightmode_off);
                } else {
                    getContext().startService(new Intent(getContext(), LockiPhone_ServiceNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System
                            .SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    otherMethods.savePreBoolean(true, "night_mode", sharedPreferences);
                    imgNightMode.setImageResource(R.drawable.iphone_nigtmode_on);
                }
                break;
            case R.id.autoBrightness:
                // for turn on/turn off  screen auto light
                int mode = getScreenBrightness();
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System
                            .SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    autoBrightness.setBackgroundResource(R.drawable.iphone_bg_black_alpha);
                } else if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System
                            .SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    autoBrightness.setBackgroundResource(R.drawable.iphone_auto_brightness_on);
                }
                break;
            case R.id.lnlFlash:
                // for turn on/turn off flash
                this.getCamera();
                if (isCameraEnable) {
                    // This checks whether the device declares a flash feature, not whether the
                    // opened camera supports torch mode.
                    if (this.checkFlashship(mContext)) {
                        if (isFlashOn) {
                            // turn off flash
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imgFlash.setImageResource(R.drawable.flashlight_off);
                                        }
                                    }).run();
                                }
                            });
                            // startFlashLight(false) releases the camera and sets it to null, so
                            // the next tap opens it again through getCamera.
                            startFlashLight(false);
                            isFlashOn = false;
                        } else {
                            // turn on flash
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imgFlash.setImageResource(R.drawable.flashlight_on);
                                        }
                                    }).run();
                                }
                            });
                            startFlashLight(true);
                            isFlashOn = true;
                        }
                    } else {
                        Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "no iphone_camera!", Toast.LENGTH_SHORT).show();
                }
                break;
            // Reuses a running ControllOrStartSystemActivity when getInstance returns one.
            // Otherwise it starts that activity with a key_start extra naming the action, and
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            case R.id.lnlClock:
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    ControllOrStartSystemActivity.getInstance().buildAlarmclock();
                } else {
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "alarm");
                    mContext.startActivity(intent);
                }
                break;
            // Same reuse-or-launch pattern as lnlClock, with key_start set to calculator.
            case R.id.lnlCaculator:
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    ControllOrStartSystemActivity.getInstance().buildCalculator();
                } else {
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "calculator");
                    mContext.startActivity(intent);
                }
                break;
            // Same reuse-or-launch pattern, with key_start naming the camera action.
            case R.id.lnlCamera:
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    ControllOrStartSystemActivity.getInstance().buildCamera();
                } else {
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "iphone_camera");
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Same reuse-or-launch pattern as the tiles in onClick, with key_start set to 3g. Any
     * exception is logged and swallowed, so a failed launch leaves the lock screen unchanged.
     */
    private void go3G() {
        try {
            if (ControllOrStartSystemActivity.getInstance() != null) {
                ControllOrStartSystemActivity.getInstance().build3G();
            } else {
                Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start", "3g");
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * isPlaying is false while the service is unbound. The else branch then starts playback only
     * if musicSrv exists; without a service the tap changes nothing, not even the icon.
     */
    public void controlStartPause() {
        if (this.isPlaying()) {
            this.pause();
            imgStartPause.setImageResource(R.drawable.iphone_play_music);
        } else if (musicSrv != null) {
            this.start();
            imgStartPause.setImageResource(R.drawable.iphone_pause_music);
        }
    }

    /**
     * Updates the title, the artist and the list highlight for position poSong. It needs
     * adapterAddSong, which exists only once the song scan started by openLayout has completed.
     */
    public void setSong(String nameSong, String nameArtist, int poSong) {
        tvNameArtist.setText(nameArtist);
        tvNameSong.setText(nameSong);
        adapterAddSong.updateSongChoose(poSong);
    }

    /**
     * Adds this view to mViewGroup and refreshes every tile from current system state. A view that
     * already has a parent cannot be added again, so each call must be paired with closeLayout.
     */
    public void openLayout() {
        // With on-screen navigation keys, the camera strip is raised by 45 dp and the unlock text
        // by 100 dp. ShowLockscreenService.getInstance() must be non-null here because it supplies
        // the window manager.
        if (otherMethods.hasSoftKeys(mContext, ShowLockscreenService.getInstance().mWindowManager)) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) rlt_slide_camera.getLayoutParams();
            layoutParams.bottomMargin = (int) otherMethods.dipToPx(mContext, 45);
            rlt_slide_camera.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (LayoutParams) stvLayoutUnlock.getLayoutParams();
            layoutParams1.bottomMargin = (int) otherMethods.dipToPx(mContext, 100);
            stvLayoutUnlock.setLayoutParams(layoutParams1);
        }
        mViewGroup.addView(this);
        requestFocus();
        requestLayout();
        // Fingerprint mode replaces the slide text with a prompt. Otherwise the stored name_slide
        // text is shown, with the default text when nothing is stored.
        if (sharedPreferences.getBoolean("enable_fingerprint", false)) {
            stvLayoutUnlock.setText(R.string.press_fingerprint);
        } else {
            String textSlide = sharedPreferences.getString("name_slide", "> Slide to unlock");
            if (textSlide.equalsIgnoreCase("> Slide to unlock"))
                stvLayoutUnlock.setText("> Slide to unlock");
            else stvLayoutUnlock.setText(textSlide);
        }

        configNotification();
        //theme night
        if (sharedPreferences.getBoolean("night_mode", false)) {
            imgNightMode.setImageResource(R.drawable.iphone_nigtmode_on);
        }
        // auto screen oritation
        if (otherMethods.isAutoOrientaitonEnable(mContext)) {
            imgOrientation.setImageResource(R.drawable.iphone_lock_on);
        }

        // The setting is read directly because it may have changed while the layout was detached.
        // ActionAirPlane only reacts to changes made while it is registered.
        if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            cbPlane.setImageResource(R.drawable.iphone_airplane_on);
        } else {
            cbPlane.setImageResource(R.drawable.iphone_airplane_off);
        }

        // wifi and celluar
        setNetWorkState();

        // setChecked fires onCheckedChanged whenever the box changes state, which writes the same
        // value back through otherMethods. Only the on state is applied here.
        if (otherMethods.isBluetooth())
            cbBluetooth.setChecked(true);

        if (otherMethods.isSilentEnable(mContext))
            cbSlient.setChecked(true);
        if (sharedPreferences.getBoolean("night_mode", false)) {
            imgNightMode.setImageResource(R.drawable.iphone_nigtmode_on);
        }
        //set voume song
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Scales the music volume to the bar's 0-100 range with integer division. For example, 7
        // out of a maximum of 15 gives 7*100/15 = 46.
        imgSound.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Maps brightness from 0-255 to 0-100, for example 128*100/255 = 50. The light bar's
        // touchMove applies the reverse factor of 2.55.
        imgLight.setProgress(otherMethods.getLight(mContext) * 100 / 255);
        // get info song
        arrSongChoose = new ArrayList<>();
        AsyncTackReadMusic asyncTackReadMusic = new AsyncTackReadMusic(mContext,
                new GetMusicComplete() {
                    @Override
                    public void complete(ArrayList<LockiPhone_RowListSong> arrSongs) {
                        arrSongChoose.addAll(arrSongs);
                        adapterAddSong = new LockiPhone_AdapterAddSong(mContext, arrSongChoose, -1);
                        lv_add_song.setAdapter(adapterAddSong);
                    }
                });
        asyncTackReadMusic.execute();
    }

    /**
     * Does anything only when this package appears in the enabled_notification_listeners secure
     * setting. Otherwise no receiver is registered and the grids keep their earlier content.
     */
    public void configNotification() {
        String notificationListenerString = Settings.Secure.getString(mContext.getContentResolver(),
                "enabled_notification_listeners");
        if (notificationListenerString != null && notificationListenerString
                .contains(mContext.getPackageName())) {
            //config the gridview notification, in place of the receiver of an earlier call
            if (nReceiver != null) {
                mContext.unregisterReceiver(nReceiver);
            }
            nReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lockIphone.NOTIFICATION_LISTENER_SERVICE");
            mContext.registerReceiver(nReceiver, filter);
            //list all current notification
            Intent i = new Intent("com.lockIphone.NOTIFICATION_LISTENER_SERVICE");
            i.putExtra("command", "list_noti");
            mContext.sendBroadcast(i);
        }
    }

    /**
     * Only detaches the view and drops focus. Receivers, the phone listener and the music binding
     * stay active until destroy.
     */
    public void closeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
    }

    /**
     * Also fires for setChecked calls made in openLayout and setNetWorkState, which then write the
     * state they just read back to the system.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbSlient) {
            otherMethods.setSilentEnable(mContext, isChecked);
        } else if (buttonView == cbBluetooth) {
            otherMethods.setBluetooth(isChecked);
        } else if (buttonView == cbWifi) {
            otherMethods.toggleWiFi(mContext, isChecked);
        }
    }

    /**
     * Besides finding views, this creates sharedPreferences, otherMethods and inflater, wires
     * every listener, starts the first clock update, and binds and starts the music service. The
     * first three fields must be set first because the listeners, setupData and setParamTopCenter
     * use them.
     */
    private void findViewMainAndPanel() {
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new LockiPhone_OtherMethods();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // find id views

        gridViewNotification = (GridView) findViewById(R.id.gridViewNotification);
        gridViewNotificationdDown = (GridView) findViewById(R.id.gridViewNotificationdDown);
        stvLayoutUnlock = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
        unlock_slideup = (ImageView) findViewById(R.id.img_layout_unlock_slideup);
        rlt_slideUpViewpager = (RelativeLayout) findViewById(R.id.rlt_slideUpViewpager);
        rlt_slide_camera = (RelativeLayout) findViewById(R.id.rlt_slide_camera);
        rltSongs = (RelativeLayout) findViewById(R.id.rltSongs);
        mSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
        frame_imageCustom = (FrameLayout) findViewById(R.id.frame_imageCustom);
        lnlControl = (LinearLayout) findViewById(R.id.lnlControl);
        imgSlideDown = (ImageView) findViewById(R.id.imgSlideDown);
        tvNameSong = (TextRegularTextView) findViewById(R.id.tvNameSong);
        tvNameArtist = (TextRegularTextView) findViewById(R.id.tvNameArtist);
        tv_mobi = (TextView) findViewById(R.id.tv_mobi_noti);
        tv_batter = (TextView) findViewById(R.id.tv_batter_noti);
        img_wifi = (ImageView) findViewById(R.id.img_wifi_noti);
        img_bluetooth = (ImageView) findViewById(R.id.img_bluetooth_noti);
        img_charging = (ImageView) findViewById(R.id.img_charging_noti);
        img_batter = (ImageView) findViewById(R.id.img_batter_noti);
        img_batt1 = (ImageView) findViewById(R.id.img_batt1_noti);
        img_batt2 = (ImageView) findViewById(R.id.img_batt2_noti);
        img_batt3 = (ImageView) findViewById(R.id.img_batt3_noti);
        img_batt4 = (ImageView) findViewById(R.id.img_batt4_noti);
        imgBackSong = (ImageView) findViewById(R.id.imgBackSong);
        imgStartPause = (ImageView) findViewById(R.id.imgStartPause);
        imgNextSong = (ImageView) findViewById(R.id.imgNextSong);
        img_plane_noti = (ImageView) findViewById(R.id.img_plane_noti);
        lv_add_song = (ListView) findViewById(R.id.lv_add_song);
        rltMusic = (RelativeLayout) findViewById(R.id.rltMusic);
        rlt_slideUcpViewpager = (RelativeLayout) findViewById(R.id.rlt_slideUcpViewpager);
        img_pagePass = (ImageView) findViewById(R.id.img_pagePass);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        img3G = (ImageView) findViewById(R.id.img3G);
        blurring_view_slideUp = (LockiPhone_BlurView) findViewById(R.id.blurring_view_slideUp);
        imgSlideUp = (ImageView) findViewById(R.id.imgSlideUp);
        imgNightMode = (ImageView) findViewById(R.id.imgNightMode);
        findViewById(R.id.tvCancelMusic).setOnClickListener(this);
        imgOrientation = (ImageView) findViewById(R.id.imgOrientation);
        imgFlash = (ImageView) findViewById(R.id.imgFlash);
        unlock_slideup.setOnClickListener(this);
        //config text shima
        shimmer = new Shimmer();
        shimmer.setDuration(3000);
        shimmer.start(stvLayoutUnlock);

        imgLight = (LockiPhone_MyViewBG) findViewById(R.id.myViewLight);
        imgSound = (LockiPhone_MyViewBG) findViewById(R.id.imgSound);

        // Any touch on the camera strip shows the slide-up pager and consumes the event, so no
        // view below it receives that touch.
        rlt_slide_camera.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlt_slideUpViewpager.setVisibility(VISIBLE);
                return true;
            }
        });

        imgSound.setBmImage(BitmapFactory.decodeResource(getResources(), R.drawable.sound2),
                BitmapFactory.decodeResource(getResources(), R.drawable.sound));
        imgLight.setBmImage(BitmapFactory.decodeResource(getResources(), R.drawable.iphone_light),
                BitmapFactory.decodeResource(getResources(), R.drawable.iphone_light2));

        cbPlane = (ImageView) findViewById(R.id.cbPlane);
        cbSlient = (CheckBox) findViewById(R.id.cbSlient);
        cbWifi = (CheckBox) findViewById(R.id.cbWifi);
        cbBluetooth = (CheckBox) findViewById(R.id.cbBluetooth);
        lnlOrientation = (LinearLayout) findViewById(R.id.lnlOrientation);
        lnlNightMode = (LinearLayout) findViewById(R.id.lnlNightMode);
        autoBrightness = (LinearLayout) findViewById(R.id.autoBrightness);
        lnlCamera = (LinearLayout) findViewById(R.id.lnlCamera);
        lnlCaculator = (LinearLayout) findViewById(R.id.lnlCaculator);
        lnlClock = (LinearLayout) findViewById(R.id.lnlClock);
        lnlFlash = (LinearLayout) findViewById(R.id.lnlFlash);

        cbPlane.setOnClickListener(this);
        img3G.setOnClickListener(this);

        cbSlient.setOnCheckedChangeListener(this);
        cbWifi.setOnCheckedChangeListener(this);
        cbBluetooth.setOnCheckedChangeListener(this);

        lnlOrientation.setOnClickListener(this);
        lnlNightMode.setOnClickListener(this);
        autoBrightness.setOnClickListener(this);

        lnlCamera.setOnClickListener(this);
        lnlCaculator.setOnClickListener(this);
        lnlClock.setOnClickListener(this);
        lnlFlash.setOnClickListener(this);

        imgBackSong.setOnClickListener(this);
        imgStartPause.setOnClickListener(this);
        imgNextSong.setOnClickListener(this);

        // A long press gives a short vibration and swaps the control grid for the song list.
        // tvCancelMusic or collapsing the main panel swaps them back.
        rltSongs.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                otherMethods.runVibrateShort(mContext);
                lnlControl.setVisibility(GONE);
                rltMusic.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInUp).duration(800).playOn(rltMusic);
                return true;
            }
        });
        slu_layout_unllock = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unllock);
        slu_layout_unllock.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Compares panel states by name. DRAGGING makes this panel full screen, sizes the
                // pager to the stored height_screen (700 px if never stored), and shows the lower
                // notification grid. COLLAPSED shrinks the panel back to a 50 px strip and hides
                // that grid.
                if (newState.toString().equalsIgnoreCase("DRAGGING")) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    slu_layout_unllock.setLayoutParams(params);
                    SlidingUpPanelLayout.LayoutParams paramsH = new SlidingUpPanelLayout.LayoutParams(
                            SlidingUpPanelLayout.LayoutParams.MATCH_PARENT, sharedPreferences.getInt("height_screen",
                            700));
                    rlt_slideUcpViewpager.setLayoutParams(paramsH);
                    imgSlideDown.setVisibility(VISIBLE);
                    gridViewNotificationdDown.setVisibility(VISIBLE);
                } else if (newState.toString().equalsIgnoreCase("COLLAPSED")) {
                    imgSlideDown.setVisibility(INVISIBLE);
                    gridViewNotificationdDown.setVisibility(GONE);
                    RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, 50);
                    slu_layout_unllock.setLayoutParams(paramsClose);
                }
            }
        });
        // While a bar is being touched, touch on the main panel is turned off so that dragging the
        // bar does not also slide the panel. touchUp turns it back on.
        imgLight.setOnTouchViewSeekBar(new LockiPhone_MyViewBG.OnTouchViewSeekBar() {
            @Override
            public void touchDown(LockiPhone_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(false);
            }

            @Override
            public void touchMove(LockiPhone_MyViewBG v, int value) {
                // set screen light
                if (value > 4) {
                    otherMethods.setBRIGHTNESS(mContext, (int) (value * 2.55f));
                }
            }

            @Override
            public void touchUp(LockiPhone_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(true);
            }
        });
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        imgSound.setOnTouchViewSeekBar(new LockiPhone_MyViewBG.OnTouchViewSeekBar() {
            @Override
            public void touchDown(LockiPhone_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(false);
            }

            @Override
            public void touchMove(LockiPhone_MyViewBG v, int value) {
                // set voice for song
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
            }

            @Override
            public void touchUp(LockiPhone_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(true);
            }
        });
        // Collapsing the main panel resets the control area: the background images and the more
        // icon are hidden, the song list closes, and the control grid fades back in.
        mSlidingUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                String status = newState.toString();
                if (status.equals("DRAGGING")) {
                    imgSlideUp.setVisibility(VISIBLE);
                    blurring_view_slideUp.setVisibility(VISIBLE);
                    imgMore.setVisibility(VISIBLE);
                } else if (status.equals("COLLAPSED")) {
                    imgSlideUp.setVisibility(GONE);
                    blurring_view_slideUp.setVisibility(GONE);
                    imgMore.setVisibility(GONE);
                    lnlControl.setVisibility(VISIBLE);
                    rltMusic.setVisibility(GONE);
                    // Start animations
                    YoYo.with(Techniques.FadeIn).duration(600).playOn(lnlControl);
                }
            }
        });
        // setParamTopCenter creates the clock text views, so InitDataTask has to be started after
        // it.
        setParamTopCenter(frame_imageCustom);
        new InitDataTask().execute();
        // config panel slide layout
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    mSlidingUpPanel.setPanelHeight(40);
                    mSlidingUpPanel.setCoveredFadeColor(0);
                    mSlidingUpPanel.setShadowHeight(0);
                } catch (Exception e) {
                    new Handler().postDelayed(this, 20);

                }
            }
        };
        new Handler().postDelayed(r, 20);
        // Plays the tapped song by its position, which must index the same list the service
        // received in onServiceConnected. If the service is not bound yet, the exception is caught
        // and printed, and the title, artist and icon stay unchanged.
        lv_add_song.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get info song click
                try {
                    poSong = position;
                    musicSrv.setSong(poSong);
                    musicSrv.playSong();
                    tvNameArtist.setText(arrSongChoose.get(poSong).getArtist());
                    tvNameSong.setText(arrSongChoose.get(poSong).getTitle());
                    adapterAddSong.updateSongChoose(position);
                    imgStartPause.setImageResource(R.drawable.iphone_pause_music);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // start service control song
        setController();
        playIntent = new Intent(mContext, LockiPhone_MusicService.class);
        mContext.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
        mContext.startService(playIntent);
    }

    /**
     * Fills in the carrier name, the signal listener, the charging icon and the passcode page
     * visibility once after inflation. Later changes arrive through receivers, except enable_pass,
     * which is read only here.
     */
    private void setupData() {
        // set name mobi
        tv_mobi.setText(otherMethods.setNameMobi(mContext, sharedPreferences));
        getSignalStrengths();
        // Only the plugged-in case is handled. Otherwise the layout's default icons stay until a
        // battery or power broadcast arrives.
        if (otherMethods.isPhonePluggedIn(mContext)) {
            img_charging.setVisibility(VISIBLE);
            img_batter.setImageResource(R.drawable.iphone_battery_fill_charging);
        }

        if (!sharedPreferences.getBoolean("enable_pass", false))
            img_pagePass.setVisibility(GONE);
    }

    /**
     * Inflates the date-time block and finds the three text views that InitDataTask writes to. The
     * block is centred horizontally with a top margin of 1/30 of the screen width, for example
     * 1080/30 = 36 px.
     */
    private void setParamTopCenter(FrameLayout frame) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = Resources.getSystem().getDisplayMetrics().widthPixels / 30;
        childLayout = inflater.inflate(R.layout.include_datetime_normal_layout,
                (ViewGroup) findViewById(R.id.include_normal));
        txv_layout_unlock_time = (TextBoldTextView) childLayout.findViewById(R.id
                .txv_layout_unlock_time);
        txv_layout_unlock_am = (TextBoldTextView) childLayout.findViewById(R.id
                .txv_layout_unlock_am);
        txv_layout_unlock_day = (TextBoldTextView) childLayout.findViewById(R.id
                .txv_layout_unlock_day);
        // The bold font is loaded from assets/fonts and applied to all three clock fields.
        typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/bold-font.ttf");
        txv_layout_unlock_time.setTypeface(typefaceBold);
        txv_layout_unlock_am.setTypeface(typefaceBold);
        txv_layout_unlock_day.setTypeface(typefaceBold);

        // Clears earlier children so that the frame holds a single date-time block.
        if (frame.getChildCount() != 0) {
            frame.removeAllViews();
        }
        frame.addView(childLayout, params);
        frame.setLayoutParams(params);
    }

    //create listen receiver
    private void createFilter() {
        // These receivers are registered on mContext, so they outlive closeLayout until destroy
        // unregisters each one. ACTION_BATTERY_CHANGED is sticky, so the current level arrives as
        // soon as the receiver is registered.
        mContext.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mContext.registerReceiver(ChargingOnReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        mContext.registerReceiver(ChargingOffReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(StrengthWifi, networkFilter);

        mContext.registerReceiver(mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mContext.registerReceiver(ActionAirPlane, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
        // at runtime. The other two actions cover manual clock changes and time-zone changes.
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);

        mContext.registerReceiver(updateTime, timeFilter);
    }

    /**
     * The listener stays registered until destroy passes LISTEN_NONE for this same object, which
     * is why it is kept in a field.
     */
    private void getSignalStrengths() {
        mSignalListener = new MyPhoneStateListener();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * The Wi-Fi box follows isWifiEnabled. The cellular icon turns on only when an active network
     * exists, is available and Wi-Fi is off, so Wi-Fi on with mobile data also on still shows the
     * off icon.
     */
    private void setNetWorkState() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (wifiManager.isWifiEnabled()) {
            cbWifi.setChecked(true);
        } else {
            cbWifi.setChecked(false);
        }

        if (networkInfo != null) {
            if (networkInfo.isAvailable() && !wifiManager.isWifiEnabled()) {
                cbWifi.setChecked(false);
                img3G.setImageResource(R.drawable.iphone_anten_on);
            } else {
                img3G.setImageResource(R.drawable.iphone_anten_off);
            }
        } else {
            img3G.setImageResource(R.drawable.iphone_anten_off);
        }
    }

    /**
     * isCameraEnable is set to true before Camera.open. It stays true on success and the catch
     * resets it when open or getParameters throws, for example when another app holds the camera.
     */
    public void getCamera() {
        if (camera == null) {
            try {
                isCameraEnable = true;
                camera = Camera.open();
                params = camera.getParameters();
            } catch (Exception e) {
                isCameraEnable = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores and returns whether the device declares a camera flash, based on the package
     * manager's feature list.
     */
    public Boolean checkFlashship(Context mContext) {
        return hasFlash = mContext.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void startFlashLight(boolean show) {
        // Opens the camera if none is held. Unlike getCamera, a failure to open is not caught
        // here.
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters p = camera.getParameters();
        // Turning on sets torch mode and starts a preview on an off-screen SurfaceTexture, so the
        // camera runs with no visible view. The camera stays open until the off branch.
        if (show) {
            Log.i("info", "torch is turn on!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
            try {
                camera.setPreviewTexture(mPreviewTexture);
            } catch (IOException ex) {
                // Ignore
            }
            camera.startPreview();
        } else {
            Log.i("info", "torch is turn off!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            // released, so other apps can have the camera while the torch is off
            camera.release();
            camera = null;
        }
    }

    // set wallpaper for background
    public void setupBackGroundLockScreen() {
        // Chooses one of three sources in order: a bundled asset named by id_wallpaper, then a
        // file in path_wallpaper, then the system wallpaper. In both keys the string 0 means
        // unset.
        if (!sharedPreferences.getString("id_wallpaper", "0").equalsIgnoreCase("0")) {
            String idWallpaper = sharedPreferences.getString("id_wallpaper", "0");
            Glide.with(mContext).load("file:///android_asset/" + idWallpaper).into(imgSlideUp);
            Glide.with(mContext).load("file:///android_asset/" + idWallpaper).into(imgSlideDown);
            // In the asset case, imgSlideUp is the blur source with a radius of 20.
            blurring_view_slideUp.setBlurredView(imgSlideUp);
            blurring_view_slideUp.setBlurRadius(20);
        } else {
            String pathWallpaper = sharedPreferences.getString("path_wallpaper", "0");
            if (pathWallpaper.equals("0")) {
                Drawable wallpaperDrawable = null;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                try {
                    // A NullPointerException from getDrawable is caught. Like a null result, it
                    // falls back to the bundled drawable.
                    wallpaperDrawable = wallpaperManager.getDrawable();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (wallpaperDrawable == null) {
                    wallpaperDrawable = mContext.getResources().getDrawable(R.drawable.ahi1_iphone);
                }
                Bitmap wallpaperBitmap = otherMethods.drawableToBitmap(wallpaperDrawable);
                // The bitmap is scaled to 80 percent, for example 1080x1920 to 864x1536, which
                // lowers memory use. FIT_XY then stretches it to fill both image views.
                wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, (int) (wallpaperBitmap.getWidth() * 0.8), (int) (wallpaperBitmap
                        .getHeight() * 0.8), true);
                imgSlideUp.setScaleType(ImageView.ScaleType.FIT_XY);
                imgSlideDown.setScaleType(ImageView.ScaleType.FIT_XY);
                imgSlideUp.setImageBitmap(wallpaperBitmap);
                imgSlideDown.setImageBitmap(wallpaperBitmap);
                blurring_view_slideUp.setBlurredView(imgSlideUp);
            } else {
                // In the custom-path case, Glide loads the file into both views and no blur source
                // is set.
                Glide.with(mContext).load(pathWallpaper).into(imgSlideUp);
                Glide.with(mContext).load(pathWallpaper).into(imgSlideDown);
            }
        }
    }

    /**
     * Same reuse-or-launch pattern as go3G, with key_start set to plane. Exceptions are logged and
     * swallowed.
     */
    public void goSetting() {
        try {
            if (ControllOrStartSystemActivity.getInstance() != null) {
                ControllOrStartSystemActivity.getInstance().buildPlaneMode();
            } else {
                Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start", "plane");
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    // auto screen light
    protected int getScreenBrightness() {
        // Returns the brightness mode, not a brightness level. Manual is the default when the
        // setting is absent.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    // control start/pause a songs
    @Override
    public void start() {
        // Delegates to the service. When musicSrv is null, the exception is caught and only
        // printed.
        try {
            musicSrv.go();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            // playbackPaused is set before the service call, so it is true even if that call
            // fails.
            playbackPaused = true;
            musicSrv.pausePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 unless the service is bound and playing, so a paused song reports no duration.
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getDur();
        else return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getPosn();
        else return 0;
    }

    @Override
    public void seekTo(int pos) {
        // Unlike the getters, this does not check musicSrv.
        musicSrv.seek(pos);
    }

    @Override
    public boolean isPlaying() {
        if (musicSrv != null && musicBound)
            return musicSrv.isPng();
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * MediaController reads this and the two seek flags to decide whether to enable its buttons,
     * and all three return false here.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    // next song
    private void playNext() {
        // After a pause, moving to another song rebuilds the controller once and clears
        // playbackPaused. Failures, including an unbound service, are caught and printed.
        try {
            musicSrv.playNext();
            if (playbackPaused) {
                setController();
                playbackPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // previous song
    private void playPrev() {
        try {
            // Mirrors playNext, but steps to the previous song.
            musicSrv.playPrev();
            if (playbackPaused) {
                setController();
                playbackPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // set control song
    private void setController() {
        // Builds a new controller on each call, anchored to the song list. Its next and previous
        // buttons route to playNext and playPrev, and it reads state through this view's
        // MediaPlayerControl methods.
        controller = new LockiPhone_MusicController(mContext);
        controller.setPrevNextListeners(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrev();
            }
        });
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.lv_add_song));
        controller.setEnabled(true);
    }

    // config service for control song
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Gives the service whatever arrSongChoose holds at this moment as its playlist, so
            // positions tapped in lv_add_song index the same songs.
            LockiPhone_MusicService.MusicBinder binder = (LockiPhone_MusicService.MusicBinder) service;
            musicSrv = binder.getService();
            musicSrv.setList(arrSongChoose);
            musicBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared and musicSrv keeps the old reference. The getters guard
            // against it by checking musicBound.
            musicBound = false;
        }
    };

    // Undoes createFilter, configNotification, getSignalStrengths and the music binding.
    public void destroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so destroy can run only once for each registration made in createFilter.
        mContext.unregisterReceiver(mBatInfoReceiver);
        mContext.unregisterReceiver(ChargingOnReceiver);
        mContext.unregisterReceiver(ChargingOffReceiver);
        mContext.unregisterReceiver(StrengthWifi);
        mContext.unregisterReceiver(mReceiverBlutooth);
        mContext.unregisterReceiver(ActionAirPlane);
        mContext.unregisterReceiver(updateTime);
        if (nReceiver != null) {
            mContext.unregisterReceiver(nReceiver);
        }
        // Must be given the same listener object that getSignalStrengths passed to listen.
        mTelephonyManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        mContext.unbindService(musicConnection);
        mContext.stopService(playIntent);
        // musicSrv is static, so clearing it also hides the old service from any later layout
        // until a new binding sets it again.
        musicSrv = null;
    }

    /**
     * Maps GSM signal strength in ASU to bars: 0 hides all four, 1-5 shows one, 6-10 two and 11-15
     * three. Anything else shows four, including the unknown value 99 and negative values; for
     * example, 12 shows three.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength.getGsmSignalStrength() == 0) {
                img_batt1.setVisibility(GONE);
                img_batt2.setVisibility(GONE);
                img_batt3.setVisibility(GONE);
                img_batt4.setVisibility(GONE);
            } else if (signalStrength.getGsmSignalStrength() > 0
                    && signalStrength.getGsmSignalStrength() <= 5) {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(GONE);
                img_batt3.setVisibility(GONE);
                img_batt4.setVisibility(GONE);
            } else if (signalStrength.getGsmSignalStrength() > 5
                    && signalStrength.getGsmSignalStrength() <= 10) {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(VISIBLE);
                img_batt3.setVisibility(GONE);
                img_batt4.setVisibility(GONE);
            } else if (signalStrength.getGsmSignalStrength() > 10
                    && signalStrength.getGsmSignalStrength() <= 15) {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(VISIBLE);
                img_batt3.setVisibility(VISIBLE);
                img_batt4.setVisibility(GONE);
            } else {
                img_batt1.setVisibility(VISIBLE);
                img_batt2.setVisibility(VISIBLE);
                img_batt3.setVisibility(VISIBLE);
                img_batt4.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * STATE_ON shows the status-bar icon and STATE_OFF hides it. The turning states, and a missing
     * extra read as MIN_VALUE, leave it as it is.
     */
    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(GONE);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(VISIBLE);
                        break;
                }
            }
        }
    };

    /**
     * Shows the charging icon when power is connected.
     */
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(VISIBLE);

        }
    };

    /**
     * Makes the charging icon INVISIBLE, so it keeps its space in the status bar.
     */
    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(INVISIBLE);
        }
    };

    /**
     * Reads the global setting rather than the intent extra, so the icon shows the stored airplane
     * state.
     */
    private BroadcastReceiver ActionAirPlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                cbPlane.setImageResource(R.drawable.iphone_airplane_on);
            } else {
                cbPlane.setImageResource(R.drawable.iphone_airplane_off);
            }
        }
    };

    /**
     * Connectivity and Wi-Fi state broadcasts both recompute the tiles through setNetWorkState.
     */
    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetWorkState();
        }
    };

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. The level is shown with a percent sign and mapped to
            // ten-percent icons; for example, 47 gives pin_50 because 40 <= 47 < 50. Values below
            // 0 or above 100 change no icon.
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tv_batter.setText(String.valueOf(level).concat("%"));
            if (level >= 0 && level < 5) {
                img_batter.setImageResource(R.drawable.pin_5);
            } else if (level >= 5 && level < 10) {
                img_batter.setImageResource(R.drawable.pin_10);
            } else if (level >= 10 && level < 20) {
                img_batter.setImageResource(R.drawable.pin_20);
            } else if (level >= 20 && level < 30) {
                img_batter.setImageResource(R.drawable.pin_30);
            } else if (level >= 30 && level < 40) {
                img_batter.setImageResource(R.drawable.pin_40);
            } else if (level >= 40 && level < 50) {
                img_batter.setImageResource(R.drawable.pin_50);
            } else if (level >= 50 && level < 60) {
                img_batter.setImageResource(R.drawable.pin_60);
            } else if (level >= 60 && level < 70) {
                img_batter.setImageResource(R.drawable.pin_70);
            } else if (level >= 70 && level < 80) {
                img_batter.setImageResource(R.drawable.pin_80);
            } else if (level >= 80 && level < 90) {
                img_batter.setImageResource(R.drawable.pin_90);
            } else if (level >= 90 && level < 100) {
                img_batter.setImageResource(R.drawable.pin_90);
            } else if (level == 100) {
                img_batter.setImageResource(R.drawable.iphone_battery_fill);
            }
        }
    };

    /**
     * for receive notification
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast runs its own task, and every task writes the shared mModelList, so
            // the task that finishes last decides the list.
            new AsyncGetNotificationBroadcast().execute(intent);
        }

        class AsyncGetNotificationBroadcast extends AsyncTask<Intent, Void, Void> {
            @Override
            protected void onPreExecute() {
                // Runs on the main thread and gives mModelList an empty list before the background
                // read replaces it.
                mModelList = new ArrayList<>();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Intent... params) {
                try {
                    // A missing seri_noti extra sets mModelList to null. A value of another type
                    // throws ClassCastException, which is caught and leaves the empty list in
                    // place.
                    mModelList = (ArrayList<LockiPhone_NotiModel>) params[0].getSerializableExtra
                            ("seri_noti");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // A null or empty list keeps the previous adapter, so the grids go on showing
                    // the notifications they last had.
                    if (mModelList != null && mModelList.size() != 0) {
                        notiAdapter = new LockiPhone_GridViewAdapter(
                                mContext, mModelList, new LockiPhone_GridViewAdapter.RemoveNoti() {
                            @Override
                            public void Remove(int index) {
                                // Removes by index from the shared list and refreshes the adapter.
                                // One adapter backs both grids, so both update.
                                if (mModelList != null && mModelList.size() != 0) {
                                    mModelList.remove(index);
                                    notiAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        gridViewNotification.setAdapter(notiAdapter);
                        gridViewNotificationdDown.setAdapter(notiAdapter);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each time tick, time-zone change or clock change reruns InitDataTask to refresh the clock
     * text.
     */
    BroadcastReceiver updateTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new InitDataTask().execute();
        }
    };

    /**
     * Formats the clock strings in the background and writes them to the views afterwards.
     * Locale.US keeps the month and weekday names in English whatever the device language.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {
        String dayOfMonth, time, amPm, month, dayOfWeek;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Calendar calendar = Calendar.getInstance();
            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // When timeformat is 12h, 14:05 becomes 2:05 with PM in the am/pm field. Otherwise,
            // including when timeformat is unset, H:mm gives 14:05 and an empty am/pm field.
            if (sharedPreferences.getString("timeformat", "24h").equalsIgnoreCase("12h")) {
                Date date = new Date();
                time = new SimpleDateFormat("h:mm", Locale.US).format(date);
                amPm = new SimpleDateFormat("a", Locale.US).format(date);
            } else {
                time = new SimpleDateFormat("H:mm", Locale.US).format(new Date());
                amPm = "";
            }
            month = new SimpleDateFormat("MMMM", Locale.US).format(calendar.getTime());
            dayOfWeek = new SimpleDateFormat("EEEE", Locale.US).format(new Date());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so this Handler posts to it. Thread.run then
            // executes the runnable in that same thread, which means the views are set on the main
            // thread.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Only a default language of vi switches the order to weekday, day,
                            // month, for example Monday, 3 March instead of Monday, March 3.
                            boolean isLang = Locale.getDefault().getLanguage().equals("vi");
                            txv_layout_unlock_time.setText(time);
                            txv_layout_unlock_am.setText(amPm);
                            if (!isLang) {
                                txv_layout_unlock_day.setText(dayOfWeek
                                        + ", "
                                        + month
                                        + " " + dayOfMonth);
                            } else {
                                txv_layout_unlock_day.setText(dayOfWeek
                                        + ", "
                                        + dayOfMonth
                                        + " " + month);
                            }

                        }
                    }).run();
                }
            });
        }
    }
}
