/*
 * Binds a list of notification models into swipeable rows for the lock screen. getView reuses rows
 * through a ViewHolder and shows either the title and text or the notification's own RemoteViews,
 * with a time label built from getTimeAgo and an HH:mm clock. Tapping a row runs openNoti, which
 * sends the notification's PendingIntent. With "enable_pass" off it unlocks, broadcasts a clear
 * command through removeNoti and passes the position to the RemoveNoti callback, and trash does
 * the same removal. With it on, openNoti shows the passcode or fingerprint panel instead.
 */
package com.zalvabex.iphone.ios.slidetounlock.adapters;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SwipeLayout;
import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_PasscodeScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.models.LockiPhone_NotiModel;
import com.zalvabex.iphone.ios.slidetounlock.services.ShowLockscreenService;
import com.zalvabex.iphone.ios.slidetounlock.views.TextRegularTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockiPhone_GridViewAdapter extends BaseAdapter {
    /**
     * Used for inflation, RemoteViews.apply and sending the clear broadcast.
     */
    private Context mContext;
    /**
     * Positions in getView and in the click listeners index straight into this list, so it must
     * not shrink between binding and clicking without a refresh.
     */
    private List<LockiPhone_NotiModel> mModelList;
    private SharedPreferences sharedPreferences;

    /**
     * MINUTE, HOUR and DAY come to 60,000, 3,600,000 and 86,400,000 ms, all within int range.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * A fixed 24-hour clock that does not depend on the device locale.
     */
    private SimpleDateFormat dateFormat;
    private RemoveNoti removeNoti;

    /**
     * Receives the row position after the clear broadcast for that notification has been sent.
     */
    public interface RemoveNoti {
        void Remove(int positon);
    }

    public LockiPhone_GridViewAdapter(Context context, List<LockiPhone_NotiModel> list, RemoveNoti removeNoti) {
        mContext = context;
        mModelList = list;
        this.removeNoti = removeNoti;
        // The "pre_lock" preferences, read in openNoti for "enable_pass" and "enable_fingerprint".
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view, and its holder is stored as the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iphone_grid_item_noti, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.viewParent = (FrameLayout)convertView.findViewById(R.id.container);
            viewHolder.lnl_inforNoti = (LinearLayout)convertView.findViewById(R.id.lnl_inforNoti);
            viewHolder.tv_trash = (TextView)convertView.findViewById(R.id.tv_trash);
            viewHolder.swipeLayout = (SwipeLayout)convertView.findViewById(R.id.swipe);
            viewHolder.lnlRight = (LinearLayout) convertView.findViewById(R.id.lnlRight);
            viewHolder.tvOpenNotification = (TextRegularTextView) convertView.findViewById(R.id.tvOpenNotification);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A click on an open row closes it, and the left and right panels are bound as the two
        // drag edges.
        viewHolder.swipeLayout.setClickToClose(true);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeLayout.findViewById(R.id.lnlLeft));
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.lnlRight));

        final LockiPhone_NotiModel model = mModelList.get(position);
        // getTimeAgo returns null for a non-positive time, so the text then reads like
        // "null - 14:05".
        viewHolder.tvTime.setText(getTimeAgo(model.getTime()) + " - " + dateFormat.format(new Date(model.getTime())));

        // A null name marks a notification whose content comes from its RemoteViews rather than
        // from text fields.
        if (model.getName() == null) {
            if (mModelList.get(position).getRemoteView() != null) {
                viewHolder.txtContent.setVisibility(View.GONE);
                viewHolder.txtTitle.setVisibility(View.GONE);
                // The container is cleared first so a recycled row holds only the current
                // notification's remote view.
                viewHolder.viewParent.removeAllViewsInLayout();
                viewHolder.viewParent.setVisibility(View.VISIBLE);
                // RemoteViews.apply inflates a new view tree with the container as its parent, and
                // the result is then added.
                View viewRemote = mModelList.get(position).getRemoteView().apply(mContext, viewHolder.viewParent);
                viewHolder.viewParent.addView(viewRemote);
                viewHolder.viewParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any failure while sending the intent is printed and the tap has no
                            // other effect.
                            model.getPendingIntent().send();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            viewHolder.txtContent.setVisibility(View.VISIBLE);
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtContent.setText(model.getName());
            viewHolder.txtTitle.setText(model.getTitle());
            viewHolder.viewParent.setVisibility(View.GONE);
        }

        // The info area and the open button both call openNoti with the position and model
        // captured at bind time.
        viewHolder.lnl_inforNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoti(position, model);
            }
        });

        viewHolder.tvOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoti(position, model);
            }
        });

        // The icon is cleared, then shown when decoding succeeds. Every bind sets the trash
        // listener, so a recycled row never keeps one for another position.
        try {
            viewHolder.imgIcon.setImageDrawable(null);
            if (model.getImaBitmap() != null) {
                // decodeByteArray returns null for bytes it cannot decode, and the icon then stays
                // empty.
                Bitmap bmp = BitmapFactory.decodeByteArray(model.getImaBitmap(), 0, model.getImaBitmap().length);
                if (bmp != null) {
                    viewHolder.imgIcon.setImageBitmap(bmp);
                }
            }
            viewHolder.tv_trash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clear broadcast goes out before the callback, while the list still holds
                    // the model at this position.
                    removeNoti(mModelList.get(position));
                    removeNoti.Remove(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The PendingIntent is sent first in both branches. If send throws CanceledException, nothing
     * after it runs, so there is no unlock, no removal and no passcode panel.
     */
    private void openNoti(final int position, LockiPhone_NotiModel model) {
        try {
            model.getPendingIntent().send();
            // Both flags default to false, so a missing preference unlocks directly.
            if (!sharedPreferences.getBoolean("enable_pass", false)) {
                ShowLockscreenService.getInstance().unlock();
                removeNoti(mModelList.get(position));
                removeNoti.Remove(position);
            } else {
                // fingerprint unlock is enabled
                if (sharedPreferences.getBoolean("enable_fingerprint", false)) {
                    // The passcode keypad is hidden and the fingerprint panel is shown with its
                    // normal image.
                    LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.setVisibility(View.GONE);
                    LockiPhone_PasscodeScreenLayout.imgFingerPrint.setImageResource(R.drawable.fingerprint_normal);
                    LockiPhone_PasscodeScreenLayout.layout_fingerprint.setVisibility(View.VISIBLE);
                } else {
                    LockiPhone_PasscodeScreenLayout.rlt_layout_passcode_showhide.setVisibility(View.VISIBLE);
                    LockiPhone_PasscodeScreenLayout.layout_fingerprint.setVisibility(View.GONE);
                }
                // The lock screen pager returns to its first page and bounces in for 1,100 ms.
                ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(0);
                YoYo.with(Techniques.BounceInDown).duration(1100).playOn(ShowLockscreenService.vpg_layout_lockscreen_bettery);
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the clear command as a broadcast with the notification's package and identifier.
     */
    private void removeNoti(LockiPhone_NotiModel notiModel) {
        Intent i = new Intent("com.lockIphone.NOTIFICATION_LISTENER_SERVICE");
        i.putExtra("command", "clear_noti");
        // Appending "" turns a null package into the text "null" rather than a null extra.
        i.putExtra("package_noti", notiModel.getPakage() + "");
        // Before API 21 the numeric id is sent, and from API 21 on the string key is sent.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            i.putExtra("id_noti_remove", notiModel.getIdNoty() );
        }else{
            i.putExtra("id_noti_remove", notiModel.getKeyNoty() );
        }
        mContext.sendBroadcast(i);
    }

    /**
     * Returns null for non-positive times; a time a little ahead, as from clock skew, is "just
     * now". Division truncates: 75 min gives "an hour ago", 3 h 10 min gives "3 hours ago", 50 h
     * gives "2 days ago".
     */
    public static String getTimeAgo(long time) {
        final long now = System.currentTimeMillis();
        if (time <= 0) {
            return null;
        }
        final long diff = now - time;
        // A negative diff, meaning a time ahead of now, also falls in this first branch.
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Covers 2 to just under 50 minutes, so 49 min 59 s gives "49 minutes ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // From 90 minutes to under 24 hours, so 5 h 59 min gives "5 hours ago".
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            // Any diff from 24 hours up to just under 48 hours reads as "yesterday".
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    /**
     * Caches one row's child views, created once per inflated row.
     */
    private class ViewHolder {
        TextView txtTitle, txtContent, tvTime, tv_trash;
        ImageView imgIcon;
        FrameLayout viewParent;
        LinearLayout lnl_inforNoti, lnlRight;
        TextRegularTextView tvOpenNotification;
        SwipeLayout swipeLayout;
    }
}
