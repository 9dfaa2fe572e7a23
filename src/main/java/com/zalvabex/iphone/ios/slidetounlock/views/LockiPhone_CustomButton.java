/*
 * A Button that loads its typeface from the "fonts/bold-font.ttf" asset in every constructor, so
 * each instance uses that bold font.
 */
package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Custom button with CustomFont
 */

public class LockiPhone_CustomButton extends AppCompatButton {

    public LockiPhone_CustomButton(final Context context) {
        super(context);
        setType(context);
    }

    public LockiPhone_CustomButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public LockiPhone_CustomButton(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    /**
     * Loads the font from assets on each construction. Typeface.createFromAsset throws if the file
     * is missing.
     */
    private void setType(final Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf"));
    }
}
