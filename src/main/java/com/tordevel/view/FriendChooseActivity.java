/*
 * Lets the user pick friends from their friend list, either several at once or a single one, and
 * hands the choice back through the UserData singleton and the activity result. onCreate reads the
 * "multipleSelect" extra, sets up the list, search box and OK button, and getData loads the first
 * page of the logged-in user's friends. Typing runs liveSearch, and Enter or the search icon runs
 * searchUser; both replace the list with results from the friend search endpoint. Each request is
 * kept in ionCall so a newer live search or onDestroy can cancel it, and onApiProxyCompleted fills
 * the shared items list and page counters for whichever request answered.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.controller.FriendsAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.User;
import com.tordevel.model.UserData;
import com.tordevel.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

/* ************************************************************************************
@Klasa: Aktywnosc pozwalajaca na wybor uzytkownika ze swojej listy przyjaciol
**************************************************************************************/

public class FriendChooseActivity extends SavedCardFragmentActivity
{
	public static final int FRIEND_SELECT_RESULT = 300;
	
	private static final String TAG = "FriendChooseActivity";
	
	private FriendsAdapter adapter;
	
	private ArrayList<User> items = new ArrayList<User>();
	private int current_page = 0;
	private int total_pages = 0;
	
	private boolean isLoadingData = false;
	/**
	 * Defaults to true, both when the intent has no extras and when the extras lack the key.
	 */
	private boolean multipleSelect = true;

	/**
	 * Holds only the latest request; an earlier one can no longer be cancelled once this is
	 * overwritten.
	 */
	private Future ionCall = null;
	
