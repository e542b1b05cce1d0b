/*
 * Supplies list rows built from string titles, inflating either an icon layout or a plain layout
 * depending on the mode given at construction. Callers hand in titles through setData and, for the
 * icon mode, drawable resource ids through setIconList. getView then inflates a new row through
 * initLayout and writes the title found at the same position. The row count comes from the title
 * list, so icons are looked up by the same index as titles.
 */
package com.tordevel.controller.hamburger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.R;

import java.util.ArrayList;
import java.util.List;

public class HamburgerListAdapter extends ArrayAdapter<String>
{

	private Context _context;
	private HamburgerAdapterMode _mode;
	private LayoutInflater _inflater;
	private List<String> _items;
	private List<Integer> _iconList;


	public HamburgerListAdapter(Context context, int textViewResourceId, HamburgerAdapterMode mode)
	{
		this(context, textViewResourceId);
		// Only this constructor sets the mode, and initLayout switches on it, so the mode must be
		// non-null before any row is drawn.
		_mode = mode;
	}

	public HamburgerListAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
		_context = context;
		initElements();
	}

	private void initElements()
	{
		_items = new ArrayList<String>();
		_inflater = LayoutInflater.from(_context);
	}

	public void setData(List<String> items)
	{
		// Keeps the caller's list reference, which getCount and getItemTitle read directly.
		_items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = initLayout(position, parent);

		String title = getItemTitle(position);
		TextView itemTitle = (TextView) view.findViewById(R.id.hamburger_item_title_textview);
		itemTitle.setText(title);

		return view;
	}

	private View initLayout(int position, ViewGroup parent)
	{
		View itemView;

		switch(_mode)
		{
			case ICON_MODE:
				itemView = _inflater.inflate(R.layout.item_hamburger_icon_list, parent, false);

				ImageView iconImageView = (ImageView) itemView.findViewById(R.id.hamburger_item_icons_image_view);
				// Needs an icon id at every title index: with 5 titles, the icon list must hold at
				// least 5 entries.
				Drawable icon = _context.getResources().getDrawable(_iconList.get(position));
				iconImageView.setImageDrawable(icon);

			break;
			case NO_ICON_MODE:
				itemView = _inflater.inflate(R.layout.item_hamburger_noicon_list, parent, false);

			break;

			default:
				itemView = _inflater.inflate(R.layout.item_hamburger_icon_list, parent, false);
			break;
		}//switch(_mode)

		return itemView;
	}

	private String getItemTitle(int position)
	{
		String title = _items.get(position);
		return title;
	}

	@Override
	public int getCount()
	{
		return _items.size();
	}

	public void setIconList(List<Integer> upperListIcons)
	{
		_iconList = upperListIcons;
	}
}
