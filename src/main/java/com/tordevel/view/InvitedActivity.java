/*
 * Shows a paged list of the invitations the signed-in user has received, either card invitations
 * or friend invitations, chosen with two toggle buttons. onCreate wires the list, the buttons and
 * the swipe-refresh, then buildPage loads the first page through getData when a positive userId
 * came in the intent. Each request goes out through Ion with the stored bearer token and the
 * activity as callback; onApiProxyCompleted turns each page into User rows in the shared items
 * list, records the paging counters and clears isLoadingData, which onScroll checks before asking
 * getNextData for the next page. Tapping a row opens its inline menu, whose buttons send reject or
 * accept requests or open the card or profile, and onApiProxyCompletedExtended reports the outcome
 * of those requests in dialogs.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.tordevel.R;
import com.tordevel.broadcast.NotificationsReciver;
import com.tordevel.controller.InvitedAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.User;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.profile.ProfileActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * The selected tab is stored only as the selected state of the two buttons, which getData and
 * getNextData read back to pick the endpoint.
 */
public class InvitedActivity extends SavedCardFragmentActivity {
	private static String TAG = "InvitedActivity";

	/**
	 * Read from the "userId" intent extra and used only in buildPage to decide whether to load
	 * anything; the requests themselves use the "user_id" stored in preferences.
	 */
	private int userId = 0;

	private InvitedAdapter adapter;
	/**
	 * Row whose inline menu was last toggled; item buttons only get listeners after a row click
	 * sets this, so it is never null when itemButtonClickHandler runs.
	 */
	private View itemView;
	private ArrayList<User> items = new ArrayList<User>();
	/**
	 * Both counters are replaced from meta.pagination after every page, so getNextData only
	 * fetches while current_page < total_pages; after page 1 of 3, reaching the bottom requests
	 * page 2.
	 */
	private int current_page = 0;
	private int total_pages = 0;

	/**
	 * Set when a request starts and cleared at the end of onApiProxyCompleted, so onScroll does
	 * not send further next-page requests while one is still pending.
	 */
	private boolean isLoadingData = false;

	/**
	 * Lets the anonymous listeners pass the activity to Ion as both context and callback.
	 */
	private InvitedActivity thisActivity = this;

	public InvitedActivity() {
		super(R.layout.activity_invited, R.drawable.ic_back, R.string.invited_to);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry an extras bundle; without a "userId" extra the value
		// stays 0 and buildPage requests nothing.
		userId = this.getIntent().getExtras().getInt("userId", 0);

		// The adapter wraps the same items list, so adding to or clearing items and then calling
		// notifyDataSetChanged is enough to redraw the list.
		adapter = new InvitedAdapter(this, R.layout.invited_list_item, items);
		ListView listView = (ListView) findViewById(R.id.invited_list_holder);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnScrollListener(listScrollHandler);
		listView.setAdapter(adapter);

		Button invited_books = (Button) this.findViewById(R.id.invited_books);
		Button invited_friends = (Button) this.findViewById(R.id.invited_friends);
		invited_books.setOnClickListener(invitedBtnClickHandler);
		invited_friends.setOnClickListener(invitedBtnClickHandler);

		// The card tab starts selected, so the first load uses the card invitations endpoint.
		invited_books.setSelected(true);
		invited_friends.setSelected(false);

		SwipeRefreshLayout invited_list_refresh_holder = (SwipeRefreshLayout) findViewById(R.id.invited_list_refresh_holder);
		invited_list_refresh_holder.setOnRefreshListener(enteredListRefreshHandler);

		// Runs last because getData reads the buttons' selected state and notifies the adapter,
		// both set up above.
		buildPage();
	}

	private void deleteInvitation(User item) {}
	
	private void buildPage() {
		Log.e(TAG, "buildPage");
		if(userId > 0) {
			getData();
		}
	}
	
