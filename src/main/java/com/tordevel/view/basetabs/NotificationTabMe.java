/*
 * Shows the signed-in user's notifications in a paged, pull-to-refresh list and keeps it current
 * by polling through a Handler. getData fetches page 1, and getNextData appends later pages when
 * the list is scrolled to its end. Replies handled in onApiProxyCompleted rebuild the shared items
 * list, update the tab badge and re-post the checkNotifications runnable, so each reply schedules
 * the next poll. Row and button taps first store the notification in _item, which
 * handleGoToAction, acceptInvitation and rejectInvitation then read, so _item must be set before
 * any of them runs. Friend-invite answers, read marks and token deletion end in
 * onApiProxyCompletedExtended or the last branch of onApiProxyCompleted.
 */
package com.tordevel.view.basetabs;

import com.tordevel.MyApplication;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.tordevel.R;
import com.tordevel.broadcast.NotificationsReciver;
import com.tordevel.compatybility.BaseFragment;
import com.tordevel.controller.notification.INotificationItemClickListener;
import com.tordevel.controller.notification.NotificationAdapter;
import com.tordevel.data.interactors.newsfeed.INewsFeedCallback;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.helpers.NotificationHelper;
import com.tordevel.model.Notification;
import com.tordevel.proxy.SqlProxy;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.newsfeed.FeedItemsFactory;
import com.tordevel.view.newsfeed.detailsscreen.FeedDetailsActivity;
import com.tordevel.view.profile.ProfileActivity;
import com.renmetra.Logger;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.itemscreen.FeedItemFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * Every request here passes this fragment as the Ion callback, so all replies come back into this
 * instance and its onApiProxyCompleted methods.
 */
