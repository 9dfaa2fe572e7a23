package com.zalvabex.iphone.ios.slidetounlock.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.zalvabex.iphone.ios.slidetounlock.models.LockiPhone_NotiModel;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_Constant;
import com.zalvabex.iphone.ios.slidetounlock.utilitys.LockiPhone_OtherMethods;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Feeds the lock screen with notifications. It answers "list_noti" and "clear_noti" commands sent
 * with the action LockiPhone_Constant.NOTIFICATION_LISTENER_SERVICE, and sends the active
 * notifications, as an ArrayList of LockiPhone_NotiModel under "seri_noti", on that same action.
 */
public class LockiPhone_NotificationService extends NotificationListenerService {
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Our own lists come back on this action too. They carry no command.
            String command = intent.getStringExtra("command");
            if ("list_noti".equals(command)) {
                sendNotifications();
            } else if ("clear_noti".equals(command)) {
                // minSdk is 23, so the adapter sends the key. The system then calls
                // onNotificationRemoved, which sends the new list.
                cancelNotification(intent.getStringExtra("id_noti_remove"));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(commandReceiver, new IntentFilter(LockiPhone_Constant.NOTIFICATION_LISTENER_SERVICE));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sendNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sendNotifications();
    }

    private void sendNotifications() {
        ArrayList<LockiPhone_NotiModel> list = new ArrayList<>();
        // null while the listener is not connected.
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                list.add(toModel(sbn));
            }
        }
        LockiPhone_NotiModel.keepLive(list);
        Intent i = new Intent(LockiPhone_Constant.NOTIFICATION_LISTENER_SERVICE);
        // Only this app gets the list, since it holds what other apps posted.
        i.setPackage(getPackageName());
        i.putExtra("seri_noti", list);
        sendBroadcast(i);
    }

    private LockiPhone_NotiModel toModel(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        RemoteViews remoteView = notification.contentView;
        // The text is null only for a notification that has no title or text but a custom
        // layout; the adapter then shows that layout.
        String name = text != null ? text.toString() : null;
        if (name == null && (title != null || remoteView == null)) {
            name = "";
        }
        // The adapter sends the intent unchecked, so a notification without one opens its app.
        PendingIntent pendingIntent = notification.contentIntent;
        if (pendingIntent == null) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(sbn.getPackageName());
            if (launch != null) {
                pendingIntent = PendingIntent.getActivity(this, sbn.getId(), launch, PendingIntent.FLAG_IMMUTABLE);
            }
        }
        // The app's icon, as on the iPhone lock screen.
        byte[] icon = null;
        try {
            Bitmap bitmap = new LockiPhone_OtherMethods().drawableToBitmap(getPackageManager()
                    .getApplicationInfo(sbn.getPackageName(), 0).loadIcon(getPackageManager()));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            icon = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LockiPhone_NotiModel(name, title != null ? title.toString() : null, sbn.getPostTime(),
                remoteView, pendingIntent, icon, sbn.getPackageName(), sbn.getId(), sbn.getKey());
    }
}