	/**
	 * Starts a fresh load of the selected tab: the counters go back to 0 and the list is emptied
	 * before the first page is requested, so rows from the other tab never mix with the new ones.
	 */
	private void getData() {
		isLoadingData = true;
		current_page = 0;
		total_pages = 0;
		items.removeAll(items);
		items.clear();
		// Notifying right away draws the emptied list while the request is still pending.
		adapter.notifyDataSetChanged();
		
		if(findViewById(R.id.invited_books).isSelected()) {
			// The include parameter asks for each card's owner, owner avatar paths and theme to be
			// embedded, which onApiProxyCompleted reads; an absent token is sent as an empty
			// bearer value.
			Ion
			.with(this)
			.load("GET", MyApplication.getApiUrl() + "/invites/cards?include=card.owner.avatar.paths,card.theme")
			.setHeader("Authorization", "Bearer " + this.getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
			.asJsonObject()
			.withResponse()
			.setCallback(this);
			
		} else if(findViewById(R.id.invited_friends).isSelected()) {
			Ion
			.with(this)
			.load("GET", MyApplication.getApiUrl() + "/invites/recieved?include=related.invite,related.avatar.paths")
			.setHeader("Authorization", "Bearer " + this.getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
			.asJsonObject()
			.withResponse()
			.setCallback(this);
		}
	}
	
	/**
	 * Fetches the page after current_page with the same endpoint and include list as getData; the
	 * server's pagination in the response then overwrites the counters again.
	 */
	private void getNextData() {
		
		// With current_page 1 and total_pages 3 this sends page=2; once current_page reaches 3 no
		// request is made.
		if(current_page < total_pages) {
			current_page++;
			isLoadingData = true;
			if(findViewById(R.id.invited_books).isSelected()) {
				Ion
				.with(this)
				.load("GET", MyApplication.getApiUrl() + "/invites/cards?include=card.owner.avatar.paths,card.theme&page=" + String.valueOf(current_page))
				.setHeader("Authorization", "Bearer " + this.getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
				.asJsonObject()
				.withResponse()
				.setCallback(this);
				
			} else if(findViewById(R.id.invited_friends).isSelected()) {
				Ion
				.with(this)
				.load("GET", MyApplication.getApiUrl() + "/invites/recieved?include=related.invite,related.avatar.paths&page=" + String.valueOf(current_page))
				.setHeader("Authorization", "Bearer " + this.getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
				.asJsonObject()
				.withResponse()
				.setCallback(this);
			}
		} else {
			// Pulls current_page back to total_pages if it has gone past it, so the counter never
			// reads beyond the last page.
			current_page = total_pages;
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only the home arrow finishes the activity, but true is returned for every item, so all
		// menu selections count as handled here.
		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				finish();
				break;
		}

		return true;
	}
	
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Flips which tab is selected and reloads from page 0; tapping the tab that is already
     * selected also reloads it.
     */
    private View.OnClickListener invitedBtnClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.invited_books:
					InvitedActivity.this.findViewById(R.id.invited_books).setSelected(true);
					InvitedActivity.this.findViewById(R.id.invited_friends).setSelected(false);
					InvitedActivity.this.getData();
				break;	
				case R.id.invited_friends:
					InvitedActivity.this.findViewById(R.id.invited_books).setSelected(false);
					InvitedActivity.this.findViewById(R.id.invited_friends).setSelected(true);
					InvitedActivity.this.getData();
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh reloads the first page of the current tab; the spinner is stopped at the end
	 * of onApiProxyCompleted.
	 */
	private SwipeRefreshLayout.OnRefreshListener enteredListRefreshHandler = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getData();
		}
	};
	
	private AbsListView.OnScrollListener listScrollHandler = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(totalItemCount > 0) {
				if(firstVisibleItem + visibleItemCount == totalItemCount) {
					if(isLoadingData == false) {
						getNextData();
					}
				} 
			}
		}
	};
	
