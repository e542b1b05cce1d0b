/*
 * Binds a list of notification records to list rows using two row layouts: one with accept and
 * reject buttons for friend-invite notifications, and a plain one for the rest. getView reuses a
 * recycled row when one is given and caches its child views in a holder stored as the row's tag.
 * It then fills the image, texts and formatted time. Clicks on the invite buttons go through one
 * shared listener, which reads the row position from the button's tag and forwards it to the
 * listener passed at construction. The backing list is the caller's own and is grown or emptied in
 * place.
 */
package com.tordevel.controller.notification;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.Notification;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.greku.utils.Utils;

public class NotificationAdapter extends BaseAdapter
{

	private Context _context;
	private LayoutInflater inflater;

	private int layoutId;

	private ArrayList<Notification> items = null;

	// views
	static class NotificationHolder
	{
		ImageView img;
		TextView title;
		TextView subtitle;
		TextView time;

		ImageView acceptInvitationButton;
		ImageView rejectInvitationButton;

		/**
		 * Refreshed on every bind in initHolder, since a recycled row may be shown at a different
		 * position.
		 */
		int position;
	}

	/**
	 * getItemViewType returns these values, and they must stay within 0 to getViewTypeCount() - 1.
	 */
	private static final int TYPE_INVITATION = 0;
	private static final int TYPE_NORMAL = 1;

	private INotificationItemClickListener _notificationListener;

	public NotificationAdapter(Context context, int layoutResourceId, ArrayList<Notification> data, INotificationItemClickListener itemClickListener)
	{
		_context = context;
		// The context must be an Activity; otherwise this cast throws a ClassCastException.
		inflater = ((Activity) context).getLayoutInflater();
		layoutId = layoutResourceId;
		this.items = data;

		_notificationListener = itemClickListener;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Notification getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;

		NotificationHolder holder = null;
		Notification item = items.get(position);

		if (rowView == null)
		{
			// The type picks a layout only for new rows; the framework hands back convertViews of
			// the same view type, so recycled rows already have the matching layout.
			if (getItemViewType(position) == TYPE_INVITATION)
			{
				rowView = initLayout(parent, true);
			}
			else
			{
				rowView = initLayout(parent, false);
			}
		}

		holder = initHolder(rowView, position);

		initInviteButtons(holder, position);

		setNotificationImage(holder, item);
		initHolderTitleAndSubtitleAndDate(holder, item);

		return rowView;
	}

	private View initLayout(ViewGroup parent, boolean isInvite)
	{
		View rowView;

		if (!isInvite)
		{
			rowView = inflater.inflate(R.layout.item_notifications, parent, false);
		}
		else
		{
			rowView = inflater.inflate(R.layout.item_notifications_invite, parent, false);
		}

		return rowView;
	}

	private NotificationHolder initHolder(View rowView, int position)
	{
		// A freshly inflated row has no tag yet, so its views are looked up once and cached; later
		// binds of that row reuse the holder.
		NotificationHolder holder = (NotificationHolder) rowView.getTag();

		if (holder == null)
		{
			holder = getHolderView(rowView, position);

			rowView.setTag(holder);
		}

		holder.position = position;

		return holder;
	}

	private void setNotificationImage(NotificationHolder holder, Notification item)
	{
		Picasso.with(_context)
				.load(item.img)
				.fit()
				.placeholder(R.drawable.blank_user)
				.error(R.drawable.blank_user).into(holder.img);
	}

	private void initHolderTitleAndSubtitleAndDate(NotificationHolder holder, Notification item)
	{
		holder.title.setText(item.title);
		holder.subtitle.setText(item.subtitle);

		// Reformats the timestamp from year-first with dashes to day-first with dots, keeping the
		// time of day.
		holder.time.setText(Utils.formatDateFromString("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy, HH:mm:ss", item.time));
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		Notification item = items.get(position);

		// Only this exact type string yields the invitation row; any other value gives the plain
		// row.
		return (item.type.equals("friend.invite.added")) ? TYPE_INVITATION : TYPE_NORMAL;
	}

	private NotificationHolder getHolderView(View rowView, int position)
	{
		NotificationHolder holder = new NotificationHolder();
		holder.img = (ImageView) rowView.findViewById(R.id.notification_image);
		holder.title = (TextView) rowView.findViewById(R.id.notification_title);
		holder.subtitle = (TextView) rowView.findViewById(R.id.notification_subtitle);
		holder.time = (TextView) rowView.findViewById(R.id.notification_time);

		holder.img.setTag("");

		holder.acceptInvitationButton = (ImageView) rowView.findViewById(R.id.invite_accept_button);
		holder.rejectInvitationButton = (ImageView) rowView.findViewById(R.id.invite_reject_button);

		return holder;
	}

	private void initInviteButtons(NotificationHolder holder, int position)
	{
		// When the row's layout has no such buttons, findViewById left these fields null and there
		// is nothing to wire.
		if (holder.acceptInvitationButton == null || holder.rejectInvitationButton == null)
		{
			return;
		}

		// Storing the position on each button lets the single shared listener recover it, instead
		// of creating a listener per row.
		holder.acceptInvitationButton.setTag(position);
		holder.rejectInvitationButton.setTag(position);

		holder.acceptInvitationButton.setOnClickListener(_itemClickListener);
		holder.rejectInvitationButton.setOnClickListener(_itemClickListener);
	}

	private View.OnClickListener _itemClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Reads back the Integer tag set in initInviteButtons.
			int position = (Integer) v.getTag();
			_notificationListener.notificationClickedItem(v, position);
		}
	};

	public void addNewItems(ArrayList<Notification> newItems)
	{
		items.addAll(newItems);
	}

	public void clear()
	{
		items.clear();
	}
}
