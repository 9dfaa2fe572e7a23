/*
 * A FrameLayout that inflates a keypad key showing a number and a caption, both read from styled
 * attributes and upper-cased. getNumber returns the number text currently shown. Only the
 * constructors that take attributes inflate the layout.
 */
package com.zalvabex.iphone.ios.slidetounlock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvabex.iphone.ios.slidetounlock.R;

public class KeyboardNumberCustom extends FrameLayout {
    /**
     * Does not inflate or look up the text views, so getNumber needs an instance built with
     * attributes.
     */
    public KeyboardNumberCustom(Context context) {
        super(context);
    }

    public KeyboardNumberCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public KeyboardNumberCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    // Initialization
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.iphone_custom_shape_number, this);
            tv_custom_shape_number = (TextView) findViewById(R.id.tv_custom_shape_number);
            tv_custom_shape_text = (TextView) findViewById(R.id.tv_custom_shape_text);
            // Index 0 is read as the number and index 1 as the caption. These indices follow the
            // attribute order in CustomShapeNum, and the array is recycled once both strings are
            // read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeNum, defStyleAttr, 0);
            String strText = typedArray.getString(1);
            String strNum = typedArray.getString(0);
            typedArray.recycle();
            // Both attributes must be set in XML, because the strings are upper-cased without a
            // null check.
            tv_custom_shape_text.setText(strText.toUpperCase());
            tv_custom_shape_number.setText(strNum.toUpperCase());
            this.setBackgroundColor(Color.WHITE);
        }
    }

    private TextView tv_custom_shape_number, tv_custom_shape_text;

    public String getNumber() {
        return tv_custom_shape_number.getText().toString();
    }
}
