/*
 * Shows one image across the whole content area, loaded from the "file" extra, with the "title"
 * extra as the action bar title. onCreate stretches the image view to fill its parent and starts
 * an ImageProxy with a blank placeholder, and onDestroy cancels that proxy if one was started.
 */
package com.tordevel.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordevel.R;
import com.tordevel.proxy.ImageProxy;

/* ************************************************************************************
@Klasa: Klasa pozwalajaca na wyswietlenie zdjecia fullscreen
**************************************************************************************/

public class FullScreenImageActivity extends SavedCardFragmentActivity
{
	private static final String TAG = "FullScreenImageActivity";
	
	private ImageProxy imageProxy;
	
	public FullScreenImageActivity()
	{
		// The single-space title keeps the bar blank until onCreate can apply the title extra.
		super(R.layout.fullscreen_image, R.drawable.ic_back, " ");
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {  
         int itemId = item.getItemId();
         switch (itemId) 
         {  
	         case android.R.id.home:
	         		finish();
		    		break;
         }
         
         return true;
    }
	
	@Override
	public void onBackPressed() 
    {
		finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        Bundle extras = getIntent().getExtras();
        String file = extras.getString("file", "");
        String title = extras.getString("title", "");
        
        // Ustawienie tytulu strony
        ActionBar actionBar = getActionBar();
        // The title is replaced only when an action bar exists and the extra is non-empty.
        if( actionBar != null && !title.isEmpty() )
        {
        	actionBar.setTitle(title);
        }
        
        ImageView imageView = (ImageView)findViewById(R.id.imgDisplay);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(lp);
      	
		// With an empty file name no load starts and imageProxy stays null, which onDestroy checks
		// for.
		if( !file.isEmpty() )
        {
			// Pobranie pliku i wyswietlenie go
	        imageProxy = new ImageProxy(this, imageView, R.drawable.blank, false);
	        // The blank drawable is shown in the view until the loaded image replaces it.
	        imageProxy.execute(new String[] {""+file});
        }
	}
	
	@Override
	protected void onDestroy()
	{
		if( imageProxy != null ) imageProxy.cancel(true);
		
		super.onDestroy();
	}
}
