package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages move up and down. The pager still scrolls sideways inside; each page is
 * moved back under the pager and shifted vertically by its position, and touches have their x and
 * y swapped, so a vertical swipe turns pages. Swiping down brings in the previous page from above,
 * swiping up the next one from below.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1 for the page above, 0 for the current one and 1 for the one below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        // The edge glow would be drawn at the left and right edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps the event's position onto the other axis, scaled to the pager's size. Calling it twice
     * restores the original position.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The children are handed the event with its real position.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
