/*
 * Settings screen that keeps the lock's options in the PRE_LOCK preferences and starts or stops
 * ShowLockscreenService. onCreate loads each control from the preferences, then attaches a
 * listener that writes each change straight back, so the lock always reads current values and
 * there is no save step. The lock is not turned on until the overlay, write-settings and
 * notification-policy grants all exist. The static instance lets the lock close this screen
 * through onFinish.
 */
package com.zalvabex.iphone.ios.slidetounlock.views;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.zalvabex.iphone.ios.slidetounlock.LockiPhone_SetPasscodeSettingActivity;
import com.zalvabex.iphone.ios.slidetounlock.LockiPhone_SetPasswordActivity;
import com.zalvabex.iphone.ios.slidetounlock.LockiPhone_SetWallpagerLockscreenActivity;
import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_Constant;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;

/**
 * The launcher. It turns the lock on and off, opens the passcode, PIN and wallpaper screens, and
 * writes the "pre_lock" preferences that the lock reads.
 */
public class ILockMainActivity extends Activity {
    /**
     * Set in onCreate and cleared in onFinish, so getInstance returns null before the first
     * onCreate and after onFinish.
     */
    private static ILockMainActivity mainActivity;
    private SharedPreferences sharedPreferences;
    private LockiPhone_OtherMethods otherMethods;
    /**
     * Kept in a field because onResume reloads its state after the passcode screens return.
     */
    private Switch swPasscode;

