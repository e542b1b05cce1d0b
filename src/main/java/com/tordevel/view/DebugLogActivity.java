/*
 * Screen that lists the debug log rows returned by SqlProxy's getDebug in a ListView. The rows are
 * loaded once in onCreate, and the back and home buttons simply close the screen.
 */
package com.tordevel.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.tordevel.R;
import com.tordevel.controller.DebugLogAdapter;
import com.tordevel.model.DebugLog;
import com.tordevel.proxy.SqlProxy;

import java.util.ArrayList;

public class DebugLogActivity extends SavedCardFragmentActivity {    
	private static final String TAG = "DebugLogActivity";	
	private DebugLogAdapter adapter;
	private ArrayList<DebugLog> items = new ArrayList<DebugLog>();
		
	public DebugLogActivity() {
		super(R.layout.activity_debuglog, R.drawable.ic_back, "Debug Log");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		adapter = new DebugLogAdapter(this, R.layout.debuglog_item, items);
		ListView listView = (ListView) findViewById(R.id.debug_list_holder);
		listView.setAdapter(adapter);
		getData();
	}
	
	/**
	 * Replaces the list contents in place, so the adapter, which holds this same list, shows the
	 * new rows after notifyDataSetChanged.
	 */
	private void getData() {
		SqlProxy sqlProxy = SqlProxy.getInstance(this);
    	
    	items.clear();
    	items.addAll(sqlProxy.getDebug());
    	adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

	    switch (item.getItemId())
	    {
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
}
