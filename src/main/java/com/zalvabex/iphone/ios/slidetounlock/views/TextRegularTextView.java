package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that applies the regular asset font in every constructor, as LockiPhone_CustomButton
 * does with the bold one.
 */
public class TextRegularTextView extends AppCompatTextView {

    public TextRegularTextView(final Context context) {
        super(context);
        setType(context);
    }

    public TextRegularTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextRegularTextView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    private void setType(final Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/regular-font.ttf"));
    }
}
