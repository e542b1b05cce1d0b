/*
 * Each constructor that takes attributes runs init after the superclass has built the view. init
 * reads the fontName attribute, takes the Typeface from the shared cache or builds it from assets,
 * and applies it. The code-only constructor skips init, so such a view keeps the default typeface.
 */
package com.renmetra.whallatextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Text view that loads the asset font named by its fontName attribute.
 */
public class CustomFontTextView extends TextView {

    /**
     * Shared by all instances, so each asset font is created once per process.
     */
    private final static Map<String, Typeface> FONTS_CACHE = new HashMap<String, Typeface>();

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String fontName;
        // The 0, 0 defaults mean no default style is consulted, only the XML attributes and the
        // theme.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        try {
            fontName = a.getString(R.styleable.CustomFontTextView_fontName);
        } finally {
            // Recycled in finally so the TypedArray is handed back even if reading throws.
            a.recycle();
        }
        if (fontName == null) {
            return;
        }
        Typeface typeface = FONTS_CACHE.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                FONTS_CACHE.put(fontName, typeface);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
        setTypeface(typeface);
    }
}
