/*
 * Static, process-wide map from font name to Typeface, for reuse across views.
 */
package com.tordevel.utils;

import android.graphics.Typeface;

import java.util.HashMap;

public class FontsCache {

    private static HashMap<String,Typeface> cache = new HashMap<String, Typeface>();

    public static boolean isFontCached(String fontName) {
        return cache.containsKey(fontName);
    }

    /**
     * Returns null for a name never cached, and also for one cached with a null typeface.
     */
    public static Typeface getFont(String fontName) {
        Typeface font = null;
        if(isFontCached(fontName)) {
            font = cache.get(fontName);
        }
        return font;
    }

    public static void cacheFont(String fontName, Typeface typeface) {
        cache.put(fontName, typeface);
    }
}
