/*
 * Loads a typeface from the app's "themes/fonts" assets on a background thread and applies it to
 * one TextView. doInBackground lowercases the requested name and checks FontsCache first. Only on
 * a cache miss, and only if the asset exists, does it create the typeface and cache it.
 * onPostExecute then sets the typeface on the UI thread.
 */
package com.tordevel.proxy;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.TextView;

import com.tordevel.utils.FontsCache;

import pl.greku.utils.Utils;

/**
 * AsyncTask Proxy do pobierania fontów
 * 
 */
public class FontProxy extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "FontProxy";
	
	private Typeface typeFace = null;
	private TextView textView;
    private Context ctx;    
	
    public FontProxy(Context ctx, TextView textView) {
    	this.textView = textView;
    	this.ctx = ctx;
    }

    @Override
    protected Boolean doInBackground(String... params) {
    	Boolean b = false;
    	
    	// pobierz font z Asset
    	String fontName = params[0].toLowerCase();
    	
    	// czy font jest w cache?
    	if (FontsCache.isFontCached(fontName)) {
    		typeFace = FontsCache.getFont(fontName);
    		b = true;
    	} else {
			// czy plik jest dostepny?
    		if (Utils.isAssetAvailable(ctx, "themes/fonts", fontName)) {
	            // The asset file name must itself be lowercase, because the same lowercased string
	            // builds the asset path.
	            typeFace = Typeface.createFromAsset(ctx.getAssets(), "themes/fonts/" + fontName);
        		FontsCache.cacheFont(fontName, typeFace);
        		b = true;
    		}
    	}
    	
    	return b;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	// Does nothing when no typeface was found, and does not reset a typeface the view already
    	// uses.
    	if (typeFace != null && (textView.getTypeface() == null || !textView.getTypeface().equals(typeFace))) {
    		textView.setTypeface(typeFace);
    	}
    }
    
}
