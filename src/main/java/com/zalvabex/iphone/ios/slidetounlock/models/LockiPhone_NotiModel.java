package com.zalvabex.iphone.ios.slidetounlock.models;

import android.app.PendingIntent;
import android.widget.RemoteViews;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One notification as the lock screen shows it. The listener service sends a list of these as a
 * serializable extra.
 */
public class LockiPhone_NotiModel implements Serializable {
    /**
     * The models of the list the listener sent last, by key. Serializing drops the transient
     * intent and layout, which are Parcelable only; the listener runs in this app's process, so
     * readResolve hands back the model that still holds them.
     */
    private static volatile Map<String, LockiPhone_NotiModel> liveModels = new HashMap<>();

    private String name;
    private String title;
    private long time;
    private transient RemoteViews remoteView;
    private transient PendingIntent pendingIntent;
    private byte[] imaBitmap;
    private String pakage;
    private int idNoty;
    private String keyNoty;

    public LockiPhone_NotiModel(String name, String title, long time, RemoteViews remoteView,
                                PendingIntent pendingIntent, byte[] imaBitmap, String pakage,
                                int idNoty, String keyNoty) {
        this.name = name;
        this.title = title;
        this.time = time;
        this.remoteView = remoteView;
        this.pendingIntent = pendingIntent;
        this.imaBitmap = imaBitmap;
        this.pakage = pakage;
        this.idNoty = idNoty;
        this.keyNoty = keyNoty;
    }

    /**
     * Keeps the given list as the live one, replacing the list kept before.
     */
    public static void keepLive(List<LockiPhone_NotiModel> list) {
        Map<String, LockiPhone_NotiModel> map = new HashMap<>();
        for (LockiPhone_NotiModel model : list) {
            map.put(model.keyNoty, model);
        }
        liveModels = map;
    }

    private Object readResolve() {
        LockiPhone_NotiModel live = liveModels.get(keyNoty);
        return live != null ? live : this;
    }

    /**
     * The notification's text, or null when it shows only a custom layout (see getRemoteView).
     */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Post time in milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * The app's icon as PNG bytes.
     */
    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public String getPakage() {
        return pakage;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public String getKeyNoty() {
        return keyNoty;
    }
}
