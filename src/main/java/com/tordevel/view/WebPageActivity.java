/*
 * Shows a web page whose address comes from the intent's "url" extra with the app's locale string
 * put in, and closes on the OK button or on back.
 */
package com.tordevel.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tordevel.R;

public class WebPageActivity extends SavedCardFragmentActivity {

	private static final String TAG = "WebPageActivity";

	View.OnClickListener okClickHandler = new View.OnClickListener() {
		public void onClick(View button) {
			finish();
		}
	};
	
	public WebPageActivity() {
        super(R.layout.activity_web_page, 0, 0);
    }
    
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The extra is a format pattern; its %s gets the locale string, and a pattern without one
		// is used as is.
		String url = String.format(getIntent().getExtras().getString("url"), getString(R.string.locale));
		
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
	    webView.loadUrl(url);
	   
	    Button okButton = (Button) findViewById(R.id.button_ok);
	    okButton.setOnClickListener(okClickHandler);
	}
    
	@Override
    public void onBackPressed() {
		 finish();
	}
}
