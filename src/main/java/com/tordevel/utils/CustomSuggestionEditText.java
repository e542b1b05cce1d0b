/*
 * A suggestion edit text that applies a font named in its XML attributes and loads it from the
 * app's assets. Constructors that receive attributes read the name, and init then looks it up in a
 * static cache shared by all instances or loads and caches it. The context-only constructor keeps
 * the default typeface.
 */
package com.tordevel.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.tordevel.R;
import com.renmetra.view.suggestionsedittext.SuggestionEditText;

import java.util.HashMap;
import java.util.Map;

public class CustomSuggestionEditText extends SuggestionEditText {

    /**
     * Keyed by asset path and shared across instances, so each font file is loaded once.
     */
    private final static Map<String, Typeface> FONTS_CACHE = new HashMap<String, Typeface>();

    private String _fontName;

    private Typeface _typeface;

    public CustomSuggestionEditText(final Context context) {
        super(context);
    }

    public CustomSuggestionEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        determineAttributes(context, attrs);
        init(context);
    }

    public CustomSuggestionEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        determineAttributes(context, attrs);
        init(context);
    }

    private void determineAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        try {
            // Null when the attribute is absent, which leaves the typeface unchanged.
            _fontName = a.getString(R.styleable.CustomFontTextView_fontName);
        } finally {
            a.recycle();
        }

    }

    private void init(final Context context) {
        if (_fontName != null) {
            if(FONTS_CACHE.containsKey(_fontName)) {
                _typeface = FONTS_CACHE.get(_fontName);
                setTypeface(_typeface);
            } else {
                // A font that fails to load is logged and not cached, so the next instance tries
                // again.
                try {
                    _typeface = Typeface.createFromAsset(context.getAssets(), _fontName);
                    FONTS_CACHE.put(_fontName, _typeface);
                    setTypeface(_typeface);
                } catch (final RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
