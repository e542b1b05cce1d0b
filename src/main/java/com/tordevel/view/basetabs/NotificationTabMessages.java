/*
 * Fetches the conversations through Ion with this fragment as callback, and handles each response
 * in onApiProxyCompleted. Page 1 is requested when the view is created and on every refresh. Each
 * response turns its entries into Message rows with toRow and then asks for the following page
 * until total_pages, so one refresh walks all pages in order. _items is the list the adapter
 * shows, and each row's avatar is loaded with Picasso. _view also marks whether a view exists, and
 * responses that arrive without one are dropped.
 */
package com.tordevel.view.basetabs;

import com.tordevel.MyApplication;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.tordevel.R;
import com.tordevel.compatybility.BaseFragment;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.Message;
import com.tordevel.view.ConversationActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * Lists the signed-in user's conversations, newest first: the other participants' names, the
 * last message with its time and a mark on unread ones. A tap opens the conversation, and the list
 * reloads when it is closed. Each row is a Message: id is the conversation id, isNew the unread
 * mark.
 */
public class NotificationTabMessages extends BaseFragment {
    /**
     * Lets onActivityResult tell the conversation screen's result from other results.
     */
    private static final int CONVERSATION_REQUEST = 4100;

    /**
     * The adapter holds this same list object, so it is cleared and appended in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private ArrayList<Message> _items = new ArrayList<Message>();
    private ConversationListAdapter _adapter;
    private View _view;

    public NotificationTabMessages() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.tab_messages_list, container, false);
        _adapter = new ConversationListAdapter(getActivity(), _items);
        ListView listView = (ListView) _view.findViewById(R.id.messages_list);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(onItemClickListener);
        getData(1);
        return _view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that late responses and refreshMessages see that there is no view to fill.
        _view = null;
        super.onDestroyView();
    }

    /**
     * Reloads the list from page 1; does nothing while the fragment has no view.
     */
    public void refreshMessages() {
        if (_view != null && getActivity() != null) {
            getData(1);
        }
    }

