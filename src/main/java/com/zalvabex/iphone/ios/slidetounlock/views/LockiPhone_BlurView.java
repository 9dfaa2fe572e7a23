package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view, with an overlay colour on top. The other view is drawn
 * into a copy a quarter of its size on each side, which is box-blurred by the blur radius (in
 * pixels of the copy, so four times that on screen) and stretched back over this view. The two
 * views are expected to share a parent, and the copy is placed where the other view sits.
 */
public class LockiPhone_BlurView extends View {
    private static final int DOWNSAMPLE = 4;
    private View mBlurredView;
    private int mBlurRadius;
    private int mOverlayColor = Color.TRANSPARENT;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int[] mPixels, mTemp;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public LockiPhone_BlurView(Context context) {
        super(context);
    }

    public LockiPhone_BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        invalidate();
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn but the overlay until the other view has been laid out.
        if (mBlurredView != null && mBlurredView.getWidth() > 0 && mBlurredView.getHeight() > 0) {
            int width = mBlurredView.getWidth();
            int height = mBlurredView.getHeight();
            int w = Math.max(1, width / DOWNSAMPLE);
            int h = Math.max(1, height / DOWNSAMPLE);
            if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
                mPixels = new int[w * h];
                mTemp = new int[w * h];
            }
            mBitmap.eraseColor(Color.TRANSPARENT);
            mCanvas.save();
            mCanvas.scale((float) w / width, (float) h / height);
            mBlurredView.draw(mCanvas);
            mCanvas.restore();
            mBitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
            // Each pass blurs rows and writes them as columns, so two passes blur both ways and
            // leave the pixels the right way round.
            blurRows(mPixels, mTemp, w, h, mBlurRadius);
            blurRows(mTemp, mPixels, h, w, mBlurRadius);
            mBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);
            canvas.save();
            canvas.translate(mBlurredView.getX() - getX(), mBlurredView.getY() - getY());
            canvas.scale((float) width / w, (float) height / h);
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            canvas.restore();
        }
        canvas.drawColor(mOverlayColor);
    }

    /**
     * Averages each pixel of a w by h image with the radius pixels on either side in its row,
     * edge pixels repeating past the ends, and stores the result transposed (h by w) in dst.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int radius) {
        int size = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // Slides the window one pixel right.
                int out = src[row + Math.max(x - radius, 0)];
                int in = src[row + Math.min(x + radius + 1, w - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
