/*
 * Sets up the main settings activity under Robolectric and drives its switches, buttons and text
 * fields. It checks the stored preferences and the activities and services each action starts. The
 * first test walks the lock switch through the overlay, write-settings and notification-policy
 * grants one at a time, then starts and stops the lock service, then covers the other settings and
 * leaving. The second test covers the passcode switch, which only clears, and the access switch,
 * which opens the listener settings until the app is listed as an enabled listener.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;

import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.views.ILockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void lockSwitchStartsAndStopsTheLockAndSettingsAreStored() {
        // setupActivity runs create, start and resume, so the permission request and the stored
        // screen height are already in place.
        ILockMainActivity activity = Robolectric.setupActivity(ILockMainActivity.class);
        SharedPreferences pre = activity.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        ShadowActivity shadow = shadowOf(activity);
        // Songs and the system wallpaper are read from storage, so the launcher asks for it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivityForResult().intent.getAction());

        // The lock page's shade is as high as the screen.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, pre.getInt("height_screen", 0));

        // Each missing grant in turn opens its system screen, and the switch stays off.
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // An errored write-settings mode makes that grant missing; overlay permission is also
        // missing at this point, so the first click asks for it.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.swLock).performClick();
        Intent grant = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        // The package URI points the system screen at this app.
        assertEquals("package:" + activity.getPackageName(), grant.getDataString());
        assertFalse(((Switch) activity.findViewById(R.id.swLock)).isChecked());
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.swLock).performClick();
        // With overlays allowed, the next missing grant is write-settings.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadow.getNextStartedActivity().getAction());
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        activity.findViewById(R.id.swLock).performClick();
        // Then notification-policy access; until it is granted nothing is stored and no service
        // starts.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertFalse(pre.contains("enable_lock"));
        assertNull(shadow.getNextStartedService());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);

        // With all three grants the click turns the lock on, saves it and starts the lock service;
        // the next click reverses both.
        activity.findViewById(R.id.swLock).performClick();
        assertTrue(pre.getBoolean("enable_lock", false));
        assertEquals(ShowLockscreenService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.swLock).performClick();
        assertFalse(pre.getBoolean("enable_lock", true));
        assertEquals(ShowLockscreenService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());

        // The switches and the 12h radio button save their preferences on click, and the edit
        // texts save on text change with no click.
        activity.findViewById(R.id.swFingerprint).performClick();
        activity.findViewById(R.id.swSound).performClick();
        activity.findViewById(R.id.swVibration).performClick();
        activity.findViewById(R.id.rb12h).performClick();
        ((EditText) activity.findViewById(R.id.edtNameSlide)).setText("Swipe");
        ((EditText) activity.findViewById(R.id.edtNameMobi)).setText("Carrier");
        assertTrue(pre.getBoolean("enable_fingerprint", false));
        assertTrue(pre.getBoolean("sound", false));
        assertTrue(pre.getBoolean("set_vibration", false));
        assertEquals("12h", pre.getString("timeformat", ""));
        assertEquals("Swipe", pre.getString("name_slide", ""));
        assertEquals("Carrier", pre.getString("name_mobiphone", ""));

        // The PIN screen is started for a result and the wallpaper screen without one, so each is
        // read from its own shadow queue.
        activity.findViewById(R.id.btnSetPin).performClick();
        assertEquals(LockiPhone_SetPasswordActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.btnWallpaper).performClick();
        assertEquals(LockiPhone_SetWallpagerLockscreenActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // onFinish both finishes the activity and clears the static instance that getInstance
        // returns.
        activity.onFinish();
        assertTrue(activity.isFinishing());
        assertNull(ILockMainActivity.getInstance());
    }

    @Test
    public void passcodeSwitchOpensSetupOrClearsAndAccessAsksForListenerRights() {
        // Preferences are written before the activity exists, so it starts with the passcode
        // switch on.
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        SharedPreferences pre = context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        pre.edit().putBoolean("enable_pass", true).commit();
        // Storage read is granted up front, so the activity starts without asking for it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ILockMainActivity activity = Robolectric.setupActivity(ILockMainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // Saved on: the switch shows it, and turning it off clears the passcode without a screen.
        activity.findViewById(R.id.swPasscode).performClick();
        assertFalse(pre.getBoolean("enable_pass", true));
        assertNull(shadow.getNextStartedActivity());
        // Turning it on opens the setup screen, which is what saves it.
        activity.findViewById(R.id.swPasscode).performClick();
        assertEquals(LockiPhone_SetPasscodeSettingActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The switch alone does not save the passcode as on; the value stays false until the setup
        // screen saves it.
        assertFalse(pre.getBoolean("enable_pass", false));

        activity.findViewById(R.id.swAccess).performClick();
        // The flag is saved before the app is a listener, and the settings screen opens so the
        // user can enable it.
        assertTrue(pre.getBoolean("access", false));
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        // Once the app is an enabled listener, turning it on again opens nothing.
        activity.findViewById(R.id.swAccess).performClick();
        // The value uses the package/component form, with the class given relative to the package.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/.services.LockiPhone_NotificationService");
        // The next click turns it back on and, with the app listed, only saves the flag.
        activity.findViewById(R.id.swAccess).performClick();
        assertTrue(pre.getBoolean("access", false));
        assertNull(shadow.getNextStartedActivity());
    }
}
