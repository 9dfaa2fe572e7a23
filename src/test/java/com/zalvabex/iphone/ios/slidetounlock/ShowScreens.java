package com.zalvabex.iphone.ios.slidetounlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Switch;

import com.zalvabex.iphone.ios.slidetounlock.musics.LockiPhone_MusicService;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.views.ILockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: not a test Surefire picks up by itself, run with
 * `mvn -B test -Dtest=ShowScreens`. It opens the launcher, grants the lock's special access, turns
 * the lock on, and writes PNGs of the main screen and of the lock overlay under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreens {

    @Test
    public void showMainScreenAndLock() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        ILockMainActivity activity = Robolectric.setupActivity(ILockMainActivity.class);
        save(activity.getWindow().getDecorView(), new File(dir, "main_screen.png"));

        // The user gives the lock its three special grants on the system's screens.
        ShadowSettings.setCanDrawOverlays(true);
        ((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        ((Switch) activity.findViewById(R.id.swLock)).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        // The host hands the lock page the music service it binds.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, LockiPhone_MusicService.class),
                Robolectric.buildService(LockiPhone_MusicService.class).create().get().onBind(null));
        Robolectric.buildService(ShowLockscreenService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        save(ShowLockscreenService.vpg_layout_lockscreen_bettery.getRootView(), new File(dir, "lock_overlay.png"));
    }

    private static void save(View view, File file) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
