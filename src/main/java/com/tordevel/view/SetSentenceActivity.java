/*
 * Screen for viewing and changing the user's short profile sentence. Each onResume fetches user/me
 * with the profile included and copies profile.sentence into the text field. The send button
 * checks the length and POSTs the text to user/sentence. Both requests show a wait view, which the
 * overridden onApiProxyCompletedExtended hides again whatever the outcome, before it picks a
 * dialog from the method and status code.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.broadcast.NotificationsReciver;
import com.tordevel.helpers.JSONHelper;

import org.json.JSONObject;

import pl.greku.utils.Utils;

public class SetSentenceActivity extends SavedCardFragmentActivity {
	private static final String TAG = "SetSentenceActivity";

	public SetSentenceActivity() {
		super(R.layout.activity_set_sentence, R.drawable.ic_back, R.string.set_sentence);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.button_send).setOnClickListener(buttonSendClickHandler);
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.e(TAG,"onStart");

	}

	@Override
	public void onResume() {
		// Because the fetch runs on every resume, text that was typed but not sent is replaced
		// when the response holds a sentence.
		super.onResume();
		Log.e(TAG, "onResume");

		getData();
	}

	private View.OnClickListener buttonSendClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			saveSentence();
		}
	};

	private void saveSentence() {
		String sentence = ((EditText)findViewById(R.id.sentence)).getText().toString();

		// Length is counted without trimming, so spaces count, and 1 to 255 characters pass. The
		// warning dialog has no listener.
		if(sentence.length() < 1 || sentence.length() > 255) {
			Utils.showDialog(SetSentenceActivity.this, "", getResources().getString(R.string.status_length_warning), Dialog.BUTTON_NEUTRAL, "OK", null);

			return;
		}

		findViewById(R.id.activity_wait).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_content_holder).setVisibility(View.GONE);

		Ion.with(SetSentenceActivity.this)
				.load("POST", MyApplication.getApiUrl() + "/user/sentence")
				.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
				.setBodyParameter("sentence",sentence)
				.asJsonObject()
				.withResponse()
				.setCallback(this);

	}

	private void getData() {
		findViewById(R.id.activity_wait).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_content_holder).setVisibility(View.GONE);

		Ion.with(SetSentenceActivity.this)
				.load("GET", MyApplication.getApiUrl() + "/user/me?include=profile")
				.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
				.asJsonObject()
				.withResponse()
				.setCallback(this);
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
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
	public void onApiProxyCompletedExtended(String endpoint, JSONObject jo, String method, int responseCode) {
		Log.e(TAG, "onApiProxyCompletedExtended -> " + endpoint + ", " + method + ", " + responseCode);

		findViewById(R.id.activity_wait).setVisibility(View.GONE);
		findViewById(R.id.activity_content_holder).setVisibility(View.VISIBLE);

		JSONHelper json = new JSONHelper(jo);

		if (!json.has("error")) {
			if (method.equals("GET") && responseCode == 200) {
				// The endpoint arrives without its query, so user/me?include=profile matches
				// user/me.
				if (endpoint.equals("user/me") && json.has("profile")) {
					JSONHelper jsonHelper = json.getJSONHelper("profile");
					// An absent or JSON-null sentence leaves the field as it was.
					if(jsonHelper.has("sentence") && !jsonHelper.isNull("sentence")) {
						String sentence = jsonHelper.getString("sentence").toString();
						((EditText) findViewById(R.id.sentence)).setText(sentence);
					}
				}
			} else if (method.equals("PUT") && responseCode == 200) {
				Utils.showDialog(SetSentenceActivity.this, "", getResources().getString(R.string.data_saved), Dialog.BUTTON_NEUTRAL, "OK", null);
			} else if (method.equals("POST")) {
				// The save request lands here. Both 200 and 201 count as created, and the endpoint
				// is not checked, so any successful POST shows the same dialog.
				if (responseCode == 201 || responseCode == 200) {
					Utils.showDialog(SetSentenceActivity.this, "", getResources().getString(R.string.data_created), Dialog.BUTTON_NEUTRAL, "OK", null);
				}
			} else if (method.equals("DELETE")) {
				if(endpoint.equals("oauth/token") && responseCode == 200) {
					Intent intent = new Intent(SetSentenceActivity.this, NotificationsReciver.class);
					// Same broadcast target and request code as in the base class, so either place
					// cancels the same alarm.
					final int alarmRequestCode = 12763;
					PendingIntent pendingIntent = PendingIntent.getBroadcast(SetSentenceActivity.this, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				}

				// Checked regardless of the endpoint, so any DELETE answered with 204 shows the
				// deleted dialog.
				if(responseCode == 204) {
					Utils.showDialog(SetSentenceActivity.this, "", getResources().getString(R.string.data_deleted), Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}

			}
		}
	}
}
