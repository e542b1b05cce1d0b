/*
 * Downloads a bitmap with Ion in the background and shows it in an ImageView as a
 * RoundedBitmapDrawable. Callers may set a placeholder resource at construction, an adapter to
 * refresh, and a listener with a list position. These must be set before execute, because
 * onPostExecute reads them once the download succeeds.
 */
package com.tordevel.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutionException;

/**
 * AsyncTask Proxy do pobierania obrazów
 * 
 */
public class ImageProxy extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "ImageProxy";

	private ImageView imageView;
	private Bitmap bitmap = null;
	/**
	 * Defaults to true, so the two constructors without a rounded flag produce rounded images.
	 */
	private boolean _rounded = true;
	
    private ArrayAdapter adapter = null;
    private int _position = 0;
    private OnImageProxyCompleted completedListener = null; 

    private Context ctx;    
	
    public ImageProxy(Context ctx, ImageView imageView) {
    	super();
    	this.imageView = imageView;
    	this.ctx = ctx;
    }
    
    public ImageProxy(Context ctx, ImageView imageView, int blankResourceId) {
    	super();
    	this.imageView = imageView;
    	this.ctx = ctx;
    	// The placeholder is set immediately on the calling thread, before the download starts.
    	imageView.setImageResource(blankResourceId);
    }
    
    public ImageProxy(Context ctx, ImageView imageView, int blankResourceId, boolean rounded) {
    	super();
    	this.imageView = imageView;
    	this.ctx = ctx;
    	this._rounded = rounded;
    	imageView.setImageResource(blankResourceId);
    }
    
    public ImageProxy(Context ctx, ImageView imageView, boolean rounded) {
    	super();
    	this.imageView = imageView;
    	this.ctx = ctx;
    	this._rounded = rounded;
    }
    
    public void adapterToRefresh(ArrayAdapter adapter) {
    	this.adapter = adapter;
    }
    
    public void setOnImageProxyCompleted(OnImageProxyCompleted l) {
    	this.completedListener = l;
    }
    
    public void setPosition(int pos) {
    	this._position = pos;
    }
    
    @Override
    protected Boolean doInBackground(String... urls) {
         String urldisplay = urls[0];
         bitmap = null;
         try {
             // Ion's get() blocks this worker thread until the bitmap arrives or the load fails.
             bitmap = Ion.with(ctx).load(urldisplay).asBitmap().get();
         } catch (InterruptedException e) {
        	 e.printStackTrace();
        	 // On an interrupted or failed load this returns false, so onPostExecute leaves the
        	 // view's current image unchanged.
        	 return false;
        } catch (ExecutionException e) {
        	e.printStackTrace();
           return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
         if (result && bitmap != null) {

        	// zaokraglanie obrazu
        	RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(ctx.getResources(), bitmap);
            if (_rounded) {
                // The radius is half the width, so a 200-pixel-wide square bitmap gets radius 100
                // and is drawn as a circle.
                dr.setCornerRadius(bitmap.getWidth() >> 1);
            }
            dr.setAntiAlias(true);

            // set image
            imageView.setImageDrawable(dr);
            
            // zaktualizuj adapter
            if (adapter != null) {
            	adapter.notifyDataSetChanged();
            }
            
            // nadany listener
            if (completedListener != null) {
            	// The position is passed to the listener first, so onImageProxyCompleted can read
            	// which row finished.
            	completedListener.setPosition(_position);
            	completedListener.onImageProxyCompleted();
            }
        }
    }
    
}
