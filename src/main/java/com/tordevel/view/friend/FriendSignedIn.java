/*
 * Lists the entries returned for a user's "entered" endpoint, with owner details, in a
 * pull-to-refresh list that loads further pages at the bottom. onCreate reads the user id, and
 * onCreateView wires the list, scroll and refresh handlers and then loads the first page. Reaching
 * the end of the list calls getNextData for the next server page. onApiProxyCompleted turns each
 * entry into a User, appends it and stores the pagination. Tapping a row opens CardBrowserActivity
 * for that entry's book id.
 */
package com.tordevel.view.friend;

import com.tordevel.MyApplication;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.koushikdutta.async.future.Future;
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

public class FriendSignedIn extends FriendPage {
    private static String TAG = "FriendSignedIn";

    public static final String pageType = "FriendPageSigned";

    /**
     * Kept as the raw argument string and put into the URLs unchanged. It stays null when the
     * fragment has no arguments.
     */
    private String userId;
    private EnteredAdapter adapter;
    private View view = null;
    private ArrayList<User> items = new ArrayList<>();
    private boolean isLoadingData = false;
    private int current_page = 0;
    private int total_pages = 0;
    /**
     * The most recent request, first page or next page, so that getData can cancel it.
     */
    private Future lastCall = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.activity_entered, container, false);

        adapter = new EnteredAdapter(this.getActivity(), R.layout.entered_list_item, this.items);

        ListView listView = (ListView) this.view.findViewById(R.id.entered_list_holder);
        listView.setOnItemClickListener(itemClickHandler);
        listView.setOnScrollListener(listScrollHandler);
        listView.setAdapter(adapter);

        SwipeRefreshLayout entered_list_refresh_holder = (SwipeRefreshLayout) this.view.findViewById(R.id.entered_list_refresh_holder);
        entered_list_refresh_holder.setOnRefreshListener(enteredListRefreshHandler);

        // Runs after the adapter exists, because getData notifies the adapter straight away.
        getData();

        return this.view;
    }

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
            // True when the last row is on screen: for example, first visible 10 plus 5 visible
            // equals 15 total. onScroll fires often, so isLoadingData keeps this from sending
            // duplicate page requests.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                if (!isLoadingData) {
                    getNextData();
                }
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            User item = (User) parent.getItemAtPosition(position);

            Intent i = new Intent(FriendSignedIn.this.getActivity(), CardBrowserActivity.class);
            // The entry's book id is sent as a string extra named "card_id".
            i.putExtra("card_id", "" + item.enteredBookId);
            startActivity(i);
        }
    };

    /**
     * Unlike getNextData, this always starts a request, even while one is in flight, which it
     * cancels so no late page lands in the new list. The list is emptied and the adapter notified
     * first, so it shows empty until data arrives.
     */
    private void getData() {
        if (lastCall != null) {
            lastCall.cancel(true);
        }
        this.isLoadingData = true;

        this.current_page = 0;
        this.total_pages = 0;
        items.removeAll(items);
        items.clear();
        adapter.notifyDataSetChanged();

        // The first request has no page parameter. The page number is taken from the response's
        // pagination afterwards.
        lastCall = Ion.with(this)
                .load("GET", MyApplication.getApiUrl() + "/user/" + this.userId + "/entered?include=owner.avatar.paths,owner.counters,owner.common")
                .setHeader("Authorization", "Bearer " + this.getActivity().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
                .asJsonObject()
                .withResponse()
                .setCallback(this);
    }
    /**
     * Requests page current_page + 1 only while the server has reported more pages: with current 1
     * and total 3, page 2 is requested. Otherwise current_page is clamped to total_pages.
     */
    private void getNextData() {
        if (this.current_page < this.total_pages) {
            this.current_page++;
            this.isLoadingData = true;

            lastCall = Ion.with(this)
                    .load("GET", MyApplication.getApiUrl() + "/user/" + this.userId + "/entered?page=" + String.valueOf(this.current_page) + "&include=owner.avatar.paths,owner.counters,owner.common")
                    .setHeader("Authorization", "Bearer " + this.getActivity().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(this);
        }
        else {
            this.current_page = this.total_pages;
        }
    }

    @Override
    public void onApiProxyCompleted(String method, JSONObject jsonObject) {
        Log.e(TAG, "onApiProxyCompleted -> " + method);

        JSONHelper json = new JSONHelper(jsonObject);
        // The path check leaves out the query string, so the first-page and next-page responses
        // both match, while responses for another user id are skipped.
        if (method.equals("user/" + this.userId + "/entered")) {
            if (!json.has("error")) {

                JSONArray data = json.getJSONArray("data");
                int l = data.length();
                for(int i=0; i < l; i++) {
                    JSONHelper el = null;
                    try {
                        el = new JSONHelper((JSONObject) data.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each entry holds the owner object with nested counters, avatar paths and
                    // common flags, which the include parameter in the request asks for.
                    JSONHelper owner = el.getJSONHelper("owner");
                    JSONHelper counters = owner.getJSONObject("counters");
                    JSONHelper avatar = owner.getJSONObject("avatar").getJSONObject("paths");
                    JSONHelper common = owner.getJSONObject("common");

                    User u = new User();
                    u.id = el.getInt("owner_id");
                    // Each name field takes the owner's string when it is non-empty, and ""
                    // otherwise.
                    u.name = (!owner.getString("name").equals("") && owner.getString("name") != null ? owner.getString("name") : "");
                    u.first_name = (!owner.getString("first_name").equals("") && owner.getString("first_name") != null ? owner.getString("first_name") : "");
                    u.last_name = (!owner.getString("last_name").equals("") && owner.getString("last_name") != null ? owner.getString("last_name") : "");
                    u.friends = counters.getInt("friends");
                    u.cards = counters.getInt("cards");
                    u.entries = counters.getInt("entries");
                    u.fives = counters.getInt("fives");

                    // The avatar key is "list_" followed by the resource size label that Utils
                    // returns for this device.
                    String rs = Utils.getResourcesSize(this.getActivity());
                    u.img = avatar.getString("list_" + rs);
                    u.friend = common.getBoolean("friend");
                    u.enteredBookId = el.getInt("id");
                    u.enteredBookName = el.getString("name");
                    this.items.add(u);
                }

                adapter.notifyDataSetChanged();

                // Read after the rows are appended. Setting current_page from the server keeps
                // getNextData in step with the pages actually received.
                JSONHelper pagination = json.getJSONHelper("meta").getJSONHelper("pagination");
                this.current_page = pagination.getInt("current_page");
                this.total_pages = pagination.getInt("total_pages");

                if (this.items.size() > 0) {
                    this.view.findViewById(R.id.no_data_info).setVisibility(View.GONE);
                }
                else {
                    this.view.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs for every response, including errors and unmatched paths, so scrolling can request
        // pages again and the refresh spinner stops.
        this.isLoadingData = false;

        SwipeRefreshLayout entered_list_refresh_holder = (SwipeRefreshLayout) view.findViewById(R.id.entered_list_refresh_holder);
        entered_list_refresh_holder.setRefreshing(false);
    }
}
