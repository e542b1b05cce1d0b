/*
 * Shows users as rows with a photo, full name, a check icon and the name of the book they entered.
 * getView recycles rows through a FriendHolder kept in the row tag, and the holder also keeps the
 * ImageProxy task loading that row's photo. The ImageView's tag holds the URL last requested for
 * it, so a rebind with the same URL starts no new load, while a different URL cancels the running
 * task before a new one starts.
 */
package com.tordevel.controller;

import android.app.Activity;
import android.content.Context;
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

public class EnteredAdapter extends ArrayAdapter<User> {
	private ArrayList<User> items = null;

	private LayoutInflater inflater;
	private int layoutId;
	private Context context;

	@SuppressWarnings("unused")
	private static final String TAG = EnteredAdapter.class.getSimpleName();

	public EnteredAdapter(Context context, int layoutResourceId,
			ArrayList<User> data) {
		super(context, layoutResourceId, data);
		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.items = data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		FriendHolder holder = null;

		if (row == null) {
			row = inflater.inflate(this.layoutId, parent, false);

			holder = new FriendHolder();

			holder.img = (ImageView) row.findViewById(R.id.friend_image);
			holder.full_name = (TextView) row.findViewById(R.id.friends_title);
			holder.status = (ImageView) row.findViewById(R.id.friend_status_ico);
			holder.friends_book_name = (TextView) row.findViewById(R.id.friends_book_name);
			// Made visible once per inflated row; no branch hides it again.
			holder.friends_book_name.setVisibility(View.VISIBLE);

			// An empty tag means nothing has been requested yet, and the String cast further down
			// relies on the tag always being a String.
			holder.img.setTag("");

			row.setTag(holder);
		} else {
			holder = (FriendHolder) row.getTag();
		}

		User item = this.items.get(position);

		if (!"".equals(item.img)) {
			String img = (String) holder.img.getTag();
			if (img.equals(item.img) == false) {
				// Stops an earlier download for another user before a new task is bound to the
				// same recycled ImageView.
				if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
	            	holder.imageProxy.cancel(true);
	            }
				
				holder.img.setTag(item.img);
				holder.imageProxy = new ImageProxy(this.context, holder.img, R.drawable.blank_user);

				// On API 12 and lower plain execute is used; above that, executeOnExecutor with
				// THREAD_POOL_EXECUTOR lets several row images load in parallel instead of one
				// after another.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) // up to 3.1
					holder.imageProxy.execute("" + item.img);
				else
					holder.imageProxy.executeOnExecutor(ImageProxy.THREAD_POOL_EXECUTOR, "" + item.img);
			}
		} else {
			if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
            	holder.imageProxy.cancel(true);
            }
			
			// With no image URL nothing is loaded, and the placeholder replaces whatever the
			// recycled row showed. The tag is cleared too, so the next user with an image loads it.
			holder.img.setTag("");
			holder.img.setImageResource(R.drawable.blank_user);
		}
		
		holder.full_name.setText(item.first_name + " " + item.last_name);

		// The check shows for a user with status 1 or marked as a friend; otherwise GONE also
		// frees its space, which also clears a check left by a recycled row.
		if (item.status == 1 || item.friend == true) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.ic_ok);
		} else {
			holder.status.setVisibility(View.GONE);
		}

		// Always prefixed with "- ", even when the book name is empty.
		holder.friends_book_name.setText("- " + item.enteredBookName);
		
		return row;
	}

	static class FriendHolder {
		ImageView img;
		TextView full_name;
		ImageView status;
		TextView friends_book_name;
		ImageProxy imageProxy;
	}
}
