package com.zalvabex.iphone.ios.slidetounlock.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports Home presses while watching. The system closes its dialogs with the "reason" extra
 * "homekey" for a Home press and "recentapps" for the recents key; other reasons are ignored.
 */
public class LockiPhone_HomeWatchClass {
    private Context mContext;
    private LockiPhone_OnHomePressedListener mListener;
    private boolean isWatching;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (reason != null && mListener != null) {
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onHomeLongPressed();
                }
            }
        }
    };

    public LockiPhone_HomeWatchClass(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(LockiPhone_OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Starting twice registers once, and stopping when not watching does nothing, so callers may
     * stop more than once.
     */
    public void startWatch() {
        if (!isWatching) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            isWatching = true;
        }
    }

    public void stopWatch() {
        if (isWatching) {
            mContext.unregisterReceiver(mReceiver);
            isWatching = false;
        }
    }
}
