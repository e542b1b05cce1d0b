/*
 * Lists numbered questions and gives each one an id that survives data refreshes. The constructor
 * maps each question to its index. notifyDataSetChanged(ArrayList) swaps in a new list, drops
 * mapped questions that are absent from it, and gives newcomers ids above any handed out before,
 * tracked in lastId. getItemId looks ids up in that map by position and hasStableIds reports true,
 * so the list view can match rows across changes. Refreshes go through the overload taking a list,
 * since the parent's notifyDataSetChanged leaves the map and data unchanged.
 */
package com.tordevel.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.Question;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class QuestionsAdapter extends ArrayAdapter<Question> {
	private ArrayList<Question> data;

	private LayoutInflater inflater;

	private int layoutId;

	private static final String TAG = QuestionsAdapter.class.getSimpleName();

	/**
	 * Maps each question to its id; lookups depend on Question's equals and hashCode.
	 */
	private ConcurrentHashMap<Question, Integer> items;
	final int INVALID_ID = -1;
	private int lastId;

	public QuestionsAdapter(Context context, int layoutResourceId,
			ArrayList<Question> data) {
		super(context, layoutResourceId, data);

		items = new ConcurrentHashMap<Question, Integer>();

		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.data = data;

		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				items.put(data.get(i), i);
			}
		}
		// Is -1 for an empty list, so the first question added later gets id 0.
		lastId = data.size() - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		QuestionHolder holder = null;

		if (row == null) {
			row = this.inflater.inflate(this.layoutId, parent, false);

			holder = new QuestionHolder();

			holder.num = (TextView) row.findViewById(R.id.question_num);
			holder.txt = (TextView) row.findViewById(R.id.question_txt);
			row.setTag(holder);
		} else {
			holder = (QuestionHolder) row.getTag();
		}

		// Guards the get below, which would throw on an empty list.
		if (this.data.size() > 0) {
			Question item = this.data.get(position);
			// Numbers follow the position from 1, e.g. the third row shows "3", whatever the
			// item's id.
			holder.num.setText(String.valueOf(position + 1));
			holder.txt.setText(item.txt);
		}
		
		return row;
	}

	@Override
	public long getItemId(int position ) {
		Log.e(TAG, "getItemId -> " + position );
		long result = INVALID_ID; // по умолчанию неверный id

		if (position >= 0 && position < items.size()) {
			Question item = this.data.get(position); // прочли объект по позиции
			result = items.get(item); // вернули его id
		} // иначе вернулся INVALID_ID

		return result;
	}

	public void notifyDataSetChanged(ArrayList<Question> data) {
		this.data = data;
		
		Log.e(TAG, "notifyDataSetChanged -> " + data.size() + " " + items.size());
		
		Boolean del;
		// ConcurrentHashMap's key-set iterator allows items.remove inside this loop without a
		// ConcurrentModificationException.
		for (Question oQ : items.keySet()) {
			del = true;
			Iterator<Question> iter = data.iterator();
			while (iter.hasNext()) {
				Question iQ = iter.next();
				if(oQ.equals(iQ)) {
					del = false;
					break;
				}
			}
			if (del) {
				items.remove(oQ);
			}
		}
		
		// i counts on from the last id given and is incremented before use, so a new question
		// never gets an id that a question in the map still holds. Questions already in the map
		// keep their id.
		int i = lastId;
		Iterator<Question> iter = data.iterator();
		while (iter.hasNext()) {
			++i;
			Boolean add = true;
			Question iQ = iter.next();
			for (Question oQ : items.keySet()) {
				if(oQ.equals(iQ)) {
					add = false;
					break;
				}
			}
			if (add) {
				items.put(iQ, i);
			}
		}
		// i advances once for each question in the new list, used or not. Example: built with [A,
		// B] gives ids 0 and 1 and lastId 1; refreshing with [B, C] removes A, B keeps 1, i takes
		// 2 for B (unused) and 3 for C, so C gets 3 and lastId becomes 3.
		lastId = i;
		
		Log.e(TAG, "notifyDataSetChanged -> " + data.size() + " " + items.size());
		
		// Views are notified only after the map and the list are both updated.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list given last, not the one the parent adapter was built with.
		return data.size();
	}

	@Override
	public boolean hasStableIds() {
		// True because ids come from the map, not from the position.
		return true;
	}

	static class QuestionHolder {
		TextView num;
		TextView txt;
	}
}
