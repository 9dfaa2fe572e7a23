package com.zalvabex.iphone.ios.slidetounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_PasscodeScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.models.LockiPhone_NotiModel;
import com.zalvabex.iphone.ios.slidetounlock.services.LockiPhone_NotificationService;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private SharedPreferences pre;
    private LockiPhone_NotificationService listener;

    @Before
    public void setUp() {
        // The lock page reads the lists in an AsyncTask: run it in line.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + LockiPhone_NotificationService.class.getName());
        pre = app.getSharedPreferences("pre_lock", 0);
        // a bundled wallpaper as the background
        pre.edit().clear().putBoolean("access", true)
                .putString("id_wallpaper", "wallpapers_iphone/wallpaper_1.png").commit();
        // What the system does once the app is an enabled listener.
        listener = Robolectric.buildService(LockiPhone_NotificationService.class).create().get();
    }

    /** Posts a notification as the system would: it becomes active, then the listener is told. */
    private StatusBarNotification post(String pkg, Notification.Builder builder, int id) {
        shadowOf(listener).addActiveNotification(pkg, id, builder.build());
        StatusBarNotification[] active = listener.getActiveNotifications();
        listener.onNotificationPosted(active[active.length - 1]);
        idle();
        return active[active.length - 1];
    }

    private Notification.Builder message(int id, String title, String text, long when) {
        return new Notification.Builder(app).setSmallIcon(R.drawable.sound)
                .setContentTitle(title).setContentText(text).setWhen(when)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open_" + id), PendingIntent.FLAG_IMMUTABLE));
    }

    private void startLock() {
        LockStart.start(app);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView grid() {
        GridView grid = LockiPhone_LockScreenLayout.gridViewNotification;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        return grid;
    }

    private long receivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof LockiPhone_LockScreenLayout.NotificationReceiver).count();
    }

    /** The list the listener sent last. */
    private Intent lastList() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<LockiPhone_NotiModel> models(Intent intent) {
        return (ArrayList<LockiPhone_NotiModel>) intent.getSerializableExtra("seri_noti");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsReachTheLockGridAndOpenOrTrash() {
        // 5.5 minutes ago: it reads "5 minutes ago" for the next 30 s.
        long when = System.currentTimeMillis() - 330 * 1000;
        // From an app not installed here, so with no icon.
        StatusBarNotification anna = post("com.example.mail", message(1, "Anna", "See you at six", when), 1);
        // The lock page asks for the list when it opens; Ben comes after, while it shows.
        startLock();
        // Each show asks again, through one receiver in place of the last.
        ShowLockscreenService.getInstance().visibleLock(true);
        long receivers = receivers();
        ShowLockscreenService.getInstance().visibleLock(true);
        assertEquals(receivers, receivers());
        post(app.getPackageName(), message(2, "Ben", "Call me", when), 2);

        GridView grid = grid();
        assertEquals(2, grid.getChildCount());
        assertSame(grid.getAdapter(), LockiPhone_LockScreenLayout.gridViewNotificationdDown.getAdapter());
        View row = grid.getChildAt(0);
        assertEquals("Anna", text(row, R.id.tvTitle));
        assertEquals("See you at six", text(row, R.id.text_content));
        assertEquals("5 minutes ago - " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(when)),
                text(row, R.id.text_time));
        assertEquals("Call me", text(grid.getChildAt(1), R.id.text_content));

        // With a passcode, opening brings up the passcode page and keeps the notification.
        pre.edit().putBoolean("enable_pass", true).commit();
        row.findViewById(R.id.lnl_inforNoti).performClick();
        idle();
        assertEquals(0, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());
        assertEquals(View.VISIBLE, LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.getVisibility());
        assertEquals(2, listener.getActiveNotifications().length);
        assertEquals(2, grid().getChildCount());

        // Trash clears Anna from the system and from the grid.
        grid.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        assertEquals(1, grid().getChildCount());
        idle();
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(2, listener.getActiveNotifications()[0].getId());
        // The system then tells the listener, which sends the new list.
        listener.onNotificationRemoved(anna);
        idle();

        // Without a passcode, opening sends Ben's intent, hides the lock and clears Ben.
        pre.edit().putBoolean("enable_pass", false).commit();
        row = grid().getChildAt(0);
        assertEquals("Ben", text(row, R.id.tvTitle));
        row.findViewById(R.id.tvOpenNotification).performClick();
        assertEquals("open_2", shadowOf(app).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, ShowLockscreenService.vpg_layout_lockscreen_bettery.getRootView().getVisibility());
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(0, grid().getChildCount());
    }

    @Test
    public void listSurvivesARealParcelWithItsIntent() {
        // On a device the broadcast is parceled: the intent, not Serializable, must come back.
        post(app.getPackageName(), message(1, "Anna", "Hi", System.currentTimeMillis()), 1);
        Intent intent = lastList();
        LockiPhone_NotiModel live = models(intent).get(0);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        copy.setExtrasClassLoader(getClass().getClassLoader());
        LockiPhone_NotiModel model = models(copy).get(0);
        assertNotNull(model.getPendingIntent());
        assertSame(live.getPendingIntent(), model.getPendingIntent());
        assertEquals("Anna", model.getTitle());
    }

    @Test
    public void customLayoutOnlyShowsTheLayoutAndOpensTheApp() {
        // No title, no text, no content intent: the row shows the app's own layout, and a tap on
        // it opens the app, whose launch intent stands in for the missing one.
        startLock();
        post(app.getPackageName(), new Notification.Builder(app).setSmallIcon(R.drawable.sound)
                .setCustomContentView(new android.widget.RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1)), 3);
        assertNull(models(lastList()).get(0).getName());
        View row = grid().getChildAt(0);
        View container = row.findViewById(R.id.container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvTitle).getVisibility());
        container.performClick();
        assertEquals("com.zalvabex.iphone.ios.slidetounlock.views.ILockMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