public class NotificationTabMe extends BaseFragment {
    private static String TAG = "NotificationTabMe";
    /**
     * The poll delay starts at 30000 ms. After ten runs of checkNotifications it rises to 60000
     * ms, and a reply whose newest item is newer than the saved timestamp drops it back to 30000
     * ms.
     */
    public static final int NOTIFICATION_CHECK_INTERVAL_SHORT = 30000;
    public static final int NOTIFICATION_CHECK_INTERVAL_MIDDLE = 60000;
    public static final int NOTIFICATION_CHECK_INTERVAL_LONG = 60000;
    /**
     * Number of checkNotifications runs counted before the delay is raised one step.
     */
    public static final int NOTIFICATION_CHECK_INTERVAL_SWITCH_MAX_COUNT = 10;
    /**
     * Keys read from a post notification's payload by getItemFromJsonPayload.
     */
    public static final String POST_ID = "post_id";
    public static final String POST_COMMENT_ID = "post_comment_id";
    /**
     * Delay in ms used by every postDelayed of checkNotifications.
     */
    private int notification_check_interval_switch_time = NOTIFICATION_CHECK_INTERVAL_SHORT;
    /**
     * Runs since the delay last changed or was reset by a newer notification.
     */
    private int notification_check_interval_switch_count = 0;
    private NotificationAdapter adapter;
    /**
     * Passed to the adapter at construction, so every add, remove or clear here is followed by
     * notifyDataSetChanged to update the ListView.
     */
    private ArrayList<Notification> items = new ArrayList<Notification>();
    private Handler notificationHandler = new Handler();
    private NotificationTabMe thisActivity = this;
    private SqlProxy sqlProxy;
    private ListView listView = null;
    private SwipeRefreshLayout notification_list_refresh_holder = null;
    /**
     * Pending list request, either page 1 or a later page. getData cancels it before sending a new
     * one, so an older reply cannot land after a newer reload.
     */
    private Future<Response<JsonObject>> lastCall = null;
    /**
     * Overwritten from each reply's pagination. getNextData increments it before sending, so
     * between request and reply it holds the page being fetched.
     */
    private int current_page = 1;
    private int total_pages = 1;
    private View view;
    /**
     * Chooses whether getData fetches from the server or only empties the list.
     */
    private boolean isGeneral = true;
    private Notification _item; // the notification the user acted on last
    /**
     * First visible row and its top offset, captured while the list is moving. They are restored
     * with setSelectionFromTop after a reply reloads the rows.
     */
    private int listViewPos = 0, listViewTop = 0;
    private int listScrollY = 0;
    /**
     * Index one past the last visible row. After a reply it is compared with items.size to decide
     * whether another page is needed.
     */
    private int listLastVisibleItem = 0;
    /**
     * Set while a list request is pending, so onScroll does not start a second page request.
     */
    private boolean isLoadingData = false;
    private int currentScrollState = 0;
    /**
     * Wraps the fetched post in an ItemModel and opens the detail screen. The getActivity check
     * matters because this runs from an async reply, possibly after the fragment has lost its
     * activity.
     */
    private void openSingleItemActivity(NewsFeedItem newsFeedItem) {
        Logger.logData("openSingleItemActivity: " + newsFeedItem.getContent());
        ItemModel itemModel = FeedItemsFactory.getDecoratedItem(0, newsFeedItem, new ItemModel());

        if(getActivity() != null) {
            Intent intent = new Intent(getActivity(), FeedDetailsActivity.class);
            intent.putExtra(FeedDetailsActivity.EXTRA_MODEL, itemModel);
            intent.putExtra(FeedDetailsActivity.EXTRA_TYPE, FeedDetailsActivity.TYPE_ITEM);
            startActivityForResult(intent, FeedItemFragment.REQUEST_CODE);
        }
    }
    /**
     * Reply to getPostData. On error nothing opens and the user stays on this list.
     */
    private INewsFeedCallback _getSpecyficPostCallback = new INewsFeedCallback() {
        @Override
        public void onError() {

        }

        @Override
        public void onDataLoaded(Object data) {
            NewsFeedItem newsFeedItem = (NewsFeedItem) data;
            openSingleItemActivity(newsFeedItem);

        }
    };
    /**
     * A plain row tap navigates to the item's target, the same as the default branch of
     * _notificationClickListener.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            _item = adapter.getItem(position);
            handleGoToAction();
        }
    };

    private AbsListView.OnScrollListener listViewScrollHandler = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Stored so onScroll only records the position while the list is being dragged or
            // flung, not during layout-driven calls made when the list is idle.
            currentScrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (currentScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                listViewPos = firstVisibleItem;
                View v = listView.getChildAt(0);
                // Top offset of the first attached child, or 0 when no rows are attached.
                listViewTop = (v == null) ? 0 : v.getTop();
                listScrollY = (v == null) ? 0 : v.getScrollY();
            }
            Log.e(TAG, "ON SCROLL: " + currentScrollState + " -> " + firstVisibleItem + ", " + visibleItemCount + ", " + totalItemCount + " -> " + listViewPos + ", " + listViewTop + ", " + listScrollY);
            // we will test its ListView scrolltop position and will modify state of Refresh
            if(notification_list_refresh_holder!=null) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Pull-to-refresh is enabled only when the first row is fully at the top. A
                // downward swipe elsewhere scrolls the list instead, and an empty list keeps
                // refresh disabled.
                notification_list_refresh_holder.setEnabled(enable);
            }
            // Example: firstVisibleItem 10 and visibleItemCount 6 give 16. With totalItemCount 16
            // the last row is on screen, so the next page is requested unless a load is already
            // pending.
            listLastVisibleItem = firstVisibleItem + visibleItemCount;
            if(totalItemCount>0 && listLastVisibleItem==totalItemCount && !isLoadingData) {
                getNextData();
            }
        }
    };

    private Runnable checkNotifications = new Runnable() {
        @Override
        public void run() {
            notification_check_interval_switch_count++;
            // Trace: the delay starts at 30000. On the tenth run the count reaches 10, so the
            // delay becomes 60000 and the count returns to 0. Since 60000 is not below LONG, later
            // runs leave the delay unchanged.
            if (notification_check_interval_switch_time < NOTIFICATION_CHECK_INTERVAL_LONG && notification_check_interval_switch_count >= NOTIFICATION_CHECK_INTERVAL_SWITCH_MAX_COUNT) {
                notification_check_interval_switch_count = 0;
                if (notification_check_interval_switch_time == NOTIFICATION_CHECK_INTERVAL_SHORT) {
                    notification_check_interval_switch_time = NOTIFICATION_CHECK_INTERVAL_MIDDLE;
                } else if (notification_check_interval_switch_time == NOTIFICATION_CHECK_INTERVAL_MIDDLE) {
                    notification_check_interval_switch_time = NOTIFICATION_CHECK_INTERVAL_LONG;
                }
            }
            // The reply to getData re-posts this runnable, so the polling loop continues only as
            // long as replies arrive.
            getData();
        }
    };

    public NotificationTabMe() {
        Log.e(TAG, TAG);
        items = new ArrayList();
    }

    /**
     * Pull-to-refresh reloads page 1. Its reply hides the spinner and re-posts the poll.
     */
    private SwipeRefreshLayout.OnRefreshListener notificationListRefreshHandler = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            showRefresh();
            getData();
        }
    };

    private INotificationItemClickListener _notificationClickListener = new INotificationItemClickListener() {
        @Override
        public void notificationClickedItem(View clickedView, int position) {
            // The adapter reports which view inside the row was clicked. The invite buttons answer
            // the friend request, and any other view navigates.
            _item = adapter.getItem(position);
            switch (clickedView.getId()) {
                case R.id.invite_accept_button:
                    acceptInvitation();
                    break;
                case R.id.invite_reject_button:
                    rejectInvitation();
                    break;
                default:
                    handleGoToAction();
                    break;
            }
        }
    };

    View.OnClickListener itemButtonClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be the Integer position set in initListView, because it is unboxed for
            // getItem.
            Integer position = (Integer) view.getTag();
            _item = adapter.getItem(position);
            switch (view.getId()) {
                case R.id.button_reject_invitation:
                    rejectInvitation();
                    break;
                case R.id.button_accept_invitation:
                    acceptInvitation();
                    break;
                case R.id.button_goto:
                    handleGoToAction();
                    break;
                case R.id.invite_accept_button:
                    acceptInvitation();
                    break;
                case R.id.invite_reject_button:
                    rejectInvitation();
                    break;
            }
        }
    };

    private View.OnTouchListener listViewTouchHandler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true consumes the touch, so the list ignores touches while the refresh
            // spinner is showing.
            SwipeRefreshLayout notification_list_refresh_holder = (SwipeRefreshLayout) NotificationTabMe.this.view.findViewById(R.id.notification_list_refresh_holder);
            return notification_list_refresh_holder.isRefreshing();
        }
    };

    private View itemView;

    // binds the item buttons to the click handler and tags them with the item position
    private void initListView(View v, int position) {
        itemView = v;
        itemView.findViewById(R.id.button_reject_invitation).setOnClickListener(itemButtonClickHandler);
        itemView.findViewById(R.id.button_accept_invitation).setOnClickListener(itemButtonClickHandler);
        itemView.findViewById(R.id.button_goto).setOnClickListener(itemButtonClickHandler);
        itemView.findViewById(R.id.button_reject_invitation).setTag(position);
        itemView.findViewById(R.id.button_accept_invitation).setTag(position);
        itemView.findViewById(R.id.button_goto).setTag(position);
        // select the item when it is one of the last two in the list
        if (position >= items.size() - 2) {
            ListView listView = (ListView) thisActivity.view.findViewById(R.id.notification_list);
            listView.setSelection(position);
        }
    }


    private void rejectInvitation() {
        // Builds the URL /user/<saved user_id>/friends/<related_id>, which the PUT branch of
        // onApiProxyCompletedExtended recognises. The item is then removed locally without waiting
        // for that reply.
        loadFromApi("PUT", "/friends/" + _item.related_id, "action", "deny");
        markAsRead(_item, true);
    }

    private void acceptInvitation() {
        // Same request and local removal as rejectInvitation, with action "accept".
        loadFromApi("PUT", "/friends/" + _item.related_id, "action", "accept");
        markAsRead(_item, true);
    }

    private void handleGoToAction() {
        // Payload keys are checked before the type, most specific first. For example, a payload
        // holding card_id and answer_id but no comment_id takes the answer branch. Both intents
        // are built, at most one is started, and a type that matches no branch starts none.
        JSONHelper payload = new JSONHelper(_item.payload);
        Intent BookActivityIntent = new Intent(getActivity(), CardBrowserActivity.class);
        Intent FriendActivityIntent = new Intent(getActivity(), ProfileActivity.class);
        if (payload.has("comment_id")) {
            // card_id is sent as a String through concatenation, while the question, answer and
            // comment ids are sent as int extras.
            BookActivityIntent.putExtra("card_id", "" + payload.getInt("card_id"));
            BookActivityIntent.putExtra("questionId", payload.getInt("question_id"));
            BookActivityIntent.putExtra("answerId", payload.getInt("answer_id"));
            BookActivityIntent.putExtra("commentId", payload.getInt("comment_id"));
            startActivity(BookActivityIntent);
        } else if (payload.has("answer_id")) {
            BookActivityIntent.putExtra("card_id", "" + payload.getInt("card_id"));
            BookActivityIntent.putExtra("questionId", payload.getInt("question_id"));
            BookActivityIntent.putExtra("answerId", payload.getInt("answer_id"));
            startActivity(BookActivityIntent);
        } else if (payload.has("card_id")) {
            BookActivityIntent.putExtra("card_id", "" + payload.getInt("card_id"));
            startActivity(BookActivityIntent);
        } else if (_item.type.equals("friend.invite.rejected") || _item.type.equals("friend.invite.accepted")
                || _item.type.equals("friend.invite.added")) {
            // user_id is passed to the profile screen as a String built from related_id.
            FriendActivityIntent.putExtra("user_id", "" + _item.related_id);
            startActivity(FriendActivityIntent);
        } else if (_item.type.equals("friend.status.changed")) {
            FriendActivityIntent.putExtra("user_id", "" + _item.related_id);
            startActivity(FriendActivityIntent);
        } else if (_item.type.equals("card.observed")) {
            BookActivityIntent.putExtra("card_id", "" + payload.getInt("card_id"));
            startActivity(BookActivityIntent);
        } else if (_item.type.equals("post.comment.added")) {
            // Post notifications fetch the post first. The detail screen opens later from
            // _getSpecyficPostCallback, if the fetch succeeds.
            String postId = getItemFromJsonPayload(POST_ID);
            String postCommentId = getItemFromJsonPayload(POST_COMMENT_ID);
            getPostData(postId, postCommentId);
        } else if (_item.type.equals("five.added.post")) {
            String postId = getItemFromJsonPayload(POST_ID);
            String postCommentId = getItemFromJsonPayload(POST_COMMENT_ID);
            getPostData(postId, postCommentId);
        } else if (_item.type.equals("post.comment.mention")) {
            String postId = getItemFromJsonPayload(POST_ID);
            String postCommentId = getItemFromJsonPayload(POST_COMMENT_ID);
            getPostData(postId, postCommentId);
        }

        // Invitations stay unread so their accept and reject buttons remain available. Other items
        // get a read mark but stay in the list, because shouldRemove is false.
        if (!_item.type.equals("card.invite") && !_item.type.equals("friend.invite.added")) {
            markAsRead(_item, false);
        }
    }

    private void getPostData(String postId, String postCommentId) {
        // Only postId is sent. The result arrives in _getSpecyficPostCallback.
        NewsFeedInteractor newsFeedInteractor = new NewsFeedInteractor();
        newsFeedInteractor.getSinglePost(postId, _getSpecyficPostCallback);

    }

    private String getItemFromJsonPayload(String elmentId) {
        String result = null;

        try {
            // A missing key throws JSONException, so null is returned and passed on as the post
            // id.
            result = _item.payload.getString(elmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // The adapter and proxy are kept in fields and survive view recreation. items is then
        // cleared, so the new view starts empty until the reply arrives.
        if (adapter == null) {
            adapter = new NotificationAdapter(getActivity(), R.layout.item_notifications, items, _notificationClickListener);
        }
        if (sqlProxy == null) {
            sqlProxy = SqlProxy.getInstance(getActivity());
        }
        sqlProxy.clearDebug();
        notificationHandler.removeCallbacks(checkNotifications);
        initMainView(container, inflater);
        items.clear();
        adapter.notifyDataSetChanged();
        if (thisActivity != null) {
            // Removed again after initMainView, which re-posts the poll when the view is reused.
            // This leaves only the chain that getData's reply starts.
            notificationHandler.removeCallbacks(checkNotifications);
            showRefresh();
            getData();
        } else {
            Log.e(TAG, "thisActivity is NULL");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        // stop the notification polling loop
        notificationHandler.removeCallbacks(checkNotifications);
        super.onDestroyView();
    }

    @Override
    public void onApiProxyCompletedExtended(String method, JSONObject json, String requestType, int responseCode) {
        Log.e(TAG, "onApiProxyCompletedExtended -> " + method + ", " + json + ", " + requestType + ", " + responseCode);
        // Error bodies, 403 and 404 show nothing. Other codes fall through to the request-type
        // checks.
        if (json.has("error") || responseCode == 403 || responseCode == 404) {
            // ignore action if HTTP error has occurred
        } else if (requestType.equals("PUT") && responseCode == 200) {
            // Matches URLs built by loadFromApi, reading user_id from the same prefs with the same
            // default of 0. A status of "accepted" shows invite_accepted; any other status shows
            // data_saved.
            if (method.contains("user/" + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0) + "/friends/")) {
                String status = new JSONHelper(json).getString("status");
                if (status.equals("accepted")) {
                    Utils.showDialog(getActivity(), "", getResources().getString(R.string.invite_accepted), DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), null);
                } else if (status.equals("rejected")) {
                    Utils.showDialog(getActivity(), "", getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), null);
                } else {
                    Utils.showDialog(getActivity(), "", getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), null);
                }
            } else {
                Utils.showDialog(getActivity(), "", getResources().getString(R.string.data_saved), DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), null);
            }
        } else if (requestType.equals("POST") && responseCode == 201) {
            Utils.showDialog(getActivity(), "", getResources().getString(R.string.data_created), DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.ok), null);
        } else if (requestType.equals("DELETE")) {
            if (method.equals("oauth/token") && responseCode == 200) {
                Intent alarmIntent = new Intent(getActivity(), NotificationsReciver.class);
                // AlarmManager.cancel only finds an alarm whose PendingIntent has the same request
                // code and an equal intent. These must stay identical to the ones used when the
                // alarm was scheduled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 12763, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }
            // A 204 shows the deleted dialog for any DELETE, whether or not the token branch above
            // ran.
            if (responseCode == 204) {
                Utils.showDialog(getActivity(), "", getResources().getString(R.string.data_deleted), DialogInterface.BUTTON_NEUTRAL, "OK", null);
            }
        }
    }

    @Override
    public void onApiProxyCompleted(String method, JSONObject json) {
        Log.e(TAG, "onApiProxyCompleted -> " + method + " -> " + json);
        // An empty method without an error only stops the spinner and restarts the poll; nothing
        // is parsed.
        if (method.isEmpty() && !json.has("error")) {
            isLoadingData = false;
            hideRefresh();
            Log.e(TAG, "RESPONSE IS EMPTY");
            notificationHandler.removeCallbacks(checkNotifications);
            notificationHandler.postDelayed(checkNotifications, notification_check_interval_switch_time);
        } else if (method.equals("notifications/unread") || method.equals("notifications/all")) {
            // Any pending poll is dropped here and re-posted at the end of this branch, unless
            // another page is requested instead.
            notificationHandler.removeCallbacks(checkNotifications);
            int totalItems = 0;
            if (json.has("error")) {
                isLoadingData = false;
                hideRefresh();
            } else {
                String rs = Utils.getResourcesSize(getActivity());
                try {
                    JSONArray data = json.getJSONArray("data");
                    JSONObject meta = json.getJSONObject("meta");
                    JSONObject pagination = meta.getJSONObject("pagination");
                    current_page = pagination.getInt("current_page");
                    total_pages = pagination.getInt("total_pages");
                    totalItems = pagination.getInt("total");
                    // A page-1 reply replaces the list; later pages append to it.
                    if (current_page == 1) {
                        items.clear();
                        adapter.clear();
                    }
                    int dataLength = data.length();

                    for (int i = 0; i < dataLength; i++) {
                        JSONObject el = data.getJSONObject(i);
                        JSONObject related = null;
                        JSONObject payload = null;
                        // related is optional. Without it, title and img stay unset and the
                        // subtitle uses the neutral form.
                        try {
                            related = el.getJSONObject("related");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (el.has("payload") && !el.isNull("payload")) {
                            try {
                                payload = el.getJSONObject("payload");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Notification notification = new Notification();
                        notification.id = el.getInt("id");
                        notification.user_id = el.getInt("user_id");
                        notification.related_id = el.getInt("related_id");
                        notification.type = el.getString("type");
                        notification.time = el.getString("created_at");
                        // read is kept as a string; the filter below treats "1" as read.
                        notification.read = el.getString("read");
                        Log.e("notification", "read: " + notification.read);
                        // Gender picks the wording of the subtitle. A null, absent or other value
                        // uses "".
                        if (related != null && !related.isNull("gender")) {
                            if (related.getString("gender").equals("female")) {
                                notification.subtitle = NotificationHelper.getTypeDescription(getResources(), notification.type, "female");
                            } else if (related.getString("gender").equals("male")) {
                                notification.subtitle = NotificationHelper.getTypeDescription(getResources(), notification.type, "male");
                            } else {
                                notification.subtitle = NotificationHelper.getTypeDescription(getResources(), notification.type, "");
                            }
                        } else {
                            notification.subtitle = NotificationHelper.getTypeDescription(getResources(), notification.type, "");
                        }
                        if (related != null) {
                            // Example: empty first and last names fall back to name. First "" with
                            // last "Smith" gives " Smith", because only both empty triggers the
                            // fallback.
                            notification.title = (related.getString("first_name").equals("") && related.getString("last_name").equals("")) ? related.getString("name") : (related.getString("first_name") + " " + related.getString("last_name"));
                            // rs from Utils.getResourcesSize selects the avatar variant key, for
                            // example list_ plus that size.
                            notification.img = related.getJSONObject("avatar").getJSONObject("paths").getString("list_" + rs);
                        }
                        if (payload != null) {
                            notification.payload = payload;
                        }
                        // Only friend invites that are already read are dropped, because read "1"
                        // with type friend.invite.added fails both tests. Every other combination
                        // is kept.
                        if (!notification.read.equals("1") || !notification.type.equals("friend.invite.added")) {
                            items.add(notification);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Falls back to the local count when the reply was an error or reported a total of 0.
            if (totalItems == 0) totalItems = items.size();
            long timestamp = 0;
            if (items.size() > 0) {
                // Uses the first item's time. If it is newer than the stored
                // notifications_timestamp, which is read but not written here, the poll delay
                // returns to 30000 ms and the count restarts.
                Notification last = items.get(0);
                timestamp = Utils.getTimeInMiliseconds(last.time);
                SharedPreferences settings = getActivity().getSharedPreferences("SavedCardPrefsFile", 0);
                long notifications_timestamp = settings.getLong("notifications_timestamp", 0);
                if (timestamp > notifications_timestamp) {
                    notification_check_interval_switch_time = NOTIFICATION_CHECK_INTERVAL_SHORT;
                    notification_check_interval_switch_count = 0;
                }
                thisActivity.view.findViewById(R.id.no_data_info).setVisibility(View.GONE);
            } else {
                thisActivity.view.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
            }
            ((BaseTabsActivity)getActivity()).updateBadge("BaseTabNotifications", totalItems, timestamp);
            isLoadingData = false;
            hideRefresh();
            // this is to refresh all data if data loaded when user is on hte last element of the list view
            // no prev item exists to trigger scrollListener and load new content
            if (listLastVisibleItem > items.size() && current_page < total_pages) {
                // getNextData sends a request only while pages remain, and its reply re-posts the
                // poll. Otherwise the poll is re-posted in the other branch.
                getNextData();
            } else {
                adapter.notifyDataSetChanged();
                // Restores the position captured by onScroll, because a page-1 reload replaces the
                // rows.
                listView.setSelectionFromTop(listViewPos, listViewTop);
                notificationHandler.postDelayed(checkNotifications, notification_check_interval_switch_time);
            }
        } else {
            isLoadingData = false;
            hideRefresh();
            // The reply to markAsRead's POST restarts the poll that markAsRead stopped. Other
            // replies only clear the loading state.
            if (method.equals("notifications/read")) {
                notificationHandler.removeCallbacks(checkNotifications);
                notificationHandler.postDelayed(checkNotifications, notification_check_interval_switch_time);
            }
        }
    }

    public void getData() {
        // Cancels whichever list request is pending, including a later page from getNextData.
        if (lastCall != null) {
            lastCall.cancel(true);
        }
        if (isGeneral) {
            isLoadingData = true;
            // The header carries the saved api_access_token, or an empty string when none is
            // saved. This call always requests page 1.
            lastCall = Ion.with(thisActivity)
                    .load("GET", MyApplication.getApiUrl() + "/notifications/all?include=related.avatar.paths&page=1")
                    .setTimeout(60000)
                    .noCache()
                    .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(thisActivity);
        } else {
            items.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
            hideRefresh();
        }
    }

    private void getNextData() {
        // Does nothing on the last page, so onScroll cannot request beyond total_pages.
        if (isGeneral && current_page < total_pages) {
            notificationHandler.removeCallbacks(checkNotifications);
            isLoadingData = true;
            showRefresh();
            // Incremented before the URL is built. For example, current_page 2 of 3 requests page
            // 3.
            ++current_page;
            lastCall = Ion.with(thisActivity)
                    .load("GET", MyApplication.getApiUrl() + "/notifications/all?include=related.avatar.paths&page=" + current_page)
                    .setTimeout(60000)
                    .noCache()
                    .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(thisActivity);
        }
    }

    /**
     * Sends the read mark for one item and pauses polling until its reply. shouldRemove drops the
     * item locally at once and passes -1 as the badge timestamp.
     */
    private void markAsRead(Notification item, boolean shouldRemove) {
        notificationHandler.removeCallbacks(checkNotifications);
        Ion.with(thisActivity)
                .load("POST", MyApplication.getApiUrl() + "/notifications/read")
                .setLogging("notification", Log.ERROR)
                .setTimeout(60000)
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .setBodyParameter("id", String.valueOf(item.id))
                .asJsonObject()
                .withResponse()
                .setCallback(thisActivity);
        if (shouldRemove) {
            // Removes by object identity within the same list that filled the adapter. The badge
            // then gets the remaining count.
            items.remove(item);
            adapter.notifyDataSetChanged();
            ((BaseTabsActivity)getActivity()).updateBadge("BaseTabNotifications", items.size(), -1L);
        }
        // Shows no_data_info once the last row is gone.
        if (items.size() > 0) {
            thisActivity.view.findViewById(R.id.no_data_info).setVisibility(View.GONE);
        } else {
            thisActivity.view.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
        }
    }

    private void showRefresh() {
        if (view != null) {
            // Posting to the view's queue runs setRefreshing on the UI thread after pending
            // layout. Before the view is inflated, the call does nothing.
            view.findViewById(R.id.notification_list_refresh_holder).post(new Runnable() {
                @Override
                public void run() {
                    SwipeRefreshLayout srl = (SwipeRefreshLayout) view.findViewById(R.id.notification_list_refresh_holder);
                    srl.setRefreshing(true);
                }
            });
        }
    }

    private void hideRefresh() {
        if (view != null) {
            view.findViewById(R.id.notification_list_refresh_holder).post(new Runnable() {
                @Override
                public void run() {
                    SwipeRefreshLayout srl = (SwipeRefreshLayout) view.findViewById(R.id.notification_list_refresh_holder);
                    srl.setRefreshing(false);
                }
            });
        }
    }

    /*
    Loading of non general data (more detailed) like rejecting invitation, etc. single events
     */
    private void loadFromApi(String type, String param, String bodyParameterName, String bodyParameterValue) {
        // Builds the URL /user/<saved user_id> followed by param, so param must begin with "/".
        // The value is sent as a body parameter, and the reply ends in
        // onApiProxyCompletedExtended.
        Ion.with(thisActivity)
                .load(type, MyApplication.getApiUrl() + "/user/" + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0) + param)
                .setTimeout(60000)
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .setBodyParameter(bodyParameterName, bodyParameterValue)
                .asJsonObject()
                .withResponse()
                .setCallback(thisActivity);
    }

    private Future<Response<JsonObject>> getFromApi() {
        // Calls the unread endpoint, which also includes related.common. Its reply is parsed by
        // the same branch as notifications/all.
        Future<Response<JsonObject>> result = Ion.with(thisActivity)
                .load("GET", MyApplication.getApiUrl() + "/notifications/unread?include=related.avatar.paths,related.common")
                .setTimeout(60000)
                .noCache()
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .asJsonObject()
                .withResponse()
                .setCallback(thisActivity);
        return result;
    }

    private void initMainView(ViewGroup container, LayoutInflater inflater) {
        // The view is inflated once and reused on later onCreateView calls, so listeners are
        // attached only the first time. The adapter must already exist because setAdapter uses it.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_notifications_list, container, false);
            listView = (ListView) view.findViewById(R.id.notification_list);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(listViewScrollHandler);
            listView.setOnItemClickListener(onItemClickListener);

            notification_list_refresh_holder = (SwipeRefreshLayout) view.findViewById(R.id.notification_list_refresh_holder);
            notification_list_refresh_holder.setOnRefreshListener(notificationListRefreshHandler);
        } else {
            // A reused view restarts the poll at the current delay.
            notificationHandler.postDelayed(checkNotifications, notification_check_interval_switch_time);
        }
    }
}
