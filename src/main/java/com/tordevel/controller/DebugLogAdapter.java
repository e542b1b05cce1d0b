/*
 * Binds DebugLog entries to list rows that each show a timestamp and a text. getView inflates a
 * row only when the list passes no recycled view. It caches the row's two TextViews in a
 * DebugHolder stored as the row tag, and on reuse reads that holder back, so findViewById runs
 * once per row view and not on every bind.
 */
package com.tordevel.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.DebugLog;

import java.util.ArrayList;

public class DebugLogAdapter extends ArrayAdapter<DebugLog> {
	private ArrayList<DebugLog> items = new ArrayList<DebugLog>();

	private Context ctx = null;
	private LayoutInflater inflater;
	private int layoutId;

	private static final String TAG = DebugLogAdapter.class.getSimpleName();

	public DebugLogAdapter(Context context, int layoutResourceId,
			ArrayList<DebugLog> data) {
		super(context, layoutResourceId, data);
		this.ctx = context;
		// The cast needs an Activity; any other Context fails here with a ClassCastException.
		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.items = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DebugHolder holder = null;

		if (row == null) {
			row = inflater.inflate(this.layoutId, parent, false);

			holder = new DebugHolder();

			holder.timestamp = (TextView) row.findViewById(R.id.debug_timestamp);
			holder.text = (TextView) row.findViewById(R.id.debug_text);

			row.setTag(holder);
		} else {
			holder = (DebugHolder) row.getTag();
		}

		// Reads from the list passed to the constructor, indexed by the position the list view
		// asks for.
		DebugLog item = this.items.get(position);
		holder.timestamp.setText(item.timestamp);
		holder.text.setText(item.text);

		return row;
	}

	static class DebugHolder {
		TextView timestamp;
		TextView text;
	}
}
