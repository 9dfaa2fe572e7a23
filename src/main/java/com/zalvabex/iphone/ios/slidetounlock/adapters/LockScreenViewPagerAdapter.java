package com.zalvabex.iphone.ios.slidetounlock.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_CameraLockScreenDefault;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_LockScreenLayout;
import com.zalvabex.iphone.ios.slidetounlock.layouts.LockiPhone_PasscodeScreenLayout;

/**
 * The three pages of the lock pager: 0 the passcode, 1 the lock screen, 2 the camera. Each layout
 * keeps its last instance in a static field, which a page made again replaces.
 */
public class LockScreenViewPagerAdapter extends PagerAdapter {
    private Context mContext;

    public LockScreenViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 1) {
            LockiPhone_LockScreenLayout lockScreenLayout = LockiPhone_LockScreenLayout.getLayoutFromXml(mContext, container);
            // openLayout adds the page to the container itself.
            lockScreenLayout.openLayout();
            return lockScreenLayout;
        }
        View page;
        if (position == 0) {
            page = LockiPhone_PasscodeScreenLayout.getLayoutFromXml(mContext, container);
        } else {
            page = LockiPhone_CameraLockScreenDefault.getLayoutFromXml(mContext, container);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
