/*
 * Shows a paged list of users tied to one user, taken from the "userId" intent extra, and opens a
 * card browser for a tapped row. onCreate wires the list view, its scroll and click listeners and
 * the pull-to-refresh layout, then buildPage calls getData, which empties the list and requests
 * the first page. Each result reaches onApiProxyCompleted, which appends User rows, stores the
 * page counters and clears isLoadingData. Scrolling to the last row then calls getNextData for the
 * next page, and pull-to-refresh starts over from getData.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.controller.EnteredAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.User;
import com.tordevel.view.card.browser.CardBrowserActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

public class EnteredActivity extends SavedCardFragmentActivity
{
	private static String TAG = "EnteredActivity";
	private EnteredAdapter adapter;
	private int userId = 0;
	
	/**
	 * Backing list shared with the adapter; it is only cleared and appended in place, so the
	 * adapter keeps seeing the same list object.
	 */
	private ArrayList<User> items = new ArrayList<User>();
	/**
	 * Both start at 0, so getNextData requests nothing until the first response fills them from
	 * the pagination metadata.
	 */
	private int current_page = 0;
	private int total_pages = 0;
	
	/**
	 * Set before every request and cleared in onApiProxyCompleted; the scroll listener checks it
	 * so a page is not requested again while a response is pending.
	 */
	private boolean isLoadingData = false;
	
	private EnteredActivity thisActivity = this;
	
	private SwipeRefreshLayout.OnRefreshListener enteredListRefreshHandler = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(){
			getData();
		}
	};
	
	private AbsListView.OnScrollListener listScrollHandler = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if ( totalItemCount > 0 )
	        {
				// True when the last row is on screen, e.g. first visible 10 plus 5 visible equals
				// a total of 15.
				if ( (firstVisibleItem + visibleItemCount) == totalItemCount && !isLoadingData )
				{
					getNextData();
				}
	        }
		}
	};
	
	public AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			User item = (User) parent.getItemAtPosition(position);
			Intent i = new Intent(thisActivity, CardBrowserActivity.class);
			// The card id is sent as a String, so it is built by concatenation from the int field.
			i.putExtra("card_id", ""+item.enteredBookId);
			startActivity(i);
		}
	};
	
	public EnteredActivity()
	{
		super(R.layout.activity_entered, R.drawable.ic_back, R.string.signed_to);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Defaults to 0 when the extra is absent, and then buildPage loads nothing.
		userId = getIntent().getExtras().getInt("userId", 0);
		
		adapter = new EnteredAdapter(this, R.layout.entered_list_item, items);
		
		ListView listView = (ListView)findViewById(R.id.entered_list_holder);
		listView.setOnItemClickListener(itemClickHandler);
		listView.setOnScrollListener(listScrollHandler);
		listView.setAdapter(adapter);
		
		SwipeRefreshLayout entered_list_refresh_holder = (SwipeRefreshLayout)findViewById(R.id.entered_list_refresh_holder);
		entered_list_refresh_holder.setOnRefreshListener(enteredListRefreshHandler);
		
		buildPage();
	}
	
	private void buildPage()
	{
		Log.e(TAG, "buildPage");
		
		if( userId > 0 )
		{
			getData();
		}
	}
	
	private void getData()
	{
		isLoadingData = true;
		current_page = 0;
		total_pages = 0;
		
		// The list is emptied and the adapter notified before the request, so a refresh shows an
		// empty list until the first page arrives.
		items.removeAll(items);
		items.clear();
		adapter.notifyDataSetChanged();
		
		// The activity is registered as the request's callback; the stored access token goes out
		// as a bearer token, empty when none is saved.
		Ion.with(EnteredActivity.this) 
        	.load("GET", MyApplication.getApiUrl() + "/user/" + userId + "/entered?include=owner.avatar.paths,owner.counters,owner.common")
        	.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile",0).getString("api_access_token", ""))
        	.asJsonObject()
        	.withResponse()
        	.setCallback(this);
	}
	
	private void getNextData()
	{
		// Example: after page 1 of 3, current_page becomes 2 and page 2 is requested; once
		// current_page equals total_pages nothing is sent.
		if( current_page < total_pages )
		{
			current_page++;
			isLoadingData = true;
			
			Ion.with(EnteredActivity.this) 
	        	.load("GET", MyApplication.getApiUrl() + "/user/" + userId + "/entered?page=" + String.valueOf(current_page) + "&include=owner.avatar.paths,owner.counters,owner.common")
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
		
		// Only this user's entered list is handled, and only without an "error" key; any other
		// result still falls through to reset the loading flag and the spinner.
		if( method.equals("user/" + userId + "/entered") && !json.has("error") )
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
				
				// Each entry carries the book's own id and name, while the user shown in the row
				// comes from its nested owner object.
				JSONHelper owner = el.getJSONHelper("owner");
				JSONHelper counters = owner.getJSONObject("counters");
				JSONHelper avatar = owner.getJSONObject("avatar").getJSONObject("paths");
				JSONHelper common = owner.getJSONObject("common");
				
				User u = new User();
				u.id = el.getInt("owner_id");
				u.name = ((!owner.getString("name").equals("")) && (owner.getString("name") != null)) ? owner.getString("name") : "";
				u.first_name = ((!owner.getString("first_name").equals("")) && (owner.getString("first_name") != null)) ? owner.getString("first_name") : "";
				u.last_name = ((!owner.getString("last_name").equals("")) && (owner.getString("last_name") != null)) ? owner.getString("last_name") : "";
				u.friends = counters.getInt("friends");
				u.cards = counters.getInt("cards");
				u.entries = counters.getInt("entries");
				u.fives = counters.getInt("fives");
				
				// Ustalenie rozdzielczosci zdjecia
				String rs = Utils.getResourcesSize(this);
				// The avatar key is "list_" followed by the device's resource size suffix.
				u.img = avatar.getString("list_"+rs);
				u.friend = common.getBoolean("friend");
				u.enteredBookId = el.getInt("id");
				u.enteredBookName = el.getString("name");
				
				items.add(u);
			}
			
			adapter.notifyDataSetChanged();
			
			JSONHelper pagination = json.getJSONHelper("meta").getJSONHelper("pagination");
			// The server's page numbers replace the local ones, so the next getNextData continues
			// from what was actually returned.
			current_page = pagination.getInt("current_page");
			total_pages = pagination.getInt("total_pages");

			// The empty-state view is toggled only after a handled response, so with userId 0 it
			// keeps its layout default.
			if( items.size() > 0 )
			{
				findViewById(R.id.no_data_info).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
			}
		}
		
		// Runs for every result, handled or not, so a failed or unmatched response does not leave
		// scrolling blocked or the refresh spinner turning.
		isLoadingData = false;
		
		((SwipeRefreshLayout)findViewById(R.id.entered_list_refresh_holder)).setRefreshing(false);
	}
}
