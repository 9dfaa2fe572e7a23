/*
 * Draws a vertical slider. onDraw paints a dark rounded track, then a white copy of it clipped
 * from the bottom up to the level, and finally an icon near the bottom that switches to its filled
 * version once the white covers it. Touch events set the level and report down, move and up to a
 * single listener.
 */
package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider of the control centre (brightness and volume). The level, 0 to 100, fills the
 * track from the bottom; a drag reports the level under the finger.
 */
public class LockiPhone_MyViewBG extends View {
    private Bitmap bmImage, bmImageFill;
    private Paint paint;
    private RectF rectF;
    /**
     * Kept within 0 to 100 by setProgress.
     */
    private int progress;
    private OnTouchViewSeekBar onTouchViewSeekBar;

    public LockiPhone_MyViewBG(Context context) {
        super(context);
        init();
    }

    public LockiPhone_MyViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
    }

    // icon drawn on the empty track, and the one drawn once the fill reaches it
    public void setBmImage(Bitmap bmImage, Bitmap bmImageFill) {
        this.bmImage = bmImage;
        this.bmImageFill = bmImageFill;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setOnTouchViewSeekBar(OnTouchViewSeekBar onTouchViewSeekBar) {
        this.onTouchViewSeekBar = onTouchViewSeekBar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The corner radius scales with the width: a track 100 px wide gets 20 px corners.
        float radius = w / 5f;
        rectF.set(0, 0, w, h);
        paint.setColor(Color.parseColor("#66000000"));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // the fill is the same rounded track, cut at the level
        float top = h - h * progress / 100f;
        canvas.save();
        canvas.clipRect(0, top, w, h);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        canvas.restore();
        // icon at the bottom, half the width wide
        float size = w / 2f;
        // The icon square is w/2 wide and centred, with its bottom w/2 above the view's bottom
        // edge. For w 100 and h 200 it spans x 25 to 75 and y 125 to 175.
        rectF.set((w - size) / 2, h - size * 3 / 2, (w + size) / 2, h - size / 2);
        // The filled icon is used only once the white covers the icon's full height, that is when
        // top is at or above the icon's top.
        Bitmap bm = top <= rectF.top ? bmImageFill : bmImage;
        if (bm != null) {
            canvas.drawBitmap(bm, null, rectF, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press alone reports touchDown and leaves the level unchanged. The level changes
            // only on ACTION_MOVE.
            case MotionEvent.ACTION_DOWN:
                if (onTouchViewSeekBar != null)
                    onTouchViewSeekBar.touchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // On a view 200 px tall, y 50 gives (150 * 100) / 200 = 75. A finger above or
                // below the view gives more than 100 or less than 0, and setProgress clamps that.
                setProgress((int) ((getHeight() - event.getY()) * 100 / getHeight()));
                if (onTouchViewSeekBar != null)
                    onTouchViewSeekBar.touchMove(this, progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchViewSeekBar != null)
                    onTouchViewSeekBar.touchUp(this);
                break;
        }
        // Returning true for every event keeps the whole gesture on this view, so the later moves
        // and the up also arrive here.
        return true;
    }

    public interface OnTouchViewSeekBar {
        void touchDown(LockiPhone_MyViewBG v);

        /**
         * The value passed is the level after clamping.
         */
        void touchMove(LockiPhone_MyViewBG v, int value);

        void touchUp(LockiPhone_MyViewBG v);
    }
}
