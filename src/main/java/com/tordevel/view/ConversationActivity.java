/*
 * Screen that shows one conversation's messages, polls the API for changes and lets the user send
 * text with an optional image attachment. onCreate reads conversationId, and getInfo then posts to
 * the conversation's read endpoint and fetches its participants. The participants reply fills the
 * avatar and name maps and the title, then calls getData. Each messages GET reply rebuilds items,
 * merging close runs from one sender, and schedules checkConversation. That runnable calls getData
 * again, with a delay that backs off from 5 s to 30 s to 300 s. Sending cancels the pending poll,
 * and the POST reply calls getData to restart the cycle.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.controller.ConversationAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.greku.utils.Utils;

public class ConversationActivity extends SavedCardFragmentActivity {	
	public static final int CONVERSATION_CLOSE_RESULT = 10;
	public static final int IMAGE_RESULT = 100;
	private static final String TAG = "ConversationActivity";
	
	/**
	 * After this many polls at one interval, the interval steps up to the next level.
	 */
	public static final int CONVERSATION_CHECK_INTERVAL_SWITCH_MAX_COUNT	= 10;
	public static final int CONVERSATION_CHECK_INTERVAL_SHORT				= 5000;
	public static final int CONVERSATION_CHECK_INTERVAL_MIDDLE				= 30000;
	/**
	 * Current poll delay in milliseconds. It is reset to the short value whenever a newer
	 * first-message timestamp is seen.
	 */
	private int conversation_check_interval_switch_time						= CONVERSATION_CHECK_INTERVAL_SHORT;
	/**
	 * Polls made at the current interval; reset at each step up and when new messages are
	 * detected.
	 */
	private int conversation_check_interval_switch_count					= 0;
	public static final int CONVERSATION_CHECK_INTERVAL_LONG				= 300000;
	
	private ConversationAdapter adapter;
	private View itemView;
	private View view;
	/**
	 * Backing list shared with the adapter. It is refilled in place so the adapter keeps seeing
	 * the same list object.
	 */
	private ArrayList<Message> items = new ArrayList<Message>();
	private int current_page = 0;
	private int total_pages = 0;
	/**
	 * Set at start and after each send, so the next messages reply scrolls the list to the bottom
	 * once.
	 */
	private boolean firstLoad = true;
	private int conversationId = 0;
	/**
	 * Runs checkConversation on the thread that created the activity. getData and sendMessage
	 * remove any pending run before starting new requests.
	 */
	Handler conversationHandler = new Handler();
	/**
	 * Keyed by participant id, filled from the participants reply and read while messages are
	 * built. Senders absent from these maps get no avatar or title.
	 */
	private HashMap<Integer, String> avatars = new HashMap<Integer, String>();
	private HashMap<Integer, String> names = new HashMap<Integer, String>();
	private MenuItem actionBarMenuButton = null;
	/**
	 * Path of the chosen attachment; an empty string means the message is text-only.
	 */
	private String imagePath = "";
	private String conversationTitle = "";

	
	public ConversationActivity() {
		super(R.layout.activity_conversation, R.drawable.ic_back, "");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Bundle extras = getIntent().getExtras();
		conversationId = extras.getInt("conversationId");
		ListView listView = (ListView) findViewById(R.id.conversation_messages_list);
		adapter = new ConversationAdapter(this, R.layout.conversation_list_item, items);				
		listView.setAdapter(adapter);
		getInfo();
				
		ActionBar actionBar = getActionBar();
		 if (actionBar != null) {
			 conversationTitle = extras.getString("conversationTitle", "");
			 actionBar.setTitle(conversationTitle);
		 }
		 
		(findViewById(R.id.conversation_send_message_button)).setOnClickListener(conversationSendMessageButtonClickHandler);
		(findViewById(R.id.conversation_add_message_attachment)).setOnClickListener(addAttachmentClickHandler);
		(findViewById(R.id.conversation_add_message_delete_attachment)).setOnClickListener(deleteAttachmentClickHandler);
	}
	
	private void addAttachment() {
		Intent i =  new Intent(this, ImageChooseActivity.class);
		startActivityForResult(i, IMAGE_RESULT);
	}
	
	private void deleteAttachment() {
		imagePath = "";
		((ImageView) findViewById(R.id.conversation_add_message_image_holder)).setImageResource(R.drawable.blank);
		findViewById(R.id.conversation_add_message_delete_attachment).setVisibility(View.GONE);
	}
	
	View.OnClickListener addAttachmentClickHandler = 
			new View.OnClickListener() {
			     public void onClick(View v) {
		    		 addAttachment();
			     }
			};
			
	View.OnClickListener deleteAttachmentClickHandler = 
			new View.OnClickListener() {
			     public void onClick(View v) {
			    	 deleteAttachment();
			     }
			};
			
			
	/**
	 * Backoff example: with the count starting at 0, the tenth run at 5000 ms switches to 30000 ms
	 * and resets the count. Ten runs later the delay moves to 300000 ms and stays there, since the
	 * condition no longer holds.
	 */
	private Runnable checkConversation = new Runnable() {		 
	    public void run() {
	    	conversation_check_interval_switch_count++;
	    	
	    	if (conversation_check_interval_switch_time < CONVERSATION_CHECK_INTERVAL_LONG && conversation_check_interval_switch_count >= CONVERSATION_CHECK_INTERVAL_SWITCH_MAX_COUNT)
	    	{	    		
	    		conversation_check_interval_switch_count = 0;
	    		
	    		if (conversation_check_interval_switch_time == CONVERSATION_CHECK_INTERVAL_SHORT)
	    			conversation_check_interval_switch_time = CONVERSATION_CHECK_INTERVAL_MIDDLE;
	    		else if (conversation_check_interval_switch_time == CONVERSATION_CHECK_INTERVAL_MIDDLE)
	    			conversation_check_interval_switch_time = CONVERSATION_CHECK_INTERVAL_LONG;
	    	}
	    	
	        getData(); 
	    }
	}; 
	View.OnClickListener conversationSendMessageButtonClickHandler = 
			new View.OnClickListener() {
			     public void onClick(View v) {
		    		 sendMessage();
			     }
			};			

	/**
	 * Blank or whitespace-only text sends nothing, even when an attachment is chosen.
	 */
	private void sendMessage() {
		Log.e(TAG, "sendMessage");
		String message = "";
		EditText editText = (EditText) findViewById(R.id.conversation_add_message_edit_text);
		message = editText.getText().toString().trim();
		
		if (!message.isEmpty()) {
			// The pending poll is dropped here. The POST reply calls getData, which fetches the
			// updated list and schedules the next poll.
			conversationHandler.removeCallbacks(checkConversation);

			firstLoad = true;

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// With an attachment, the text and the file go as multipart parts. Without one, the
			// text is sent as a plain body parameter.
			if (!imagePath.isEmpty()) {
				ContentResolver cR = this.getContentResolver();
				String mime = cR.getType(Uri.fromFile(new File(imagePath)));
				
				// When the resolver gives no type, the type is guessed from the file extension. A
				// path without a dot is passed whole and gives no type.
				if (mime == null || mime.isEmpty()) {
					//last resort 
					String extension = imagePath.substring(Math.max(0, imagePath.lastIndexOf(".")));
				    String ext = MimeTypeMap.getFileExtensionFromUrl(extension);
				    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
				}	
				
				Ion.with(this)
		        .load("POST", MyApplication.getApiUrl() + "/conversations/" + conversationId + "/messages")
				.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
				.setMultipartParameter("message", message)
				.setMultipartFile("file", mime, new File(imagePath))
		        .asJsonObject()
		        .withResponse()
		        .setCallback(this);
			} else {
				Ion.with(this)
		        .load("POST", MyApplication.getApiUrl() + "/conversations/" + conversationId + "/messages")
				.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
				.setBodyParameter("message", message)
		        .asJsonObject()
		        .withResponse()
		        .setCallback(this);
			}
			
			// The field, the attachment and its preview are cleared right after the request is
			// queued, without waiting for the reply.
			adapter.notifyDataSetChanged();
			editText.getText().clear();	
			
			deleteAttachment();
			
			SharedPreferences settings = getSharedPreferences("SavedCardPrefsFile", 0);
			// Per-conversation count of sent messages, stored under "conversationCnt_<id>" and
			// starting from 0. It is incremented on every send, whatever the reply.
			long conversationCnt = settings.getLong("conversationCnt_" + conversationId, 0);
			conversationCnt++;
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("conversationCnt_" + conversationId, conversationCnt);
			editor.commit();
			
			ListView listView = (ListView) findViewById(R.id.conversation_messages_list);
			listView.smoothScrollToPosition(adapter.getCount());	
		}
	}
	
	public void scrollListToBottom() {
		Log.e(TAG, "scrollListToBottom");
		ListView listView = (ListView) findViewById(R.id.conversation_messages_list);
		listView.smoothScrollToPosition(adapter.getCount());
	}
	
	public String getConversationTitle() {
		return conversationTitle;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_conversation_menu, menu);
		return true;
	}
	
	/**
	 * Handles the send-to item, which opens the friend picker for a result, and logout. Other ids
	 * are ignored but still reported as handled.
	 */
	MenuItem.OnMenuItemClickListener menuItemClickHandler = new MenuItem.OnMenuItemClickListener() {
	    @Override
	    public boolean onMenuItemClick(MenuItem item) {
	    	switch (item.getItemId())
		    {		        	
	    		case R.id.action_menu_button_send_message_to:
	    			Intent i =  new Intent(getApplicationContext(), FriendChooseActivity.class);
	    			ConversationActivity.this.startActivityForResult(i, FriendChooseActivity.FRIEND_SELECT_RESULT);
	            break;
	            
	    		case R.id.action_menu_button_logout:
	    			logout();
		        break;
		    }

	    	return true;
	    }
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{        	
	   	super.onActivityResult(requestCode, resultCode, data);
	   		   	
    	// A picked friend opens SendMessageActivity, which receives only the friendSelected flag.
    	if (requestCode == FriendChooseActivity.FRIEND_SELECT_RESULT && data != null)
		{		
    		boolean friendSelected = data.getExtras().getBoolean("friendSelected", false);	    		
    		
    		if (friendSelected) {
    			Intent i =  new Intent(this, SendMessageActivity.class);
    			i.putExtra("friendSelected", friendSelected);
    			ConversationActivity.this.startActivity(i);
    		}
		}
    	else if (requestCode == IMAGE_RESULT && data != null) {
    		// The picked path is decoded for the preview, and the delete button is shown. A null
    		// or empty path leaves the preview untouched.
    		imagePath = data.getExtras().getString("path");
    		Log.e(TAG, "IMAGE ACTIVITY RESULT -> " + imagePath);
    		
    		if (imagePath != null && !imagePath.isEmpty()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				((ImageView) findViewById(R.id.conversation_add_message_image_holder)).setImageBitmap(bitmap);
				findViewById(R.id.conversation_add_message_delete_attachment).setVisibility(View.VISIBLE);
    		}
    	}
	}
	
	/**
	 * Home closes the screen with CONVERSATION_CLOSE_RESULT; every other item is passed to
	 * menuItemClickHandler.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

	    switch (item.getItemId())
	    {
	        case android.R.id.home:
	        	Intent intent = new Intent();
				setResult(CONVERSATION_CLOSE_RESULT, intent);
	            finish();
	            break; 
	        default:
	            return menuItemClickHandler.onMenuItemClick(item);
	    }

	    return true;
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(CONVERSATION_CLOSE_RESULT, intent);
		finish();
	}
			
	private void getInfo() {
		Ion.with(this)
		        .load("POST", MyApplication.getApiUrl() + "/conversations/" + conversationId + "/read")
				.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
		        .asJsonObject()
		        .withResponse()
		        .setCallback(this);
		
		// Requests the participants with their avatar paths included in the same reply.
		Ion.with(this)
        .load("GET", MyApplication.getApiUrl() + "/conversations/" + conversationId + "?include=participants.avatar.paths")
        .setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
        .asJsonObject()
        .withResponse()
        .setCallback(this);
	}
	
	/**
	 * Cancels any pending poll before fetching, so a fetch started here does not leave an earlier
	 * scheduled run behind.
	 */
	private void getData() {
		conversationHandler.removeCallbacks(checkConversation);
		
		Ion.with(this)
		        .load("GET", MyApplication.getApiUrl() + "/conversations/" + conversationId + "/messages")
		        .setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
		        .asJsonObject()
		        .withResponse()
		        .setCallback(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		imagePath = "";
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig); 
	    Log.e(TAG, "onConfigurationChanged");
	    // After a configuration change, the list is scrolled to its end again.
	    ListView listView = (ListView) findViewById(R.id.conversation_messages_list);
		listView.smoothScrollToPosition(adapter.getCount());
	}
		
	@Override
	public void onApiProxyCompletedExtended(String method, JSONObject jsonObject, String requestType, int code) {	
		Log.e(TAG, "onApiProxyCompleted -> " + method);
		JSONHelper json = new JSONHelper(jsonObject);
		
		if (method.equals("conversations/" + conversationId)) {
			// The size string picks the avatar variant: each path is read from the "list_<rs>"
			// key.
			String rs = Utils.getResourcesSize(this);
			JSONArray a = json.getJSONHelper("participants").getJSONArray("data");	
			int j = a.length();
			conversationTitle = "";
			int userId = getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0);
			
			for (int i = 0; i < j; i++) {
				try {
					JSONHelper c = new JSONHelper(a.getJSONObject(i));
					int id = c.getInt("id");
					String first_name = c.getString("first_name");
					String last_name = c.getString("last_name");
					String fullName;
					String name;
					
					// The full name falls back to "name" when both parts are empty, and to the
					// last name when only the first is empty. The short name used in the title is
					// the first name, or the "me" string for the current user.
					if (first_name.isEmpty() && last_name.isEmpty()) {
						fullName = c.getString("name");
						name = fullName;
					} else if (first_name.isEmpty()) {
						fullName = last_name;
						name = last_name;
					} else {
						fullName = first_name+ " " + last_name;
						name = first_name;
					}

					if (id == userId) {
						name = getResources().getString(R.string.me);
					}
					
					JSONHelper avatar = c.getJSONHelper("avatar");
					JSONHelper available = avatar.getJSONHelper("paths");
					String availableAvatar = available.getString("list_" + rs);
					avatars.put(id, availableAvatar);	
					names.put(id, fullName);
					
					// Title example: participants Ann, Bob and Cy give "Ann, Bob, ...". Only the
					// first two names are joined.
					if (i == 0) {
						conversationTitle = name;
					} else if (i < 2) {
						conversationTitle += ", " + name;
					}
				} catch (Exception e) {
					break;
				}
			}
			
			if (a.length() > 2) {
				conversationTitle += ", ...";
			}
			
			ActionBar actionBar = getActionBar();
			 
			if (actionBar != null) {
				actionBar.setTitle(conversationTitle);
			}
			 
			// Messages are fetched only after this point, so the name and avatar maps are already
			// filled when message items are built.
			getData();
			return;
		} 
		 
		
		if (method.equals("conversations/" + conversationId + "/messages")) {
			if (!json.has("error")) {
				// Each GET reply rebuilds the list from scratch rather than appending to it.
				if (requestType == "GET") {
					try {
						items.removeAll(items);
						items.clear();
						JSONArray dataHolder = json.getJSONArray("data");						
						int l = dataHolder.length();
						
						for (int i = 0; i < l; i++) {
							JSONHelper message = new JSONHelper(dataHolder.getJSONObject(i));
	
							Message m = new Message();
							m.id = message.getInt("id");
							m.senderId = message.getInt("sender");
							m.text = message.getString("message");
							JSONHelper created_at = message.getJSONHelper("created_at");
							m.time = created_at.getString("date");
							
							if (avatars.containsKey(m.senderId)) {
								m.img = avatars.get(m.senderId);
							}
							
							if (names.containsKey(m.senderId)) {							
								m.title = names.get(m.senderId);
							}
							
							if (message.has("image") ) {
								JSONHelper messageImg = message.getJSONHelper("image");
								m.messageImg = messageImg.getString("small");
							}
							
							// left marks messages sent by anyone other than the stored user_id.
							m.left = m.senderId != getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0);
							
							if (i > 0) {
								Message lastMessage = items.get(items.size() - 1);
								// Merge rule: same sender, no image on either message, and at most
								// 300 s apart. Example: texts at 12:00:00 and 12:04:00 (240 s
								// apart) become one item, with the current message's text placed
								// first followed by a newline, and the later time kept.
								int time_diff = Math.abs(Utils.getTimeInSeconds(m.time) - Utils.getTimeInSeconds(lastMessage.time));
								
								if (time_diff <= 300 &&
										m.senderId == lastMessage.senderId
										&& m.messageImg.isEmpty()
										&& lastMessage.messageImg.isEmpty()) {
									items.get(items.size() - 1).text = m.text.toString() + "\n" + lastMessage.text;
									if (Utils.getTimeInMiliseconds(m.time) > Utils.getTimeInMiliseconds(lastMessage.time)) {
										items.get(items.size() - 1).time = m.time;
									}
								} else {
									// When the sender repeats but the two messages cannot merge,
									// the earlier item loses its title and avatar, so only the
									// last item in the run shows them.
									if (m.senderId == lastMessage.senderId) {
										items.get(items.size() - 1).title = "";
										items.get(items.size() - 1).img = "";
									}
									items.add(m);
								}
							} else {
								items.add(m);
							}					
						}	
						
						// Compares the first item's time to the stored "messages_timestamp". A
						// newer value is saved, and the poll interval drops back to 5 s with its
						// count reset.
						if (items.size() > 0 && items != null) {
							int i = 0;
							SharedPreferences settings = getSharedPreferences("SavedCardPrefsFile", 0);
							long messages_timestamp = settings.getLong("messages_timestamp", 0);
							long timestamp = Utils.getTimeInMiliseconds(items.get(i).time);
						
							if (timestamp > messages_timestamp) {
								SharedPreferences.Editor editor = settings.edit();
								editor.putLong("messages_timestamp", timestamp);
								editor.commit();
								
								conversation_check_interval_switch_time = CONVERSATION_CHECK_INTERVAL_SHORT;
								conversation_check_interval_switch_count = 0;
							}
						}
						
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					// Pagination is read even when building the list threw an exception. The next
					// poll is then scheduled with the current interval.
					JSONHelper meta = json.getJSONHelper("meta");
					JSONHelper pagination = meta.getJSONHelper("pagination");
					current_page = pagination.getInt("current_page");
					total_pages = pagination.getInt("total_pages");
					
					Log.e(TAG, "conversation_check_interval_switch_time = " + (conversation_check_interval_switch_time/1000) + " -> " + conversation_check_interval_switch_count);
					conversationHandler.postDelayed(checkConversation, conversation_check_interval_switch_time);
					
					if (firstLoad) {
						Log.e(TAG, "firstLoad");
						ListView listView = (ListView) findViewById(R.id.conversation_messages_list);
						listView.smoothScrollToPosition(adapter.getCount());
						firstLoad = false;
					}					
				} else if (requestType == "POST") {
					getData();
				}		
			}
		}
	}
	
	/**
	 * Removing the pending poll here stops the Handler from fetching after the screen has closed.
	 * Back and home both go through finish.
	 */
	@Override
	public void finish() {
		conversationHandler.removeCallbacks(checkConversation);
		super.finish();
	}
}