	@Override
	public void onApiProxyCompletedExtended(String method, JSONObject json, String requestType, int responseCode) {
		Log.e(TAG, "onApiProxyCompletedExtended -> " + method + ", " + json + ", " + requestType + ", " + responseCode);
		if(!json.has("error")) {
			if(responseCode == 403 || responseCode == 404) {
				Utils.showDialog(this, "", this.getResources().getString(R.string.no_data), DialogInterface.BUTTON_NEUTRAL, "OK", null);
			} else {
				if(requestType.equals("PUT") && responseCode == 200) {
					// Matches the PUT friends URL built by the item buttons for accept and deny,
					// which includes the stored user_id.
					if(method.contains("user/" + this.getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0) + "/friends/")) {
						// Only the status "accepted" gets its own message; "rejected" and any
						// other status show the data-saved dialog.
						String status = new JSONHelper(json).getString("status");
						if(status.equals("accepted")) {
							Utils.showDialog(this, "", this.getResources().getString(R.string.invite_accepted), DialogInterface.BUTTON_NEUTRAL, "OK", null);
						} else if(status.equals("rejected")) {
							Utils.showDialog(this, "", this.getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, "OK", null);
						} else {
							Utils.showDialog(this, "", this.getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, "OK", null);
						}
					} else {
						Utils.showDialog(this, "", this.getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, "OK", null);
					}
					
				} else if(requestType.equals("POST") && responseCode == 201) {
					if(method.equals("password")) {
						if(responseCode == 200) {
							Utils.showDialog(this, "", this.getResources().getString(R.string.reset_password_info), DialogInterface.BUTTON_NEUTRAL, "OK", null);
						}
					} else {
						if(responseCode == 201) {
							Utils.showDialog(this, "", this.getResources().getString(R.string.data_created), DialogInterface.BUTTON_NEUTRAL, "OK", null);
						}
					}
					
				} else if(requestType.equals("DELETE")) {
					if(method.equals("oauth/token") && responseCode == 200) {
						// Cancelling needs a PendingIntent matching the one used when the alarm
						// was set, meaning the same receiver intent and request code; otherwise
						// AlarmManager cancels nothing.
						Intent alarmIntent = new Intent(this, NotificationsReciver.class);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 12763, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);
				        alarmManager.cancel(pendingIntent);
				        
					}
					if(responseCode == 204) {
						Utils.showDialog(this, "", this.getResources().getString(R.string.data_deleted), DialogInterface.BUTTON_NEUTRAL, "OK", null);
					}
				}
			}
		}
	}
	
	
	@Override
	public void onApiProxyCompleted(String method, JSONObject jsonObject) {
		Log.e(TAG, "onApiProxyCompleted -> " + method);
		super.onApiProxyCompleted(method, jsonObject);
		JSONHelper json = new JSONHelper(jsonObject);
		if(method.equals("invites/cards")) {
			if(!json.has("error")) {
				JSONArray data = json.getJSONArray("data");
				int l = data.length();
				for(int i = 0; i < l; i++) {
					JSONHelper el = null;
					try {
						el = new JSONHelper((JSONObject)data.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only entries that carry a "card" object become rows; for these the row id is
					// the card's owner_id and enteredBookId is the card id.
					if(el.has("card")) {
						JSONHelper card = el.getJSONHelper("card");
						JSONHelper owner = card.getJSONHelper("owner");
						JSONHelper avatar = owner.getJSONObject("avatar");
						JSONHelper paths = avatar.getJSONObject("paths");
						JSONHelper theme = card.getJSONHelper("theme");
						
						User u = new User();
						u.id = card.getInt("owner_id");
						// Missing names are stored as empty strings, so rows never hold null
						// names.
						u.name = owner.getString("name") == null ? "" : owner.getString("name");
						u.first_name = owner.getString("first_name") == null ? "" : owner.getString("first_name");
						u.last_name = owner.getString("last_name") == null ? "" : owner.getString("last_name");
						// The row image comes from the card theme's small thumbnail, not from the
						// owner avatar.
						u.img = theme.getJSONHelper("thumbnail").getString("small");
						u.enteredBookId = card.getInt("id");
						u.enteredBookName = card.getString("name");
						u.inviteStatus = el.getString("status");
						items.add(u);
					}
				}
				adapter.notifyDataSetChanged();
				// The server's page numbers replace the local ones, so the value incremented in
				// getNextData is corrected by what actually came back.
				JSONHelper meta = json.getJSONHelper("meta");
				JSONHelper pagination = meta.getJSONHelper("pagination");
				current_page = pagination.getInt("current_page");
				total_pages = pagination.getInt("total_pages");
			}
		} else if(method.equals("invites/recieved")) {
			if(!json.has("error")) {
				JSONArray data = json.getJSONArray("data");
				int l = data.length();
				for(int i = 0; i < l; i++) {
					JSONHelper el = null;
					try {
						el = new JSONHelper((JSONObject)data.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each entry's "related" object describes the inviting user; enteredBookId is
					// not set here, and the item buttons treat rows with enteredBookId of 0 or
					// less as friend invites.
					JSONHelper related = el.getJSONHelper("related");
					JSONHelper invite = related.getJSONHelper("invite");
					JSONHelper avatar = related.getJSONObject("avatar");
					JSONHelper paths = avatar.getJSONObject("paths");
					
					User u = new User();
					u.id = related.getInt("id");
					u.name = related.getString("name") == null ? "" : related.getString("name");
					u.first_name = related.getString("first_name") == null ? "" : related.getString("first_name");
					u.last_name = related.getString("last_name") == null ? "" : related.getString("last_name");
					u.inviteStatus = invite.getString("status");
					String rs = Utils.getResourcesSize(this);
					// Picks the avatar path variant whose key is "list_" followed by the size
					// string from Utils.getResourcesSize.
					u.img = paths.getString("list_" + rs);
					items.add(u);
				}
				adapter.notifyDataSetChanged();
				JSONHelper meta = json.getJSONHelper("meta");
				JSONHelper pagination = meta.getJSONHelper("pagination");
				current_page = pagination.getInt("current_page");
				total_pages = pagination.getInt("total_pages");
				// Shows the no-data message when the friends tab has no rows and hides it
				// otherwise.
				if(items.size() > 0) {
					this.findViewById(R.id.no_data_info).setVisibility(View.GONE);
				} else {
					this.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);	
				}
			}
		}
		// Runs for every response, including errors and unmatched methods, so scrolling can load
		// again and the refresh spinner stops.
		isLoadingData = false;
		SwipeRefreshLayout invited_list_refresh_holder = (SwipeRefreshLayout) findViewById(R.id.invited_list_refresh_holder);
		invited_list_refresh_holder.setRefreshing(false);
	}
	
	/**
	 * Keeps at most one inline menu open: clicking a different row hides the previous row's menu.
	 * Opening a menu attaches the button listeners and tags each button with the row position;
	 * closing it removes both.
	 */
	public AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e(TAG, "ON ITEM CLICK");
			
			if(itemView != null && !itemView.equals(view)) itemView.findViewById(R.id.item_menu).setVisibility(View.GONE);
			itemView = view;
			View itemMenu = itemView.findViewById(R.id.item_menu);
			if(itemMenu.getVisibility() == View.GONE) {
				itemMenu.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.button_reject_invitation).setOnClickListener(itemButtonClickHandler);
				itemView.findViewById(R.id.button_accept_invitation).setOnClickListener(itemButtonClickHandler);
				itemView.findViewById(R.id.button_goto).setOnClickListener(itemButtonClickHandler);
				itemView.findViewById(R.id.button_reject_invitation).setTag(position);
				itemView.findViewById(R.id.button_accept_invitation).setTag(position);
				itemView.findViewById(R.id.button_goto).setTag(position);
			} else {
				itemMenu.setVisibility(View.GONE);
				itemView.findViewById(R.id.button_reject_invitation).setOnClickListener(null);
				itemView.findViewById(R.id.button_accept_invitation).setOnClickListener(null);
				itemView.findViewById(R.id.button_goto).setOnClickListener(null);
				itemView.findViewById(R.id.button_reject_invitation).setTag(null);
				itemView.findViewById(R.id.button_accept_invitation).setTag(null);
				itemView.findViewById(R.id.button_goto).setTag(null);
			}
		}
	};
	
	/**
	 * Hides the open menu, then reads the row position from the clicked button's tag to fetch its
	 * User from the adapter.
	 */
	View.OnClickListener itemButtonClickHandler = new View.OnClickListener() {
		public void onClick(View view) {
			itemView.findViewById(R.id.item_menu).setVisibility(View.GONE);
			Integer position = (Integer) view.getTag();
			User item = adapter.getItem(position);
			switch(view.getId()) {
			case R.id.button_reject_invitation:
				// Card invitations are denied with a DELETE on the card's invite for the stored
				// user; friend invitations are denied with a PUT on the friends path.
				if(item.enteredBookId > 0) {
					Ion
					.with(thisActivity)
					.load("DELETE", MyApplication.getApiUrl() + "/card/" + item.enteredBookId + "/invites/" + InvitedActivity.this.getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0))
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
					.setBodyParameter("action", "deny")
					.asJsonObject()
					.withResponse()
					.setCallback(thisActivity);
					
				} else {
					Ion
					.with(thisActivity)
					.load("PUT", MyApplication.getApiUrl() + "/user/" + InvitedActivity.this.getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0) + "/friends/" + item.id)
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
					.setBodyParameter("action", "deny")
					.asJsonObject()
					.withResponse()
					.setCallback(thisActivity);
				}
			break;
			case R.id.button_accept_invitation:
				// Accept only acts on friend invitations; for card rows this button sends nothing.
				if(item.enteredBookId <= 0) {
					Ion
					.with(thisActivity)
					.load("PUT", MyApplication.getApiUrl() + "/user/" + InvitedActivity.this.getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0) + "/friends/" + item.id)
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
					.setBodyParameter("action", "accept")
					.asJsonObject()
					.withResponse()
					.setCallback(thisActivity);
				}
			break;
			case R.id.button_goto:
				// Card rows open the card browser with the card id as a string; friend rows open
				// the profile, passing the id both as an int "userId" and as a string "user_id".
				if(item.enteredBookId > 0) {
					Intent i = new Intent(thisActivity, CardBrowserActivity.class);
					i.putExtra("card_id", "" + item.enteredBookId);
					startActivity(i);
				} else {
					Intent i = new Intent(thisActivity, ProfileActivity.class);
					i.putExtra("userId", item.id);
					i.putExtra("user_id", "" + item.id);
					startActivity(i);
				}
			break;
			}
		}
	};
}
