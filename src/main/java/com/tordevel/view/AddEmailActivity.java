/*
 * Screen that collects an e-mail address, stores it under "user_email" in the "SavedCardPrefsFile"
 * preferences and POSTs it to the API's /user/email endpoint with the saved bearer token. While
 * the request runs, the form is hidden behind a wait view. onApiProxyCompletedExtended restores
 * the form and, on a 200 or 201 reply for "user/email", returns the typed address to the caller as
 * the "email" extra with RESULT_OK. Leaving through back or the home button gives RESULT_CANCELED.
 * The same handler also reacts to PUT and DELETE replies by showing dialogs.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.broadcast.NotificationsReciver;

import org.json.JSONObject;

import pl.greku.utils.Utils;

public class AddEmailActivity extends SavedCardFragmentActivity {
	public static final int ADD_EMAIL_RESULT = 201;
	private static final String TAG = "InviteEmailActivity";
	
	private EditText _loginEmailEditText;
	private TextInputLayout _passwordEditText;
	private String _email, _password;
	
	public AddEmailActivity() {
		super(R.layout.activity_add_email, R.drawable.ic_back, R.string.blank);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		findViewById(R.id.button_send).setOnClickListener(buttonSendClickHandler);		
	}
	
	private void initLayout() {		
		_loginEmailEditText = (EditText) findViewById(R.id.invite_email);
	}
	
	private View.OnClickListener buttonSendClickHandler = 
			new View.OnClickListener() {
			     public void onClick(View v) {
		    		 addEmail();
			     }
			};
			
	/**
	 * An empty field does nothing: no wait view, no stored value and no request. The address is
	 * committed to preferences before the request is sent, so it stays saved whatever the reply
	 * turns out to be.
	 */
	private void addEmail() {
		_email = _loginEmailEditText.getText().toString();
		if (!_email.isEmpty()) {
			findViewById(R.id.activity_content_holder).setVisibility(View.GONE);
			findViewById(R.id.activity_wait).setVisibility(View.VISIBLE);
			
			SharedPreferences settings = getSharedPreferences("SavedCardPrefsFile", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("user_email", _email);
			editor.commit();
		
			// The token is read from the same preferences file. A missing token yields the header
			// "Bearer " with nothing after it.
			Ion.with(this)
				.load("POST", MyApplication.getApiUrl() + "/user/email")
				.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
				.setBodyParameter("email", _email)
	    	    .asJsonObject()
	    	    .withResponse()
	    	    .setCallback(this);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	        	Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
	            finish();
	            break;
	    }

	    return true;
	}
	
	/**
	 * Back leaves with RESULT_CANCELED and an empty intent, the same as the home button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
		
	@Override
	public void onApiProxyCompletedExtended(String method, JSONObject jsonObject, String requestType, int code) {
		// The wait view is undone first, so the form is visible again after every reply, including
		// replies that carry an error.
		findViewById(R.id.activity_content_holder).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_wait).setVisibility(View.GONE);

        // Replies that contain an "error" key leave the form and its text as they are.
        if (!jsonObject.has("error")) {
        	if (requestType.equals("PUT") && code == 200) {
        		Utils.showDialog(this, "", getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, "OK", null);
        	}
        	else if (requestType.equals("POST")) {
        		if (code == 201 || code == 200) {
            		if (method.equals("user/email") ) {

    					// The address returned is the one currently in the field, sent as the
    					// "email" extra.
    					String email = 	((EditText) findViewById(R.id.invite_email)).getText().toString();
    				    Intent intent = new Intent();
    				    intent.putExtra("email", email);
    				    setResult(RESULT_OK, intent);
    					finish();
	            	} 
	            	else {
	            		Utils.showDialog(this, "", getResources().getString(R.string.data_created), DialogInterface.BUTTON_NEUTRAL, "OK", null);
	            	}
        		}
        	} 
        	else if (requestType.equals("DELETE")) {
        		if (method.equals("oauth/token") && code == 200) {
        			//Disable notifications
        			Intent intent = new Intent(this, NotificationsReciver.class);
        	        int REQUEST_CODE = 12763; 
        	        // The alarm is cancelled only if this PendingIntent matches the one it was
        	        // scheduled with, so the receiver class and request code 12763 must match
        	        // those used when the alarm is set.
        	        PendingIntent sender = PendingIntent.getBroadcast(this, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        	        am.cancel(sender);
        		}
        		
        		// A 204 reply to any DELETE shows the deleted dialog, whose button only closes it.
        		if (code == 204) {
        			Utils.showDialog(this, "", getResources().getString(R.string.data_deleted), DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
        		}
        	}
        	
			((EditText) findViewById(R.id.invite_email)).setText("");
			((EditText) findViewById(R.id.invite_email)).clearComposingText();
			((EditText) findViewById(R.id.invite_email)).getText().clear();
        }
	}
}