    public static ILockMainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iphone_activity_main);
        mainActivity = this;
        sharedPreferences = getSharedPreferences(LockiPhone_Constant.PRE_LOCK, Context.MODE_PRIVATE);
        otherMethods = new LockiPhone_OtherMethods();
        // The lock lists the device's songs and reads the system wallpaper from storage.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // READ_EXTERNAL_STORAGE is a runtime permission on this minimum API, so it is asked
            // for with the system dialog.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        // The lock page sizes its pulled-down shade from the screen's height.
        sharedPreferences.edit().putInt(LockiPhone_Constant.HEIGHT_SCREEN, getResources().getDisplayMetrics().heightPixels).apply();

        Switch swLock = (Switch) findViewById(R.id.swLock);
        // A key that was never saved counts as off.
        swLock.setChecked(sharedPreferences.getBoolean(LockiPhone_Constant.ENABLE_LOCK, false));
        swLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The lock's window, the control centre's settings rows and its silent row each need
                // a grant that the user gives on a system screen. The first one missing is opened.
                Intent grant = null;
                // The grants are checked in this order, so one toggle opens at most one system
                // screen, and the user toggles again to reach the next missing grant.
                if (isChecked && !Settings.canDrawOverlays(ILockMainActivity.this)) {
                    grant = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                } else if (isChecked && !Settings.System.canWrite(ILockMainActivity.this)) {
                    grant = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                } else if (isChecked && !((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                    grant = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                }
                if (grant != null) {
                    startActivity(grant);
                    // Unchecking fires this listener again with isChecked false. No grant is
                    // looked for then, so that call saves the lock as off and stops the service,
                    // and the saved state never says on while a grant is missing.
                    buttonView.setChecked(false);
                    return;
                }
                // The preference is written before the service starts. apply updates the in-memory
                // value at once, so reads made right after already see it.
                otherMethods.savePreBoolean(isChecked, LockiPhone_Constant.ENABLE_LOCK, sharedPreferences);
                Intent intent = new Intent(ILockMainActivity.this, ShowLockscreenService.class);
                if (isChecked) {
                    startService(intent);
                } else {
                    // stopService does nothing when the service is not running, so turning the
                    // lock off twice is harmless.
                    stopService(intent);
                }
            }
        });

        // The passcode is saved by the screens it opens, so its state is read again in onResume.
        // A click, unlike a change of state, is only ever the user's.
        swPasscode = (Switch) findViewById(R.id.swPasscode);
        swPasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checked, the click has just turned the switch on. It shows on only until
                // onResume reloads ENABLE_PASS, so leaving the passcode screen without saving
                // turns it back off. Turning it off saves false at once.
                if (swPasscode.isChecked()) {
                    startActivity(new Intent(ILockMainActivity.this, LockiPhone_SetPasscodeSettingActivity.class));
                } else {
                    otherMethods.savePreBoolean(false, LockiPhone_Constant.ENABLE_PASS, sharedPreferences);
                }
            }
        });

        findViewById(R.id.btnSetPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ILockMainActivity.this, LockiPhone_SetPasswordActivity.class), 11);
            }
        });
        findViewById(R.id.btnWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ILockMainActivity.this, LockiPhone_SetWallpagerLockscreenActivity.class));
            }
        });

        // Each of these three switches mirrors a single boolean key through bindSwitch.
        bindSwitch(R.id.swFingerprint, LockiPhone_Constant.ENABLE_FINGERPRINT);
        bindSwitch(R.id.swSound, LockiPhone_Constant.SET_SOUND);
        bindSwitch(R.id.swVibration, LockiPhone_Constant.SET_VIBRATION);
        Switch swAccess = (Switch) findViewById(R.id.swAccess);
        swAccess.setChecked(sharedPreferences.getBoolean(LockiPhone_Constant.ACCESS, false));
        swAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved even while the grant is missing, so the switch stays on while the user is
                // sent to grant it. Turning it off only saves false; the listener grant itself
                // stays.
                otherMethods.savePreBoolean(isChecked, LockiPhone_Constant.ACCESS, sharedPreferences);
                // The lock can list notifications only once the app is an enabled listener.
                String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                // The setting lists the enabled listener components, separated by colons, and null
                // means none is enabled. A contains check on the package name matches any listener
                // component of this app.
                if (isChecked && (listeners == null || !listeners.contains(getPackageName()))) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        });

        RadioGroup rgTimeFormat = (RadioGroup) findViewById(R.id.rgTimeFormat);
        // Anything but HOURS_12 selects 24-hour, and that includes a missing key, which defaults
        // to HOURS_24. The comparison ignores case.
        rgTimeFormat.check(sharedPreferences.getString(LockiPhone_Constant.Time_Format, LockiPhone_Constant.HOURS_24)
                .equalsIgnoreCase(LockiPhone_Constant.HOURS_12) ? R.id.rb12h : R.id.rb24h);
        // The listener is attached after the initial check, so loading the saved format does not
        // write it back.
        rgTimeFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                otherMethods.saveStringPre(checkedId == R.id.rb12h ? LockiPhone_Constant.HOURS_12 : LockiPhone_Constant.HOURS_24,
                        LockiPhone_Constant.Time_Format, sharedPreferences);
            }
        });

        bindText(R.id.edtNameSlide, LockiPhone_Constant.NAME_SLIDE, LockiPhone_Constant.SLIDE_TO_UNLOCK);
        // With no carrier the default is "". If the user clears the field, "" is saved, and
        // setNameMobi then shows the carrier name when one is known.
        bindText(R.id.edtNameMobi, LockiPhone_Constant.NAME_MOBIPHONE, otherMethods.getGSMMobile(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked does not fire the click listener, so this reload writes nothing.
        swPasscode.setChecked(sharedPreferences.getBoolean(LockiPhone_Constant.ENABLE_PASS, false));
    }

    /**
     * Shows the saved value, then saves every change under the key.
     */
    private void bindSwitch(int id, final String key) {
        Switch sw = (Switch) findViewById(id);
        // setChecked runs before the listener is attached, so showing the saved value does not
        // save it again.
        sw.setChecked(sharedPreferences.getBoolean(key, false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                otherMethods.savePreBoolean(isChecked, key, sharedPreferences);
            }
        });
    }

    private void bindText(int id, final String key, String defaultValue) {
        EditText editText = (EditText) findViewById(id);
        // setText runs before the watcher is added, so loading does not save. Only edits the user
        // makes after that are written.
        editText.setText(sharedPreferences.getString(key, defaultValue));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit saves the whole text, and an emptied field saves "".
                otherMethods.saveStringPre(s.toString(), key, sharedPreferences);
            }
        });
    }

    /**
     * Called when the lock is opened, so the settings screen does not stay behind it.
     */
    public void onFinish() {
        finish();
        // Cleared after finish so that getInstance returns null from now on.
        mainActivity = null;
    }
}
