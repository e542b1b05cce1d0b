/*
 * getView inflates a row only when none is recycled, keeps its child views in a MessageHolder tag,
 * and fills them from the message at that position. Each branch sets every view's visibility
 * explicitly, because a recycled row still carries the previous message's state.
 */
package com.tordevel.controller;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tordevel.R;
import com.tordevel.model.Message;

import java.util.ArrayList;

import pl.greku.utils.Utils;

/**
 * Lists the messages of one conversation: others' messages on the left with the sender's avatar
 * and name, the user's own on the right. An item that lost its title and image to a later message
 * of the same sender keeps the avatar's space empty.
 */
public class ConversationAdapter extends ArrayAdapter<Message> {
	private ArrayList<Message> items = null;

	private LayoutInflater inflater;
	private int layoutId;
	private Context context;

	@SuppressWarnings("unused")
	private static final String TAG = ConversationAdapter.class.getSimpleName();

	public ConversationAdapter(Context context, int layoutResourceId,
			ArrayList<Message> data) {
		super(context, layoutResourceId, data);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.items = data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MessageHolder holder = null;

		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder stored in its tag.
		if (row == null) {
			row = inflater.inflate(this.layoutId, parent, false);

			holder = new MessageHolder();

			holder.img = (ImageView) row.findViewById(R.id.conversation_item_avatar);
			holder.bubble = (LinearLayout) row.findViewById(R.id.conversation_item_bubble);
			holder.title = (TextView) row.findViewById(R.id.conversation_item_title);
			holder.text = (TextView) row.findViewById(R.id.conversation_item_text);
			holder.messageImg = (ImageView) row.findViewById(R.id.conversation_item_image);
			holder.time = (TextView) row.findViewById(R.id.conversation_item_time);

			row.setTag(holder);
		} else {
			holder = (MessageHolder) row.getTag();
		}

		Message item = this.items.get(position);

		((LinearLayout) row).setGravity(item.left ? Gravity.START : Gravity.END);
		// The cast just above needs the row root to be a LinearLayout. Left messages align to the
		// start with the left bubble colour, and the user's own align to the end.
		holder.bubble.setBackgroundResource(item.left ? R.color.conversation_bubble_left : R.color.conversation_bubble_right);

		// Own messages show no avatar; others' show it, or an empty space when it was cleared.
		if (!item.left) {
			holder.img.setVisibility(View.GONE);
		} else if (item.img.isEmpty()) {
			holder.img.setVisibility(View.INVISIBLE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			// fit() scales the avatar to the view, and blank_user shows while it loads and if
			// loading fails.
			Picasso.with(this.context)
					.load(item.img)
					.fit()
					.placeholder(R.drawable.blank_user)
					.error(R.drawable.blank_user).into(holder.img);
		}

		// The sender's name shows only on others' messages that still carry one. title, text, img
		// and messageImg must be non-null, because isEmpty is called on each.
		holder.title.setVisibility(item.left && !item.title.isEmpty() ? View.VISIBLE : View.GONE);
		holder.title.setText(item.title);
		holder.text.setVisibility(item.text.isEmpty() ? View.GONE : View.VISIBLE);
		holder.text.setText(item.text);
		// A server time in yyyy-MM-dd HH:mm:ss form is shown as dd.MM.yyyy, HH:mm.
		holder.time.setText(Utils.formatDateFromString("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy, HH:mm", item.time));

		if (item.messageImg.isEmpty()) {
			holder.messageImg.setVisibility(View.GONE);
		} else {
			holder.messageImg.setVisibility(View.VISIBLE);
			// Loaded at its own size, with no placeholder or error image.
			Picasso.with(this.context).load(item.messageImg).into(holder.messageImg);
		}

		return row;
	}

	/**
	 * Cached child views of one row, stored as its tag so recycled rows skip the lookups.
	 */
	static class MessageHolder {
		ImageView img;
		LinearLayout bubble;
		TextView title;
		TextView text;
		ImageView messageImg;
		TextView time;
	}
}
