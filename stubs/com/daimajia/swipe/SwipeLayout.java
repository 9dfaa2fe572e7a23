package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stands in for AndroidSwipeLayout's SwipeLayout, which no repository serves. Own code, written
 * from what its callers use: the last child is the surface, the views given to addDrag lie under
 * it. Dragging the surface sideways reveals the view added for that edge; let go past half of
 * that view and it stays open, otherwise it closes. A tap on an open surface closes it when
 * clickToClose is set.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private boolean clickToClose;
    private boolean dragging;
    private float downX, downY, downTranslation;
    private final int touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge dragEdge, View child) {
        dragViews.put(dragEdge, child);
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTranslation = getSurfaceView().getTranslationX();
                dragging = false;
                // An open surface takes the tap itself, so its children are not clicked.
                return clickToClose && downTranslation != 0;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    getSurfaceView().setTranslationX(clamp(downTranslation + ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float translation = getSurfaceView().getTranslationX();
                float target = 0;
                if (dragging) {
                    View revealed = dragViews.get(translation > 0 ? DragEdge.Left : DragEdge.Right);
                    if (revealed != null && Math.abs(translation) > revealed.getWidth() / 2f) {
                        target = translation > 0 ? revealed.getWidth() : -revealed.getWidth();
                    }
                } else if (!clickToClose) {
                    // A tap closes an open surface only when clickToClose is set.
                    target = translation;
                }
                getSurfaceView().animate().translationX(target).setDuration(200).start();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Marks the gesture as a drag once it has moved sideways more than the touch slop.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    /**
     * Keeps the surface between the widths of the left and right drag views; an edge without one
     * does not move.
     */
    private float clamp(float translation) {
        View left = dragViews.get(DragEdge.Left);
        View right = dragViews.get(DragEdge.Right);
        float max = left != null ? left.getWidth() : 0;
        float min = right != null ? -right.getWidth() : 0;
        return Math.max(min, Math.min(max, translation));
    }
}
