/*
 * Lists users with a photo, name, three shortened counters and an invite icon, and reports invite
 * taps to a registered listener. The constructor reads the signed-in user's id from the
 * "SavedCardPrefsFile" preferences, and getView uses it so no row offers an invite to that user.
 * Rows are recycled through FriendHolder. The invite icon's tag carries the id of the user it
 * would invite, or 0 when hidden, and one shared click handler passes that tag to
 * OnInviteFriendClickListener.onInvite.
 */
package com.tordevel.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.User;
import com.tordevel.proxy.ImageProxy;

import java.util.ArrayList;

public class FriendsAdapter extends ArrayAdapter<User> {
	private ArrayList<User> items = null;
	private Context ctx = null;
	private LayoutInflater inflater;
	private int layoutId;
	/**
	 * When false, no row shows the invite icon, whatever the user's invite status.
	 */
	private boolean showAddFriendBtn = true;

	@SuppressWarnings("unused")
	private static final String TAG = FriendsAdapter.class.getSimpleName();

	/*
	 * Interface
	 */
	public interface OnInviteFriendClickListener {
		public void onInvite(int user_id);
	}

	/**
	 * Read at click time, so it can be set or replaced after rows exist; while null, taps do
	 * nothing.
	 */
	public OnInviteFriendClickListener mOnInviteFriendClickListener = null;

	/**
	 * Stays 0 when the preference is missing, the default given to getInt.
	 */
	private int user_id = 0;

	public FriendsAdapter(Context context, int layoutResourceId,
			ArrayList<User> data) {
		super(context, layoutResourceId, data);
		this.ctx = context;
		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.items = data;

		SharedPreferences settings = ctx.getSharedPreferences(
				"SavedCardPrefsFile", 0);

		this.user_id = settings.getInt("user_id", 0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		FriendHolder holder = null;

		if (row == null) {
			row = inflater.inflate(this.layoutId, parent, false);

			holder = new FriendHolder();

			holder.img = (ImageView) row.findViewById(R.id.friend_image);
			holder.full_name = (TextView) row.findViewById(R.id.friends_title);
			holder.notebooks_cnt = (TextView) row
					.findViewById(R.id.friend_notebooks_cnt);
			holder.high_five_cnt = (TextView) row
					.findViewById(R.id.friend_high_five_cnt);
			holder.news_cnt = (TextView) row.findViewById(R.id.friend_news_cnt);
			holder.status = (ImageView) row.findViewById(R.id.friend_status_ico);
			holder.addFriend = (ImageView) row
					.findViewById(R.id.friend_invite_ico);
			// One handler for every row; it tells rows apart only by the tag on the icon.
			holder.addFriend.setOnClickListener(this.inviteFriendClickHandler);

			holder.img.setTag("");
			holder.addFriend.setTag(0);

			// Created per row so the cancel calls below never meet null; this first instance is
			// only cancelled and replaced, never executed.
			holder.imageProxy = new ImageProxy(this.getContext(), holder.img, R.drawable.blank_user);

			row.setTag(holder);
		} else {
			holder = (FriendHolder) row.getTag();
		}

		User item = this.items.get(position);

		// The else branch resets to white because a recycled row keeps the background of its
		// previous user.
		if (item.selected == true) {
			row.setBackgroundColor(this.getContext().getResources()
					.getColor(R.color.light_blue));
		} else {
			row.setBackgroundColor(this.getContext().getResources()
					.getColor(R.color.white));
		}

		if (!"".equals(item.img)) {
			String img = (String) holder.img.getTag();
			if (img.equals(item.img) == false) {
				// Stops the previous load for this row before a new task targets the same
				// ImageView.
				holder.imageProxy.cancel(true);
				holder.imageProxy = new ImageProxy(this.getContext(), holder.img, R.drawable.blank_user);
				
				holder.img.setTag(item.img);
				
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) // up to 3.1
					holder.imageProxy.execute("" + item.img);
				else
					holder.imageProxy.executeOnExecutor(ImageProxy.THREAD_POOL_EXECUTOR, "" + item.img);
			}
		} else {
			holder.imageProxy.cancel(true);
			
			holder.img.setTag("");
			holder.img.setImageResource(R.drawable.blank_user);
		}

		holder.full_name.setText(item.first_name + " " + item.last_name);
		
		// Counts above 1000 are shortened to one decimal: 1500 cards shows "1.5K" and 2500000
		// shows "2.5M", while exactly 1000 stays "1000" since the tests are strict. String.format
		// uses the default locale, so the decimal separator may be a comma.
		if(item.cards > 1000000) {
			holder.notebooks_cnt.setText(String.format("%.1fM", (double)item.cards/1000000.0));
		} else if(item.cards > 1000) {
			holder.notebooks_cnt.setText(String.format("%.1fK", (double)item.cards/1000.0));
		} else {
			holder.notebooks_cnt.setText(String.valueOf(item.cards));
		}
		
		if(item.fives > 1000000) {
			holder.high_five_cnt.setText(String.format("%.1fM", (double)item.fives/1000000.0));
		} else if(item.fives > 1000) {
			holder.high_five_cnt.setText(String.format("%.1fK", (double)item.fives/1000.0));
		} else {
			holder.high_five_cnt.setText(String.valueOf(item.fives));
		}
		
		if(item.friends > 1000000) {
			holder.news_cnt.setText(String.format("%.1fM", (double)item.friends/1000000.0));
		} else if(item.friends > 1000) {
			holder.news_cnt.setText(String.format("%.1fK", (double)item.friends/1000.0));
		} else {
			holder.news_cnt.setText(String.valueOf(item.friends));
		}

		if (item.status == 1 || item.friend == true) {
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.GONE);
		}
		
		// The invite icon appears only for another user who is not a friend, while the flag allows
		// it, with invite status "no_relation", empty, "false" or "0"; inviteStatus must be
		// non-null here.
		if (item.id != this.user_id
				&& item.friend != true
				&& showAddFriendBtn
				&& (item.inviteStatus.equals("no_relation")
						|| item.inviteStatus.isEmpty()
						|| item.inviteStatus.equals("false")
						|| item.inviteStatus.equals("0"))) {
			
			holder.addFriend.setVisibility(View.VISIBLE);
			// This id is what the click handler sends; hidden icons get 0.
			holder.addFriend.setTag(item.id);
		} else {
			holder.addFriend.setVisibility(View.GONE);
			holder.addFriend.setTag(0);
		}

		return row;
	}

	static class FriendHolder {
		ImageView img;
		TextView full_name;
		TextView notebooks_cnt;
		TextView high_five_cnt;
		TextView news_cnt;
		ImageView status;
		ImageView addFriend;
		ImageProxy imageProxy;
	}

	private View.OnClickListener inviteFriendClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnInviteFriendClickListener != null) {
				// The cast holds because every bind stores an int in this tag.
				int friend_id = (Integer) v.getTag();
				mOnInviteFriendClickListener.onInvite(friend_id);
			}
		}
	};

	/*
	 * Listener
	 */
	public void setOnInviteFriendClickListener(OnInviteFriendClickListener l) {
		mOnInviteFriendClickListener = l;
	}
	
	/**
	 * Takes effect only as each row is next bound by getView.
	 */
	public void setShowAddFriendBtn(boolean bool) {
		showAddFriendBtn = bool;
	}	
}
