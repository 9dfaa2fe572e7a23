/*
 * A radio button that uses the bold asset font "fonts/bold-font.ttf", applied in every constructor
 * after the parent is set up.
 */
package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class RadioIOSCustom extends AppCompatRadioButton {

    public RadioIOSCustom(final Context context) {
        super(context);
        setTypefont(context);
    }

    public RadioIOSCustom(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypefont(context);
    }
    public RadioIOSCustom(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypefont(context);
    }
    /**
     * Each instance creates its typeface from assets again. A missing font file makes construction
     * fail.
     */
    private void setTypefont(final Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf"));
    }
}
