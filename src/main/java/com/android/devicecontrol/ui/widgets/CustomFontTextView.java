package com.android.devicecontrol.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.devicecontrol.R;

/**
 * A TextView whose typeface is the font file that the fontName attribute names under assets
 * (R.string.font_name when the attribute is not set).
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        String fontName = array.getString(R.styleable.CustomFontView_fontName);
        array.recycle();
        if (fontName == null) {
            fontName = context.getString(R.string.font_name);
        }
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        }
    }
}
