/*
 * Shows a paged list of one user's friends, with live search over them and a switch to a list of
 * proposed friends. Each loader cancels the pending Ion request, empties the shared items list
 * behind the adapter and starts a GET whose reply returns to this fragment. onApiProxyCompleted
 * then matches the reply by its path, appends rows and, for friends and search, stores the paging
 * counters. Scrolling to the last row calls getNextData, which follows listQuery to fetch the next
 * page. Invites go through the adapter's listener as a POST whose reply shows a confirmation
 * dialog.
 */
package com.tordevel.view.basetabs;

import com.tordevel.MyApplication;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.compatybility.BaseFragment;
import com.tordevel.controller.FriendsAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.User;
import com.tordevel.model.UserData;
import com.tordevel.view.InviteEmailActivity;
import com.tordevel.view.menuoptions.OptionsActivity;
import com.tordevel.view.profile.ProfileActivity;
import com.tordevel.view.toolbarautocomplete.ToolbarSearch;
import com.tordevel.view.toolbarautocomplete.ToolbarSearchInputContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

public class FriendsTab extends BaseFragment {

    private static String TAG = "FriendsTab";

    /**
     * Created once in onCreateView over items, so every change to items must be followed by
     * notifyDataSetChanged to reach the list.
     */
    private FriendsAdapter adapter;
    /**
     * The one list shown by the adapter; loaders clear it in place rather than replacing it,
     * because the adapter keeps this reference.
     */
    private ArrayList<User> items = new ArrayList<User>();
    /**
     * Page of the last loaded reply; with total_pages it decides in getNextData whether another
     * page exists. Both are 0 until a friends or search reply sets them.
     */
    private int current_page = 0;
    private int total_pages = 0;
    /**
     * Set when a request starts and cleared by onApiProxyCompleted, so the scroll listener does
     * not ask for the next page twice.
     */
    private boolean isLoadingData = false;
    /**
     * Kept across onCreateView calls so the list, adapter and handlers are built only once per
     * fragment.
     */
    public View view;
    /**
     * The latest request, kept so a new load or onDestroy can cancel it before its reply lands.
     */
    private Future ionCall = null;
    /**
     * The search query whose results are listed, "" for the plain friend list. Next pages follow
     * it.
     */
    private String listQuery = "";
    /**
     * Id whose friends are listed and searched; set in onCreateView from the "userId" argument or
     * the signed-in user.
     */
    private String _userId;

    public FriendsTab() {
        Log.e(TAG, "FriendsTab");
    }

    /**
     * Sets no arguments, so onCreateView falls back to UserData's id and the tab lists the
     * signed-in user's friends.
     */
    public static FriendsTab getInstance() {
        FriendsTab fragment = new FriendsTab();
        return fragment;
    }

    /**
     * Reloads the first page of the friend list. The pending request is cancelled and the list and
     * paging are cleared first so no reply appends to old rows.
     */
    private void getData() {
        if (ionCall != null) {
            ionCall.cancel(true);
        }
        isLoadingData = true;
        listQuery = "";
        current_page = 0;
        total_pages = 0;
        items.removeAll(items);
        items.clear();
        adapter.notifyDataSetChanged();

        // The reply comes back to onApiProxyCompleted under "user/<id>/friends"; the bearer token
        // comes from the "SavedCardPrefsFile" preferences, or "" when none is stored.
        ionCall = Ion.with(this)
                .load("GET", MyApplication.getApiUrl() + "/user/" + _userId + "/friends?include=common,counters,avatar.paths,invite")
                .noCache()
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .asJsonObject()
                .withResponse()
                .setCallback(this);
        showRefresh();
    }

    /**
     * Loads proposed friends as one page. listQuery is left as it is, and the proposed branch of
     * onApiProxyCompleted reads no paging, so total_pages stays 0 and getNextData finds no further
     * page (0 < 0 is false).
     */
    private void getProposedData() {
        if (ionCall != null) {
            ionCall.cancel(true);
        }
        isLoadingData = true;
        current_page = 0;
        total_pages = 0;
        items.removeAll(items);
        items.clear();
        adapter.notifyDataSetChanged();

        ionCall = Ion.with(this)
                .load("GET", MyApplication.getApiUrl() + "/user/proposed?include=common,counters,avatar.paths,invite")
                .noCache()
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .asJsonObject()
                .withResponse()
                .setCallback(this);
        showRefresh();
    }

