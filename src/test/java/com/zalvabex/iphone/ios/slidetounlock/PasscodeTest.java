/*
 * Robolectric tests for setting a passcode and for entering it on the lock. The setting screens
 * send a first entry to LockiPhone_CheckPasscodeActivity, which saves the code, its type and
 * "enable_pass" into "pre_lock" once a second entry matches. On the lock, the passcode layout is
 * reached through a static field once LockStart.start has run; there it is checked by keypad, text
 * field or fingerprint, and a match hides the overlay root. setUp clears the preferences and that
 * static layout, so each test builds its own. The helpers press keypad digits, type a code the way
 * its mode takes it, and build the check activity from a given intent.
 */
package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_PasscodeScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.views.ControllOrStartSystemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Indexed by digit, so KEYS[c - '0'] turns a character into its button; any character that is
     * not a digit falls outside the array.
     */
    private static final int[] KEYS = {R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4,
            R.id.btnNum5, R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9};
    private Application app;
    private SharedPreferences pre;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE, and the name matches the one the lock reads.
        pre = app.getSharedPreferences("pre_lock", 0);
        pre.edit().clear().commit();
        // The static layout is cleared so that lockPage returns the one built by this test's own
        // start.
        LockiPhone_PasscodeScreenLayout.mPasscodeScreenLayout = null;
    }

    private static void press(View root, String code) {
        for (char c : code.toCharArray()) {
            // For example, "25" clicks btnNum2 and then btnNum5.
            root.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static void idle() {
        // A full second of looper time runs any delayed unlock or hide work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types the code the way the mode takes it: letters in the field, digits on the pad. */
    private static void enter(Activity a, String type, String code) {
        if (type.equals("alphanumeric")) {
            ((EditText) a.findViewById(R.id.edtPass)).setText(code);
        } else {
            press(a.getWindow().getDecorView(), code);
        }
        // "numeric" and "alphanumeric" both end in "numeric" and need Done; "6_digit" and
        // "4_digit" finish on their last digit.
        if (type.endsWith("numeric")) {
            a.findViewById(R.id.tvCancel_Done).performClick();
        }
    }

    private LockiPhone_CheckPasscodeActivity check(Intent intent) {
        // setup() runs create, start and resume, so the views are ready to click.
        return Robolectric.buildActivity(LockiPhone_CheckPasscodeActivity.class, intent).setup().get();
    }

    private View lockPage() {
        // a bundled wallpaper as the background
        pre.edit().putString("id_wallpaper", "wallpapers_iphone/wallpaper_1.png").commit();
        LockStart.start(app);
        idle();
        // The passcode layout sets this static field when the lock starts.
        return LockiPhone_PasscodeScreenLayout.mPasscodeScreenLayout;
    }

    /** Job 12: each mode entered twice alike saves its code and type; a mismatch saves nothing. */
    @Test
    public void setPasscodeInEachMode() {
        String[][] modes = {{"6_digit", "123456"}, {"4_digit", "4321"}, {"numeric", "90817"}, {"alphanumeric", "ab12"}};
        // A 0 means no option is picked, so the default mode, 6_digit, is used.
        int[] options = {0, R.id.tv4DigitNumeric, R.id.tvCustomNumeric, R.id.tvCustomAlpha};
        for (int i = 0; i < modes.length; i++) {
            pre.edit().clear().commit();
            LockiPhone_SetPasscodeSettingActivity set =
                    Robolectric.buildActivity(LockiPhone_SetPasscodeSettingActivity.class).setup().get();
            if (options[i] != 0) {
                set.findViewById(R.id.tvPasscodeOptions).performClick();
                ShadowDialog.getLatestDialog().findViewById(options[i]).performClick();
            }
            enter(set, modes[i][0], modes[i][1]);
            // The first entry starts the check activity; that intent carries what the check needs
            // to compare against.
            Intent sent = shadowOf(set).getNextStartedActivity();
            LockiPhone_CheckPasscodeActivity chk = check(sent);
            // Only the free-length types show the text field.
            boolean field = modes[i][0].endsWith("numeric");
            assertEquals(field ? View.VISIBLE : View.GONE, chk.findViewById(R.id.edtPass).getVisibility());
            enter(chk, modes[i][0], modes[i][1]);
            assertEquals(modes[i][1], pre.getString("pass_save", null));
            assertEquals(modes[i][0], pre.getString("type_pass_save", null));
            assertTrue(pre.getBoolean("enable_pass", false));
            // A confirmed code finishes the check with result code 11.
            assertEquals(11, shadowOf(chk).getResultCode());
        }
        // A different second entry is refused with a message and cleared, and nothing is saved.
        pre.edit().clear().commit();
        // The first code "1111" comes as an extra, so the entry of "111112" does not match it.
        LockiPhone_CheckPasscodeActivity chk = check(new Intent(app, LockiPhone_CheckPasscodeActivity.class)
                .putExtra("pass_code", "1111").putExtra("name_type_passcode", "6_digit"));
        enter(chk, "6_digit", "111112");
        assertNull(pre.getString("pass_save", null));
        assertFalse(chk.isFinishing());
        assertEquals(app.getString(R.string.passcode_not_match), ShadowToast.getTextOfLatestToast());
        // After the refusal the field is cleared and the activity stays open.
        assertEquals("", ((EditText) chk.findViewById(R.id.edtPass)).getText().toString());
    }

    /** Job 13: 4 digits confirmed return 11 through the PIN screen; back on the check returns 10. */
    @Test
    public void setPinReturnsResult() {
        for (int result : new int[]{11, 10}) {
            LockiPhone_SetPasswordActivity pin = Robolectric.buildActivity(LockiPhone_SetPasswordActivity.class).setup().get();
            // The Emergency button starts the dialer action directly.
            pin.findViewById(R.id.tvEmergency).performClick();
            assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(pin).getNextStartedActivity().getAction());
            // a wrong 7 deleted on the way
            for (int id : new int[]{R.id.btn_activity_setcpasscode_num1, R.id.btn_activity_setcpasscode_num9,
                    R.id.btn_activity_setcpasscode_num7, R.id.tvDelete,
                    R.id.btn_activity_setcpasscode_num0, R.id.btn_activity_setcpasscode_num5}) {
                pin.findViewById(id).performClick();
            }
            ShadowActivity.IntentForResult req = shadowOf(pin).getNextStartedActivityForResult();
            assertEquals(11, req.requestCode);
            LockiPhone_CheckPasscodeActivity chk = check(req.intent);
            if (result == 11) {
                // The 4-digit type needs no Done; the fourth matching digit saves the code.
                press(chk.getWindow().getDecorView(), "1905");
                assertEquals("1905", pre.getString("pass_save", null));
                assertEquals("4_digit", pre.getString("type_pass_save", null));
            } else {
                // Back finishes the check with result code 10.
                chk.onBackPressed();
            }
            // The check's result code and intent are passed back to the PIN screen, which then
            // finishes with the same code.
            shadowOf(pin).receiveResult(req.intent, shadowOf(chk).getResultCode(), shadowOf(chk).getResultIntent());
            assertEquals(result, shadowOf(pin).getResultCode());
            assertTrue(pin.isFinishing());
        }
    }

    /** Job 5: on the lock the saved 4-digit code unlocks and a wrong one is refused and cleared. */
    @Test
    public void lockPasscodeUnlocks() {
        // A saved 4-digit code shows the keypad layout with four dots, so the fifth dot is hidden.
        pre.edit().putBoolean("enable_pass", true).putString("pass_save", "2580").putString("type_pass_save", "4_digit").commit();
        View page = lockPage();
        assertEquals(View.VISIBLE, LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgPass5).getVisibility());
        // The wrong "2581" leaves the lock shown and clears the field.
        press(page, "2581");
        idle();
        assertEquals(View.VISIBLE, page.getRootView().getVisibility());
        assertEquals("", ((EditText) page.findViewById(R.id.edtPass)).getText().toString());
        press(page, "2580");
        idle();
        assertEquals(View.GONE, page.getRootView().getVisibility());
    }

    /** Free-length types use the field and Done; Emergency opens the dialer, Cancel goes to page 1. */
    @Test
    public void lockFieldEntryEmergencyAndCancel() {
        pre.edit().putBoolean("enable_pass", true).putString("pass_save", "Ab3").putString("type_pass_save", "alphanumeric").commit();
        View page = lockPage();
        // The alphanumeric type hides the row of dots and uses the text field.
        assertEquals(View.GONE, page.findViewById(R.id.lnlImageDot).getVisibility());
        // Emergency on the lock goes through ControllOrStartSystemActivity with the "emergency"
        // key.
        page.findViewById(R.id.tvEmergency).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(ControllOrStartSystemActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals("emergency", dial.getStringExtra("key_start"));
        // The pager is moved to item 0 first, so that Cancel can be seen returning it to item 1.
        ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(0);
        page.findViewById(R.id.tvCancel).performClick();
        assertEquals(1, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());
        EditText field = (EditText) page.findViewById(R.id.edtPass);
        // "ab3" differs from the saved "Ab3" only in case and is refused.
        field.setText("ab3");
        page.findViewById(R.id.tvDone).performClick();
        idle();
        assertEquals(View.VISIBLE, page.getRootView().getVisibility());
        field.setText("Ab3");
        page.findViewById(R.id.tvDone).performClick();
        idle();
        assertEquals(View.GONE, page.getRootView().getVisibility());
    }

    /** Job 6: a wrong finger asks again, a match unlocks, and on the next lock an error shows the entry. */
    @Test
    public void fingerprintUnlocks() {
        pre.edit().putBoolean("enable_pass", true).putBoolean("enable_fingerprint", true)
                .putString("pass_save", "2580").putString("type_pass_save", "4_digit").commit();
        // Permission plus one enrolled fingerprint lets the lock listen for a finger.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fm = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sfm = Shadow.extract(fm);
        sfm.setDefaultFingerprints(1);
        View page = lockPage();
        // With fingerprint enabled, the finger layout is shown in place of the passcode layout.
        assertEquals(View.VISIBLE, LockiPhone_PasscodeScreenLayout.layout_fingerprint.getVisibility());
        assertEquals(View.GONE, LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.getVisibility());
        // A failed match sets the try_again text and the finger_wrong image.
        sfm.authenticationFails();
        assertEquals(app.getString(R.string.try_again), LockiPhone_LockScreenLayout.stvLayoutUnlock.getText().toString());
        assertEquals(R.drawable.finger_wrong,
                shadowOf(LockiPhone_PasscodeScreenLayout.imgFingerPrint.getDrawable()).getCreatedFromResId());
        sfm.authenticationSucceeds();
        idle();
        assertEquals(View.GONE, page.getRootView().getVisibility());
        // hidden, the lock stops listening; shown again, it listens anew
        assertNull(ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback"));
        // Showing the lock again registers a new callback, which is read from the shadow's static
        // field.
        ShowLockscreenService.getInstance().visibleLock(true);
        idle();
        FingerprintManager.AuthenticationCallback listening =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // A lockout error switches to the passcode layout and moves the pager to item 0.
        listening.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        assertEquals(View.VISIBLE, LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.getVisibility());
        assertEquals(View.GONE, LockiPhone_PasscodeScreenLayout.layout_fingerprint.getVisibility());
        assertEquals(0, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());
    }
}