	private AbsListView.OnScrollListener listScrollHandler = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if ( totalItemCount > 0 )
	        {
				// True when the last row is on screen, e.g. rows 20 to 29 visible out of 30 loads
				// the next page.
				if ( (firstVisibleItem + visibleItemCount) == totalItemCount && !isLoadingData )
				{
					getNextData();
				}
	        }
		}
	};
	
	private View.OnKeyListener searchKeyHandler = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent e) 
        {
			Log.e("FriendChooseActivity", "onKey "+e.getAction()+" "+keyCode);
        	
    		// Only key-down events act, so each press is handled once rather than again on key-up.
    		if(e.getAction() == KeyEvent.ACTION_DOWN)
    		{
	        	if(keyCode == KeyEvent.KEYCODE_ENTER)
	        	{
	            	searchUser();
	            }
	            else if(keyCode == KeyEvent.KEYCODE_DEL)
	            {
	            	// Because the listener returns true and consumes the key, the EditText does
	            	// not delete for itself, so the last character is removed here.
	            	int l = ((EditText)v).getText().length();
					
					if( l > 0 )
					{
						((EditText)v).getText().delete(l-1, l);
					}
	            }
	            else if(keyCode == KeyEvent.KEYCODE_BACK)
	            {
	            	finish();
	            }
	            else
	            {
	            	// Any other key starts a live search with the current text.
	            	liveSearch();
	            }
	        }
        	// Returning true consumes every key event delivered to this field, key-up ones
        	// included.
        	return true;
        }
    };
    
    public View.OnClickListener searchClickHandler = new View.OnClickListener() {  
        public void onClick(View v) {
        	searchUser();
        }

    };
	
    public AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			User item = (User) parent.getItemAtPosition(position);
			
			if( multipleSelect )
			{
				// Selection lives on the User object in items, so it is lost when getData or a
				// search rebuilds the list.
				item.selected = (item.selected) ? false : true;
				
				if( item.selected )
				{
					// The row view is recoloured directly to show the new state; the adapter is
					// not notified.
					view.setBackgroundColor(getResources().getColor(R.color.light_blue));
				}
				else
				{
					view.setBackgroundDrawable(null);
				}
				
				view.invalidate();
			}
			else
			{
				// In single-select mode the tap is the choice: the holder is cleared, given only
				// this id, and the activity returns RESULT_OK at once.
				UserData userData = UserData.getInstance();
				userData.clearSelectedFriendsHolder();
				userData.selectedFriendsHolder.add(String.valueOf(item.id));
				
				Intent intent = new Intent();
				intent.putExtra("friendSelected", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	
	private View.OnClickListener buttonOkClickHandler = new View.OnClickListener() {  
        public void onClick(View v) 
        {
        	User user;
        	UserData userData = UserData.getInstance();
			// Cleared first so only the ids selected on this screen are returned.
			userData.clearSelectedFriendsHolder();
			
			Intent intent = new Intent();
			
			// Only users loaded so far can be collected, since selection is stored on the items
			// list.
			if (items.size() > 0) {
				int l = items.size();
				for (int i=0; i<l; i++) {
					user = items.get(i);
					if (user.selected) { userData.selectedFriendsHolder.add(String.valueOf(user.id));}
				}
			}
			
			// With at least one id the result is set and the activity closes; with none, only a
			// message is shown and the activity stays open.
			if (userData.selectedFriendsHolder.size() > 0) {setBookToFriend(intent);
				finish();
			} else {refreshWhenSendBookToNobody(intent);}
			
        }

    };
	
	public FriendChooseActivity()
	{
		super(R.layout.activity_friend_choose, R.drawable.ic_back, R.string.select_friend);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {this.multipleSelect = extras.getBoolean("multipleSelect", true);}
		
		// Adapter
		ListView listView = (ListView)findViewById(R.id.friends_list_holder);
		adapter = new FriendsAdapter(this, R.layout.friends_list_item, items);
		// Rows in this list hide the add-friend button the adapter can show.
		adapter.setShowAddFriendBtn(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnScrollListener(listScrollHandler);
		
		findViewById(R.id.search_friend_ico).setOnClickListener(searchClickHandler);
		EditText searchText = (EditText)findViewById(R.id.search_friend_txt);
		searchText.setOnKeyListener(searchKeyHandler);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so typing a letter can reach liveSearch both here and
				// through the key listener.
				liveSearch(); // This will be called every time, when text is changed
			}
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
		
		getData();
		findViewById(R.id.button_ok).setOnClickListener(buttonOkClickHandler);
	}
	
	@Override
	public void onResume()
	{
		// Clearing the search field below fires the TextWatcher when it held text, and liveSearch
		// then sees an empty field and reloads the full friend list.
		super.onResume();
		
		// Czyszczenie pola tekstowego
		((EditText)findViewById(R.id.search_friend_txt)).getText().clear();
	}
	
	@Override
	public void onDestroy()
	{
		Log.e(TAG, "onDestroy");
		
		// Usuwanie starego wywolania
		if( ionCall != null )
		{
			// Stops the latest pending friend or search request before the activity goes away.
			ionCall.cancel(true);
		}
		
		super.onDestroy();
	}
	
	private void getData()
	{
		isLoadingData = true;
		current_page = 0;
		total_pages = 0;
		
		items.removeAll(items);
		items.clear();
		adapter.notifyDataSetChanged();
		
        // The user id comes from preferences with a default of 0; onApiProxyCompleted rebuilds the
        // same path from the same preference to recognise the response, so the two must stay in
        // step.
        ionCall = Ion.with(FriendChooseActivity.this) 
        	.load("GET", MyApplication.getApiUrl() + "/user/" + getSharedPreferences("SavedCardPrefsFile",0).getInt("user_id", 0) + "/friends?include=common,counters,avatar.paths")
        	.noCache()
        	.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile",0).getString("api_access_token", ""))
        	.asJsonObject()
        	.withResponse()
        	.setCallback(this);
	}
	
	private void getNextData()
	{
		// Example: with current_page 1 and total_pages 2, page 2 is requested; at 2 of 2 nothing
		// is sent.
		if( current_page < total_pages )
		{
			current_page++;
			isLoadingData = true;
			
			ionCall = Ion.with(FriendChooseActivity.this) 
	        	.load("GET", MyApplication.getApiUrl() + "/user/" + getSharedPreferences("SavedCardPrefsFile",0).getInt("user_id", 0) + "/friends?page=" + String.valueOf(current_page) + "&include=common,counters,avatar.paths")
	        	.noCache()
	        	.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile",0).getString("api_access_token", ""))
	        	.asJsonObject()
	        	.withResponse()
	        	.setCallback(this);
		}
		else
		{
			current_page = total_pages;
		}
	}
	
	public void searchUser()
	{
		String searchTxt = ((EditText)findViewById(R.id.search_friend_txt)).getText().toString();
		
		// An empty query falls back to the full friend list instead of searching.
		if( searchTxt.isEmpty() )
		{
			getData();
		}
		else
		{
			isLoadingData = true;
			current_page = 0;
			total_pages = 0;
			
			items.removeAll(items);
			items.clear();
			adapter.notifyDataSetChanged();
			
			// The query text is URL-encoded so spaces and symbols stay inside the query parameter.
			ionCall = Ion.with(FriendChooseActivity.this) 
		        	.load("GET", MyApplication.getApiUrl() + "/search/friends?query=" + Uri.encode(searchTxt) + "&include=common,counters,avatar.paths")
		        	.noCache()
		        	.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile",0).getString("api_access_token", ""))
		        	.asJsonObject()
		        	.withResponse()
		        	.setCallback(this);
		}
	}
	
	private void liveSearch()
	{
		// Usuwanie starego wywolania
		if( ionCall != null )
		{
			ionCall.cancel(true);
		}
		
		String searchTxt = ((EditText)findViewById(R.id.search_friend_txt)).getText().toString();
		
		// Empty text restores the full list, one character leaves the current list as it is, and
		// two or more start a search; e.g. "a" does nothing while "an" searches.
		if( searchTxt.isEmpty() )
		{
			getData();
		}
		else if( searchTxt.length() >= 2 )
		{
			current_page = 0;
			total_pages = 0;
			
			items.removeAll(items);
			items.clear();
			adapter.notifyDataSetChanged();
			
			// Unlike searchUser, this asks only for counters and avatar paths, not common.
			ionCall = Ion.with(FriendChooseActivity.this) 
		        	.load("GET", MyApplication.getApiUrl() + "/search/friends?query=" + Uri.encode(searchTxt) + "&include=counters,avatar.paths")
		        	.noCache()
		        	.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile",0).getString("api_access_token", ""))
		        	.asJsonObject()
		        	.withResponse()
		        	.setCallback(this);
		}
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
	public void onApiProxyCompleted(String method, JSONObject jsonObject)
	{
		Log.e(TAG, "onApiProxyCompleted -> " + method);
		super.onApiProxyCompleted(method, jsonObject);
		
		JSONHelper json = new JSONHelper(jsonObject);
		
		// Accepts both the friend list path, built from the same stored user id as the requests,
		// and the search path; responses with an "error" key add nothing.
		if( ( method.equals("user/" + getSharedPreferences("SavedCardPrefsFile",0).getInt("user_id", 0) + "/friends") ||
			method.equals("search/friends") ) && !json.has("error") )
		{
			JSONArray data = json.getJSONArray("data");
			
			int l = data.length();
			
			for(int i=0; i<l; i++)
			{
				JSONHelper el = null;
				try {
					el = new JSONHelper((JSONObject) data.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSONHelper counters = el.getJSONObject("counters");
				JSONHelper avatar = el.getJSONObject("avatar").getJSONObject("paths");
				
				User u = new User();
				u.id = el.getInt("id");
				u.name = ((!el.getString("name").equals("")) && (el.getString("name") != null)) ? el.getString("name") : "";
				u.first_name = ((!el.getString("first_name").equals("")) && (el.getString("first_name") != null)) ? el.getString("first_name") : "";
				u.last_name = ((!el.getString("last_name").equals("")) && (el.getString("last_name") != null)) ? el.getString("last_name") : "";
				u.friends = counters.getInt("friends");
				u.cards = counters.getInt("cards");
				u.entries = counters.getInt("entries");
				u.fives = counters.getInt("fives");
				
				// Ustalenie rozdzielczosci zdjecia
				String rs = Utils.getResourcesSize(this);
				// The image key is "profile_" followed by the device's resource size suffix.
				u.img = avatar.getString("profile_"+rs);
				
				items.add(u);
			}
			
			adapter.notifyDataSetChanged();
			
			JSONHelper pagination = json.getJSONHelper("meta").getJSONHelper("pagination");
			// The server's counters replace the local ones, so a search response also sets paging
			// to the search's pages.
			current_page = pagination.getInt("current_page");
			total_pages = pagination.getInt("total_pages");
		}
		
		// Cleared for every result, handled or not, which lets scrolling load again.
		isLoadingData = false;
	}
	
	private void refreshWhenSendBookToNobody(Intent intent) {
		// The extra goes into an intent that is not set as the result, so the activity stays open
		// showing a message that no friend was chosen.
		intent.putExtra("friendSelected", false);
		AppUtils.displaySnackBarInfo(this, getResources().getString(R.string.send_book_nobody_message));
	}
	
	private void setBookToFriend(Intent intent) {
		intent.putExtra("friendSelected", true);
		// Only the flag travels in the intent; the chosen ids are left in
		// UserData.selectedFriendsHolder.
		setResult(RESULT_OK, intent);
	}
}
