/*
 * Lock screen camera panel built through a static factory that stores the context, parent and
 * inflated instance in static fields. getInstance and openCamera depend on getLayoutFromXml having
 * run first. openCamera reuses a running ControllOrStartSystemActivity if one exists, and
 * otherwise starts it.
 */
package com.zalvabex.iphone.ios.slidetounlock.layouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvabex.iphone.ios.slidetounlock.R;
import com.zalvabex.iphone.ios.slidetounlock.views.ControllOrStartSystemActivity;

public class LockiPhone_CameraLockScreenDefault extends RelativeLayout {
    public static Context mContext;
    public static LockiPhone_CameraLockScreenDefault CameraLockScreenDefault;
    public static ViewGroup mViewGroup;

    public LockiPhone_CameraLockScreenDefault(Context context) {
        super(context);
    }

    public LockiPhone_CameraLockScreenDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockiPhone_CameraLockScreenDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null until getLayoutFromXml has run, and after that the most recently inflated
     * panel.
     */
    public static LockiPhone_CameraLockScreenDefault getInstance() {
        return CameraLockScreenDefault;
    }

    public static LockiPhone_CameraLockScreenDefault getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        // With attachToRoot false, the parent only supplies layout parameters, and the caller must
        // add the panel itself.
        CameraLockScreenDefault = (LockiPhone_CameraLockScreenDefault) LayoutInflater.from(context).inflate(R.layout.iphone_camera_layout_default, viewGroup, false);
        return CameraLockScreenDefault;
    }

    public void closeLayout() {
        this.clearFocus();
    }

    public void openCamera() {
        if (ControllOrStartSystemActivity.getInstance() != null) {
            ControllOrStartSystemActivity.getInstance().buildCamera();
        } else {
            Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
            // NEW_TASK is required when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", "iphone_camera");
            mContext.startActivity(intent);
        }
    }

}