    private void getNextData() {
        if (current_page < total_pages) {
            // The page number is raised before the request is built. Example: after a reply with
            // current_page 1 and total_pages 3, this asks for page 2.
            current_page++;
            isLoadingData = true;

            // The query of the listed rows decides whether more plain friends or more search
            // results are fetched, whatever the toolbar shows now.
            String searchTxt = listQuery;

            if (searchTxt.isEmpty()) {
                ionCall = Ion.with(this)
                        .load("GET", MyApplication.getApiUrl() + "/user/" + _userId + "/friends?page=" + String.valueOf(current_page) + "&include=common,counters,avatar.paths,invite")
                        .noCache()
                        .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(this);
            } else {
                ionCall = Ion.with(this)
                        .load("GET", MyApplication.getApiUrl() + "/search/friends?page=" + String.valueOf(current_page) + "&query=" + Uri.encode(searchTxt) + "&include=avatar.paths&user_id=" + _userId)
                        .noCache()
                        .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(this);
            }
            showRefresh();
        } else {
            // Keeps current_page at no more than total_pages when the last page is already loaded.
            current_page = total_pages;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // Inflate the layout for this fragment

        if (getArguments() != null) {
            // A fragment built with a "userId" argument lists that user's friends instead of the
            // signed-in user's.
            _userId = getArguments().getString("userId");
        } else {
            _userId = String.valueOf(UserData.getInstance().id);
        }

        // Runs on every call, before the cached-view check, so the toolbar search field is bound
        // to this fragment each time it is shown.
        initToolbar();

        if (view == null) {
            view = inflater.inflate(R.layout.tab_friends, container, false);

            ListView l = (ListView) view.findViewById(R.id.friends_list_holder);
            l.setOnItemClickListener(itemClickHandler);
            l.setOnScrollListener(listScrollHandler);

            adapter = new FriendsAdapter(getActivity(), R.layout.friends_list_item, items);
            adapter.setOnInviteFriendClickListener(invateFriendHandler);
            l.setAdapter(adapter);

            view.findViewById(R.id.friends_invite_holder).setVisibility(View.VISIBLE);

            view.findViewById(R.id.button_invite_email).setOnClickListener(inviteButtonHandler);
            view.findViewById(R.id.button_proposed_friends).setOnClickListener(proposedButtonHandler);
            view.findViewById(R.id.button_friends).setOnClickListener(friendsButtonHandler);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.friends_list_refresh_holder);
            swipeRefreshLayout.setOnRefreshListener(friendsListRefreshHandler);

            // The first page loads only when the view is first built; a reused view keeps its
            // rows.
            getData();
        } else {
            // A view can have only one parent, so the cached view is detached before being
            // returned for a new container.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    private void initToolbar() {
        // Typing goes to _onSearchTextChange and key presses to searchKeyHandler.
        ToolbarSearch.ToolbarSearchContent sc = new ToolbarSearchInputContent(getActivity().getLayoutInflater(), _onSearchTextChange, searchKeyHandler);
        new ToolbarSearch(getToolbar(), sc);
    }

    /**
     * Pull-to-refresh stops the swipe spinner at once and reloads through searchUser, so the
     * current toolbar text picks a search or, when empty, the plain friend list.
     */
    private SwipeRefreshLayout.OnRefreshListener friendsListRefreshHandler = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            ((SwipeRefreshLayout) view.findViewById(R.id.friends_list_refresh_holder)).setRefreshing(false);

            searchUser();

        }
    };

    private AbsListView.OnScrollListener listScrollHandler = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the list is not empty, its last row is on screen and no request is
            // pending. Example: 20 rows, first visible 12, 8 visible: 12 + 8 == 20, so the next
            // page is requested.
            if (totalItemCount > 0
                    && firstVisibleItem + visibleItemCount == totalItemCount
                    && isLoadingData == false) {
                getNextData();
            }
        }
    };

    /**
     * Switches back from proposed to plain friends: shows the proposed button again, hides this
     * one and restores the search area before reloading.
     */
    private View.OnClickListener friendsButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view.findViewById(R.id.button_proposed_friends).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_proposed_friends).setActivated(false);
            view.findViewById(R.id.button_friends).setVisibility(View.GONE);

            if (view.findViewById(R.id.friends_search_holder) != null) {
                view.findViewById(R.id.friends_search_holder).setVisibility(View.VISIBLE);
            } else {
                Log.e(TAG, "Search holder error");
            }
            getData();
        }
    };

    /**
     * Shows proposed friends; the search area is hidden because the proposed request takes no
     * query.
     */
    private View.OnClickListener proposedButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view.findViewById(R.id.button_proposed_friends).setVisibility(View.GONE);
            view.findViewById(R.id.button_proposed_friends).setActivated(true);
            view.findViewById(R.id.button_friends).setVisibility(View.VISIBLE);

            if (view.findViewById(R.id.friends_search_holder) != null) {
                view.findViewById(R.id.friends_search_holder).setVisibility(View.GONE);
            } else {
                Log.e(TAG, "Search holder error");
            }
            getProposedData();
        }
    };

    private View.OnClickListener inviteButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent i = new Intent(getActivity(), InviteEmailActivity.class);
            startActivity(i);
        }
    };

    private TextWatcher _onSearchTextChange = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each change of the search text runs liveSearch.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            liveSearch();
        }
    };

    private EditText.OnKeyListener searchKeyHandler = new EditText.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Every key other than Back is reported as handled; Back returns false so the system
            // can still handle it.
            boolean ret = true;

            Log.e(TAG, "onKey " + event.getAction() + " " + keyCode);

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ret = false;
            }
            else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter runs a full search with the current text, the same path as
                    // pull-to-refresh.
                    searchUser();
                    return true;

                } else if (keyCode == KeyEvent.KEYCODE_DEL) {

                    // remove the last character of the search text
                    int len = ((EditText) v).getText().length();

                    // Guards against deleting from an empty field, where len - 1 would be -1.
                    if (len > 0)
                        ((EditText) v).getText().delete(len - 1, len);

                    return true;

                }
            }

            return ret;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ((EditText) getToolbar().findViewById(R.id.search_edittext)).getText().clear();

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        // Cancelling stops a late reply from reaching a destroyed fragment.
        if (ionCall != null) {
            ionCall.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Searches with the toolbar text; an empty text reloads the plain friend list instead.
     * listQuery is set to the text so later pages follow this search.
     */
    public void searchUser() {
        String searchTxt = ((EditText) getToolbar().findViewById(R.id.search_edittext)).getText().toString();
        if (searchTxt.isEmpty()) {
            getData();
        } else {
            if (ionCall != null) {
                ionCall.cancel(true);
            }
            isLoadingData = true;
            listQuery = searchTxt;
            current_page = 0;
            total_pages = 0;
            items.removeAll(items);
            items.clear();
            adapter.notifyDataSetChanged();

            ionCall = Ion.with(this)
                    .load("GET", MyApplication.getApiUrl() + "/search/friends?query=" + Uri.encode(searchTxt) + "&include=avatar.paths&user_id=" + _userId)
                    .noCache()
                    .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(this);


            showRefresh();

        }

    }

    /**
     * Runs on each keystroke; the pending request is cancelled first. Empty text reloads the plain
     * list; one character starts no new request and leaves the rows as they are; two or more start
     * a fresh first-page search. Example: "a" does nothing new, "an" searches.
     */
    private void liveSearch() {
        if (ionCall != null) {
            ionCall.cancel(true);
        }


        String searchTxt = ((EditText) getToolbar().findViewById(R.id.search_edittext)).getText().toString();
        Log.e(TAG, "liveSearch -> " + searchTxt);

        if (searchTxt.isEmpty()) {
            getData();
        } else {
            if (searchTxt.length() >= 2) {
                listQuery = searchTxt;
                current_page = 0;
                total_pages = 0;
                items.removeAll(items);
                items.clear();
                adapter.notifyDataSetChanged();

                ionCall = Ion.with(this)
                        .load("GET", MyApplication.getApiUrl() + "/search/friends?query=" + Uri.encode(searchTxt) + "&include=avatar.paths&user_id=" + _userId)
                        .noCache()
                        .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(this);
            }
        }
    }

    private com.tordevel.data.model.user.User getUser(String userid) {
        return null;
    }


    public AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // The row's User comes from the adapter; its id goes to ProfileActivity as a string in
            // "user_id".
            User u = (User) l.getItemAtPosition(position);

            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.putExtra("user_id", String.valueOf(u.id));

            Log.d("----------->", "FriendTab My UserId: " + _userId);
            Log.d("----------->", "FriendTab Clicked UserId: " + u.id);


            startActivity(intent);
        }
    };


    /**
     * Both progress helpers check view because a reply or load can happen before the layout is
     * inflated.
     */
    private void showRefresh() {
        if (view != null) {
            view.findViewById(R.id.friends_progress_bar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called for every reply; also stops the swipe spinner.
     */
    private void hideRefresh() {
        if (view != null) {
            view.findViewById(R.id.friends_progress_bar).setVisibility(View.GONE);
            ((SwipeRefreshLayout) view.findViewById(R.id.friends_list_refresh_holder)).setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the invite and marks the row "pending" at once, without waiting for the reply.
     */
    private FriendsAdapter.OnInviteFriendClickListener invateFriendHandler = new FriendsAdapter.OnInviteFriendClickListener() {

        @Override
        public void onInvite(int userId) {
            SharedPreferences prefs = getActivity().getSharedPreferences("SavedCardPrefsFile", 0);

            Ion.with(getActivity())
                    .load("POST", MyApplication.getApiUrl() + "/user/" + prefs.getInt("user_id", 0) + "/friends")
                    .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                    .setBodyParameter("friend", String.valueOf(userId))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(FriendsTab.this);


            // Only the first row with a matching id is changed; the loop stops there.
            int l = items.size();
            for(int i=0; i<l; i++)
            {
                if(items.get(i).id == userId)
                {
                    items.get(i).inviteStatus = "pending";
                    break;
                }
            }

            adapter.notifyDataSetChanged();


        }
    };

    /**
     * Handles replies for the signed-in account's friends path; any other path goes to the base
     * class.
     */
    @Override
    public void onApiProxyCompletedExtended(String method, JSONObject result, String type, int code) {
        if(method.equals("user/" + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0) + "/friends"))
        {
            if(!result.has("error")) {
                if (type.equals("PUT") || type.equals("POST")) {

                    // A stored gender of "female" picks the female message; any other value,
                    // including a missing one (""), picks the male message.
                    if(getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("user_gender", "").equals("female"))
                    {
                        Utils.showDialog(getActivity(), "", getResources().getString(R.string.friend_invite_sent_female), DialogInterface.BUTTON_NEUTRAL, "OK", null);
                    }
                    else
                    {
                        Utils.showDialog(getActivity(), "", getResources().getString(R.string.friend_invite_sent_male), DialogInterface.BUTTON_NEUTRAL, "OK", null);
                    }
                }
            }
        }
        else {

            super.onApiProxyCompletedExtended(method, result, type, code);
        }

    }

    @Override
    public void onApiProxyCompleted(String method, JSONObject result) {
        Log.e(TAG, "onApiProxyCompleted -> " + method);
        // Every reply hides the progress views and clears isLoadingData before it is matched, so
        // scrolling can ask for the next page again.
        hideRefresh();
        isLoadingData = false;
        JSONHelper json = new JSONHelper(result);
        // Proposed replies replace the rows wholesale and read no paging.
        if (method.equals("user/proposed")) {
            items.removeAll(items);
            items.clear();
            JSONArray data = json.getJSONArray("data");
            int l = data.length();
            for (int i = 0; i < l; i++) {
                JSONHelper el = null;
                try {
                    el = new JSONHelper((JSONObject) data.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONHelper counters = el.getJSONObject("counters");
                JSONHelper avatar = el.getJSONObject("avatar").getJSONObject("paths");
                JSONHelper common = el.getJSONObject("common");
                JSONHelper invite = el.getJSONHelper("invite");

                User u = new User();
                u.id = el.getInt("id");
                u.name = !el.getString("name").equals("") && el.getString("name") != null ? el.getString("name") : "";
                u.first_name = !el.getString("first_name").equals("") && el.getString("first_name") != null ? el.getString("first_name") : "";
                u.last_name = !el.getString("last_name").equals("") && el.getString("last_name") != null ? el.getString("last_name") : "";
                u.friends = counters.getInt("friends");
                u.cards = counters.getInt("cards");
                u.entries = counters.getInt("entries");
                u.fives = counters.getInt("fives");
                // The avatar path key is "profile_" followed by the size name
                // Utils.getResourcesSize returns for this device.
                String rs = Utils.getResourcesSize(getActivity());
                u.img = avatar.getString("profile_" + rs);
                u.friend = common.getBoolean("friend");
                u.inviteStatus = invite.getString("status");
                items.add(u);
            }
            adapter.notifyDataSetChanged();
            ((ListView) view.findViewById(R.id.friends_list_holder)).requestLayout();
            ((ListView) view.findViewById(R.id.friends_list_holder)).invalidateViews();

            if (items.size() > 0) {
                view.findViewById(R.id.no_data_info).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
            }
        } else if (method.equals("user/" + _userId + "/friends") || method.equals("search/friends")) {
            if (!json.has("error")) {
                JSONArray data = json.getJSONArray("data");
                int l = data.length();
                for (int i = 0; i < l; i++) {
                    JSONHelper el = null;
                    try {
                        el = new JSONHelper((JSONObject) data.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONHelper counters = el.getJSONObject("counters");
                    JSONHelper avatar = el.getJSONObject("avatar").getJSONObject("paths");
                    JSONHelper common = el.getJSONObject("common");
                    JSONHelper invite = el.getJSONHelper("invite");

                    User u = new User();
                    u.id = el.getInt("id");
                    u.name = !el.getString("name").equals("") && el.getString("name") != null ? el.getString("name") : "";
                    u.first_name = !el.getString("first_name").equals("") && el.getString("first_name") != null ? el.getString("first_name") : "";
                    u.last_name = !el.getString("last_name").equals("") && el.getString("last_name") != null ? el.getString("last_name") : "";
                    u.friends = counters.getInt("friends");
                    u.cards = counters.getInt("cards");
                    u.entries = counters.getInt("entries");
                    u.fives = counters.getInt("fives");
                    String rs = Utils.getResourcesSize(getActivity());
                    u.img = avatar.getString("profile_" + rs);
                    u.friend = common.getBoolean("friend");
                    u.inviteStatus = invite.getString("status");
                    items.add(u);
                }
                adapter.notifyDataSetChanged();
                ((ListView) view.findViewById(R.id.friends_list_holder)).requestLayout();
                ((ListView) view.findViewById(R.id.friends_list_holder)).invalidateViews();

                // The server's paging overwrites the counters, so getNextData compares against
                // what the reply reports.
                JSONHelper pagination = json.getJSONHelper("meta").getJSONHelper("pagination");

                current_page = pagination.getInt("current_page");
                total_pages = pagination.getInt("total_pages");

                // The empty-state message shows only when no rows are listed after the reply.
                if (items.size() > 0) {
                    view.findViewById(R.id.no_data_info).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private Toolbar getToolbar() {
        // The host activity must be an OptionsActivity; it supplies the toolbar that holds the
        // search field.
        return ((OptionsActivity) getActivity()).getToolbar();
    }
}
