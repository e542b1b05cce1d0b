package com.tordevel.view;

import com.tordevel.MyApplication;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;

import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * Screen that invites a friend by e-mail: it posts the typed address to user/invite and closes
 * once the server has taken it.
 */
public class InviteEmailActivity extends SavedCardFragmentActivity {
	private static final String TAG = "InviteEmailActivity";

	private EditText _inviteEmailEditText;

	public InviteEmailActivity() {
		super(R.layout.activity_invite_email, R.drawable.ic_back, R.string.invite_email_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_inviteEmailEditText = (EditText) findViewById(R.id.invite_email);
		findViewById(R.id.button_send).setOnClickListener(buttonSendClickHandler);
	}

	private View.OnClickListener buttonSendClickHandler =
			new View.OnClickListener() {
			     public void onClick(View v) {
		    		 sendInvite();
			     }
			};

	/**
	 * An empty field is refused on the screen and nothing is sent. The wait view replaces the
	 * form while the request is in flight.
	 */
	private void sendInvite() {
		String email = _inviteEmailEditText.getText().toString().trim();
		if (email.isEmpty()) {
			_inviteEmailEditText.setError(getResources().getString(R.string.invite_email_empty));
			return;
		}
		findViewById(R.id.activity_content_holder).setVisibility(View.GONE);
		findViewById(R.id.activity_wait).setVisibility(View.VISIBLE);

		Ion.with(this)
			.load("POST", MyApplication.getApiUrl() + "/user/invite")
			.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
			.setBodyParameter("email", email)
			.asJsonObject()
			.withResponse()
			.setCallback(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Brings the form back whatever the outcome; a 200/201 to user/invite shows the sent dialog,
	 * whose button closes the screen. Everything else keeps the base handling.
	 */
	@Override
	public void onApiProxyCompletedExtended(String endpoint, JSONObject json, String method, int code) {
		findViewById(R.id.activity_content_holder).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_wait).setVisibility(View.GONE);

		if (!json.has("error") && method.equals("POST") && endpoint.equals("user/invite") && (code == 200 || code == 201)) {
			_inviteEmailEditText.getText().clear();
			Utils.showDialog(this, "", getResources().getString(R.string.invite_email_sent), DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			super.onApiProxyCompletedExtended(endpoint, json, method, code);
		}
	}
}
