/*
 * Receives fingerprint results from FingerprintManager and drives the lock screen from them.
 * startAuth makes sure a usable CancellationSignal exists, checks the fingerprint permission, then
 * registers this object as the callback. A match hides the lock through the service singleton and
 * finishes the main activity if it exists. A rejected finger writes a retry message and a
 * wrong-finger image into static views of the layout classes. An error shows its text, switches to
 * the passcode page and stops listening. cancelAuth only cancels the signal, while stopListening
 * also drops it so that the next startAuth builds a new one.
 */
package com.zalvabex.iphone.ios.slidetounlock.utilitys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_PasscodeScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.views.ILockMainActivity;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback{

    private Context context;

    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    /**
     * Shared by startAuth, cancelAuth and stopListening. An existing signal is reused only while
     * it is not yet canceled, because a canceled signal cannot arm a new authentication.
     */
    CancellationSignal cancellationSignal;

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        if (cancellationSignal != null) {
            if (cancellationSignal.isCanceled()) cancellationSignal = new CancellationSignal();
        } else cancellationSignal = new CancellationSignal();
        // The signal is prepared before this check. Without the permission the method returns
        // quietly, nothing is registered, and no callback will fire.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags are 0 and the handler is null, so the manager delivers callbacks on its default
        // looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }


    public void cancelAuth()
    {
        if(cancellationSignal != null)
        {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // An error ends this authenticate call, so the user is moved to the passcode entry
        // instead.
        LockiPhone_LockScreenLayout.stvLayoutUnlock.setText("Fingerprint Authentication error - " +errString);
        showPassScreen();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationFailed() {

        // A failed match is not final: the sensor keeps listening, so only the text and icon
        // change.
        LockiPhone_LockScreenLayout.stvLayoutUnlock.setText(R.string.try_again);
        LockiPhone_PasscodeScreenLayout.imgFingerPrint.setImageResource(R.drawable.finger_wrong);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        unLock();
    }

    /**
     * Moves the pager back to page 0, shows the passcode panel, hides the fingerprint panel and
     * plays an 1100 ms bounce on the pager. It then cancels and clears the signal, so a later
     * startAuth starts fresh.
     */
    private void showPassScreen()
    {
        ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(0);

        LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.setVisibility(View.VISIBLE);
        LockiPhone_PasscodeScreenLayout.layout_fingerprint.setVisibility(View.GONE);
        YoYo.with(Techniques.BounceInDown)
                .duration(1100)
                .playOn(ShowLockscreenService.vpg_layout_lockscreen_bettery);
        stopListening();
    }

    /**
     * Unlike cancelAuth, this sets the field to null, so startAuth will always create a new signal
     * afterwards.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Each singleton is checked on its own, so the lock is hidden even when no main activity
     * instance exists.
     */
    private void unLock()
    {
        if(ShowLockscreenService.getInstance() != null)
        {
            ShowLockscreenService.getInstance().visibleLock(false);
        }
        if(ILockMainActivity.getInstance() != null)
        {
            ILockMainActivity.getInstance().onFinish();
        }
    }
}