    private void getData(int page) {
        // noCache skips Ion's response cache, so a reload gets current unread counts. The include
        // parameter asks for the participants with their avatar paths, which toRow reads.
        Ion.with(this)
                .load("GET", MyApplication.getApiUrl() + "/conversations?include=participants.avatar.paths&page=" + page)
                .noCache()
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .asJsonObject()
                .withResponse()
                .setCallback(this);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list has no header, so the click position indexes _items directly.
            Message item = _items.get(position);
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            intent.putExtra("conversationId", item.id);
            intent.putExtra("conversationTitle", item.title);
            // Started for a result so that closing the conversation can trigger a reload.
            startActivityForResult(intent, CONVERSATION_REQUEST);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONVERSATION_REQUEST && resultCode == ConversationActivity.CONVERSATION_CLOSE_RESULT) {
            refreshMessages();
        }
    }

    /**
     * Page 1 replaces the list, later pages are appended, and the next page is asked for until
     * the last one has come.
     */
    @Override
    public void onApiProxyCompleted(String endpoint, JSONObject json) {
        // Drops responses that come after the view is gone, responses for other endpoints and
        // error bodies.
        if (_view == null || getActivity() == null || !endpoint.equals("conversations") || json.has("error")) {
            return;
        }
        JSONHelper pagination = new JSONHelper(json).getJSONHelper("meta").getJSONHelper("pagination");
        int currentPage = pagination.getInt("current_page");
        // Page 1 starts a fresh list; each later page adds to it.
        if (currentPage <= 1) {
            _items.clear();
        }
        JSONArray data = new JSONHelper(json).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // A conversation that fails to convert is left out, and the other rows still load.
            try {
                _items.add(toRow(new JSONHelper(data.getJSONObject(i))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        _adapter.notifyDataSetChanged();
        _view.findViewById(R.id.no_data_info).setVisibility(_items.isEmpty() ? View.VISIBLE : View.GONE);

        // With total_pages 3, the page 1 response asks for page 2, page 2 asks for page 3, and
        // page 3 stops. A current page of 0 stops the chain as well.
        if (currentPage > 0 && currentPage < pagination.getInt("total_pages")) {
            getData(currentPage + 1);
        }
    }

    /**
     * Title: the other participants' names ("me" when there is nobody else); image: the first
     * other participant's avatar.
     */
    private Message toRow(JSONHelper conversation) throws Exception {
        // The viewer's id picks out their own entry among the participants.
        int userId = getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getInt("user_id", 0);
        String rs = Utils.getResourcesSize(getActivity());
        Message m = new Message();
        m.id = conversation.getInt("id");

        String myAvatar = "";
        JSONArray participants = conversation.getJSONHelper("participants").getJSONArray("data");
        for (int i = 0; i < participants.length(); i++) {
            JSONHelper p = new JSONHelper(participants.getJSONObject(i));
            // The avatar variant is chosen by the resource size suffix, as list_ plus that size.
            String avatar = p.getJSONHelper("avatar").getJSONHelper("paths").getString("list_" + rs);
            // The viewer's own avatar is only kept in case there is nobody else in the
            // conversation.
            if (p.getInt("id") == userId) {
                myAvatar = avatar;
                continue;
            }
            // If first and last names are both blank, the participant's plain name is used.
            String name = (p.getString("first_name") + " " + p.getString("last_name")).trim();
            if (name.isEmpty()) {
                name = p.getString("name");
            }
            // With other participants Ann and Bob, the title becomes "Ann, Bob" and the image is
            // Ann's avatar.
            m.title = m.title.isEmpty() ? name : m.title + ", " + name;
            if (m.img.isEmpty()) {
                m.img = avatar;
            }
        }
        // A conversation with only the viewer is titled "me" and shows the viewer's own avatar.
        if (m.title.isEmpty()) {
            m.title = getResources().getString(R.string.me);
            m.img = myAvatar;
        }

        JSONHelper last = conversation.getJSONHelper("last_message");
        m.text = last.getString("message");
        // A message that has only an image and no text is shown with the photo label.
        if (m.text.isEmpty() && last.has("image")) {
            m.text = getResources().getString(R.string.messages_photo);
        }
        // The raw server time is kept here; the adapter reformats it for display.
        m.time = last.getJSONHelper("created_at").getString("date");
        m.isNew = conversation.getInt("unread") > 0;
        return m;
    }

    /**
     * One row per conversation.
     */
    private static class ConversationListAdapter extends ArrayAdapter<Message> {
        private LayoutInflater inflater;

        ConversationListAdapter(Context context, ArrayList<Message> data) {
            super(context, R.layout.messages_list_item, data);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Rows are reused when the list scrolls, so every field below is set again on each
            // call.
            if (row == null) {
                row = inflater.inflate(R.layout.messages_list_item, parent, false);
            }
            Message item = getItem(position);
            ImageView img = (ImageView) row.findViewById(R.id.messages_item_image);
            // Picasso refuses an empty path, so a missing avatar gets the blank picture directly.
            if (item.img.isEmpty()) {
                img.setImageResource(R.drawable.blank_user);
            } else {
                // The placeholder also covers a reused row while its new avatar loads, so the
                // previous row's picture is not shown meanwhile.
                Picasso.with(getContext())
                        .load(item.img)
                        .fit()
                        .placeholder(R.drawable.blank_user)
                        .error(R.drawable.blank_user).into(img);
            }
            ((TextView) row.findViewById(R.id.messages_item_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.messages_item_text)).setText(item.text);
            ((TextView) row.findViewById(R.id.messages_item_time)).setText(
                    Utils.formatDateFromString("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy, HH:mm", item.time));
            // Set in both cases, because a reused row may still carry the previous row's unread
            // mark.
            row.findViewById(R.id.messages_item_unread).setVisibility(item.isNew ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
