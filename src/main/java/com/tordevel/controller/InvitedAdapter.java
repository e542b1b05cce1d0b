/*
 * Shows invited users as rows with an image, name, book name, a check icon and an accept button.
 * getView recycles rows through FriendHolder in the row tag, and the image view's tag keeps the
 * URL last requested, so a row rebound with the same URL starts no new download. Whether
 * enteredBookId is above 0 picks both the image frame and which of the accept button and check
 * icon appear.
 */
package com.tordevel.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.User;
import com.tordevel.proxy.ImageProxy;

import java.util.ArrayList;

import pl.greku.utils.Utils;

public class InvitedAdapter extends ArrayAdapter<User> {
	private ArrayList<User> items = null;

	private Context _context = null;
	private LayoutInflater inflater;
	private int layoutId;

	@SuppressWarnings("unused")
	private static final String TAG = EnteredAdapter.class.getSimpleName();

	public InvitedAdapter(Context context, int layoutResourceId,
			ArrayList<User> data) {
		super(context, layoutResourceId, data);
		this._context = context;
		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.items = data;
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
			holder.status = (ImageView) row.findViewById(R.id.friend_status_ico);
			holder.friends_book_name = (TextView) row.findViewById(R.id.friends_book_name);
			// Visible for every row; the text set below decides what it shows.
			holder.friends_book_name.setVisibility(View.VISIBLE);
			holder.button_reject_invitation = (Button) row.findViewById(R.id.button_reject_invitation);
			holder.button_accept_invitation = (Button) row.findViewById(R.id.button_accept_invitation);
			holder.button_goto = (Button) row.findViewById(R.id.button_goto);

			holder.img.setTag("");

			row.setTag(holder);
		} else {
			holder = (FriendHolder) row.getTag();
		}

		User item = this.items.get(position);

		if (!"".equals(item.img)) {
			String img = (String) holder.img.getTag();
			if (img.equals(item.img) == false) {
				// Set before any work, so a later bind with this URL skips the styling and loading
				// below.
				holder.img.setTag(item.img);

				if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
	            	holder.imageProxy.cancel(true);
	            }
				
				// Sizes here are given in dp and passed through Utils.dp2px with this context.
				int pad_dp6 = Utils.dp2px(_context, 6);
				int pad_dp9 = Utils.dp2px(_context, 9);
				
				// Width, height and margins start at 0 and are overwritten in both branches.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
				
				// Book entries get a 79 by 109 dp image aligned to the top start on a shadow
				// background, with 6 dp padding at the right and bottom and 6 dp margins all
				// round; the fourth ImageProxy argument is false here and true for plain users.
				if (item.enteredBookId > 0) {
					holder.imageProxy = new ImageProxy(this.getContext(), holder.img, R.drawable.blank, false);
					
					holder.img.setBackgroundResource(R.drawable.shadow);
					holder.img.setScaleType(ImageView.ScaleType.FIT_START);
					holder.img.setPadding(0, 0, pad_dp6, pad_dp6);
					
					params.width = Utils.dp2px(_context, 79);
					params.height = Utils.dp2px(_context, 109);
					
					params.leftMargin = pad_dp6;
					params.topMargin = pad_dp6;
					params.rightMargin = pad_dp6;
					params.bottomMargin = pad_dp6;
				} else {
					// Plain users get a 70 by 70 dp centred image with no background, 6 dp padding
					// on all sides and no margins, so a recycled book row loses its shadow and
					// margins.
					holder.imageProxy = new ImageProxy(this.getContext(), holder.img, R.drawable.blank, true);
					
					holder.img.setBackgroundResource(0);
					holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
					params.width = Utils.dp2px(_context, 70);
					params.height = Utils.dp2px(_context, 70);
							
					holder.img.setPadding(pad_dp6, pad_dp6, pad_dp6, pad_dp6);
					
					params.leftMargin = 0;
					params.topMargin = 0;
					params.rightMargin = 0;
					params.bottomMargin = 0;
				}

				// requestLayout makes the new size apply to a row that has already been laid out.
				holder.img.setLayoutParams(params);
				holder.img.requestLayout();
				
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) // up to 3.1
					holder.imageProxy.execute("" + item.img);
				else
					holder.imageProxy.executeOnExecutor(ImageProxy.THREAD_POOL_EXECUTOR, "" + item.img);
			}
		} else {
			if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
            	holder.imageProxy.cancel(true);
            }

			holder.img.setTag("");
			// Placeholder for users without an image, replacing whatever the recycled row showed.
			holder.img.setImageResource(R.drawable.blank);
		}

		holder.full_name.setText(item.first_name + " " + item.last_name);

		// enteredBookName must be non-null; when empty the text is cleared so a recycled row shows
		// no old book.
		if (item.enteredBookName.isEmpty()) {
			holder.friends_book_name.setText("");
		} else {
			holder.friends_book_name.setText("- " + item.enteredBookName);
		}
		
		// For a book entry the accept button is always hidden, and the check shows only for status
		// "entered".
		if (item.enteredBookId > 0) {
			holder.button_accept_invitation.setVisibility(View.GONE);
			
			if (item.inviteStatus.equals("entered")) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setImageResource(R.drawable.ic_ok);
			} else {
				holder.status.setVisibility(View.GONE);
			}
		} else {
			// For plain invitations, "accepted" shows the check, "rejected" shows neither, and any
			// other status leaves only the accept button; both views are set in every branch so
			// nothing carries over from a recycled row.
			if (item.inviteStatus.equals("accepted")) {
				holder.button_accept_invitation.setVisibility(View.GONE);
				
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setImageResource(R.drawable.ic_ok);
			} else if (item.inviteStatus.equals("rejected")) {
				holder.button_accept_invitation.setVisibility(View.GONE);
				
				holder.status.setVisibility(View.GONE);
			} else {
				holder.button_accept_invitation.setVisibility(View.VISIBLE);
				
				holder.status.setVisibility(View.GONE);
			}
		}
		
		return row;
	}

	static class FriendHolder {
		ImageView img;
		TextView full_name;
		ImageView status;
		TextView friends_book_name;
		Button button_reject_invitation;
		Button button_accept_invitation;
		Button button_goto;
		ImageProxy imageProxy;
	}
}
