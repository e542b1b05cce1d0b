/*
 * Screen for writing a message to one user or to a group of selected friends. onCreate reads
 * toUserId or friendSelected from the intent extras and closes the screen when neither is given.
 * Otherwise it first POSTs to conversations to obtain a conversation id. The send button posts the
 * trimmed text to that conversation, and a 201 response opens ConversationActivity and closes this
 * screen. Responses pass through the base onCompleted into the overridden
 * onApiProxyCompletedExtended, which toggles the wait view and stores the conversation id.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.UserData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendMessageActivity extends SavedCardFragmentActivity {
	private static final String TAG = "SendMessageActivity";
	private int toUserId = 0;
	/**
	 * Set from the conversations response; until that response arrives, the message URL uses 0.
	 */
	private int conversationId = 0;
	private boolean friendSelected = false;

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

	public SendMessageActivity() {
		super(R.layout.activity_send_message, R.drawable.ic_back, R.string.send_message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.ui_wait).setVisibility(View.GONE);
		findViewById(R.id.send_message_holder).setVisibility(View.VISIBLE);

		findViewById(R.id.message_send).setOnClickListener(messageSendClickHandler);

		((EditText)findViewById(R.id.message)).getText().clear();

		Bundle b = getIntent().getExtras();

		//Check if toUserId is passed
		toUserId = b.getInt("toUserId", 0);
		if(toUserId == 0) {
			//If tou userid is not defined, we are creating "Send message to group of friend",
			//So we check for group of friends
			friendSelected = b.getBoolean("friendSelected", false);
			//If not, close the activity, because we does not have associated users...
			if(!friendSelected) {
				finish();
				return;
			}
		}

		checkIfConversationExists();
	}

	View.OnClickListener messageSendClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			sendMessage();
		}
	};

	private void checkIfConversationExists() {
		findViewById(R.id.ui_wait).setVisibility(View.VISIBLE);
		findViewById(R.id.send_message_holder).setVisibility(View.GONE);

		if (friendSelected) {
			// The group form sends the list as repeated users[] body fields, taken from the
			// selected friends held by UserData.
			Map<String, List<String>> params = new HashMap<>();
			params.put("users[]", UserData.getInstance().selectedFriendsHolder);
			Ion.with(this)
					.load("POST", MyApplication.getApiUrl() + "/conversations")
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
					.setBodyParameters(params)
					.asJsonObject()
					.withResponse()
					.setCallback(this);
		} else {
			Ion.with(this)
					.load("POST", MyApplication.getApiUrl() + "/conversations")
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
					.setBodyParameter("users", String.valueOf(toUserId)).asJsonObject()
					.withResponse()
					.setCallback(this);
		}
	}

	private void sendMessage() {
		findViewById(R.id.ui_wait).setVisibility(View.VISIBLE);
		findViewById(R.id.send_message_holder).setVisibility(View.GONE);

		// The text is trimmed, so whitespace-only input sends nothing.
		String message = ((EditText)findViewById(R.id.message)).getText().toString().trim();

		if(!message.isEmpty()) {
			Ion.with(this)
					.load("POST", MyApplication.getApiUrl() + "/conversations/" + conversationId + "/messages")
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
					.setBodyParameter("message", message).asJsonObject()
					.withResponse()
					.setCallback(this);
		}

	}

	private void openConversation() {
		Intent newActivity = new Intent(this, ConversationActivity.class);
		newActivity.putExtra("conversationId", conversationId);
		newActivity.putExtra("conversationTitle", " ");

		startActivity(newActivity);
		finish();
	}

	@Override
	public void onApiProxyCompletedExtended(String endpoint, JSONObject jo, String method, int responseCode) {
		findViewById(R.id.ui_wait).setVisibility(View.GONE);
		findViewById(R.id.send_message_holder).setVisibility(View.VISIBLE);

		JSONHelper json = new JSONHelper(jo);
		if (!json.has("error")) {
			if (endpoint.equals("conversations")) {
				if(method.equals("POST") && responseCode == 200) {
					// A 200 from POST conversations carries conversation_id, which the send button
					// posts the message to.
					conversationId = json.getInt("conversation_id");
				}
			} else if(endpoint.equals("conversations/" + conversationId + "/messages")) {
				if(method.equals("POST") && responseCode == 201) {
					((EditText)findViewById(R.id.message)).getText().clear();

					Intent newActivity = new Intent(this, ConversationActivity.class);
					newActivity.putExtra("conversationId", conversationId);
					newActivity.putExtra("conversationTitle", " ");

					startActivityForResult(newActivity, 10);
					finish();
				}
			}
		}

	}

}
