/*
 * Shows photos as square thumbnails sized by a width fixed at construction, and opens a large view
 * of the one tapped. Each bind loads the thumb URL if present, else the img URL, else shows a
 * blank drawable, first cancelling the row's running ImageProxy. The thumbnail's tag holds its row
 * position; the shared click handler passes it to showBig on the FriendFoto given or, when that is
 * null, on the UserGalleryActivity. With both null a tap does nothing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.ImageFile;
import com.tordevel.proxy.ImageProxy;
import com.tordevel.view.UserGalleryActivity;
import com.tordevel.view.friend.FriendFoto;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends ArrayAdapter<ImageFile> {
	private ArrayList<ImageFile> items = new ArrayList<ImageFile>();

	private LayoutInflater inflater;
	private int layoutId;
	private int imageWidth;
	private FriendFoto _friendFoto;
	private UserGalleryActivity _userGalleryActivity;

	@SuppressWarnings("unused")
	private static final String TAG = PhotoGalleryAdapter.class.getSimpleName();

	public PhotoGalleryAdapter(Context context, int layoutResourceId,
			ArrayList<ImageFile> data, int width, FriendFoto friendFoto, 
			UserGalleryActivity userGalleryActivity) {
		super(context, layoutResourceId, data);
		this.inflater = ((Activity) context).getLayoutInflater();
		this.layoutId = layoutResourceId;
		this.items = data;
		this.imageWidth = width;
		this._friendFoto = friendFoto;
		this._userGalleryActivity = userGalleryActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PhotoHolder holder = null;

		if (row == null) {
			row = inflater.inflate(this.layoutId, parent, false);

			holder = new PhotoHolder();

			holder.photo_thumb = (ImageView) row.findViewById(R.id.photo_thumb);
			// Both sides take the constructor's width, so a width of 240 gives a 240 by 240
			// thumbnail.
			holder.photo_thumb.setLayoutParams(new LinearLayout.LayoutParams(
					this.imageWidth, this.imageWidth));
			// One handler serves all rows; it finds the photo through the position tag set at the
			// end of getView.
			holder.photo_thumb.setOnClickListener(this.imageClickHandler);

			row.setTag(holder);
		} else {
			holder = (PhotoHolder) row.getTag();
		}

		ImageFile imageFile = this.items.get(position);

		// thumb takes precedence over img; both must be non-null because isEmpty is called on
		// them.
		if (imageFile.thumb.isEmpty() == false) {
			if (imageFile.thumb.equals(holder.imageFile) == false) {
				if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
	            	holder.imageProxy.cancel(true);
	            }

				// A fresh task per load, since a task that has started can't be executed again.
				holder.imageProxy = new ImageProxy(this.getContext(), holder.photo_thumb,
						R.drawable.img_blank, false);

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) // up to 3.1
					holder.imageProxy.execute("" + imageFile.thumb);
				else
					holder.imageProxy.executeOnExecutor(
							ImageProxy.THREAD_POOL_EXECUTOR, ""
									+ imageFile.thumb);
			}
		} else if (imageFile.img.isEmpty() == false) {
			if (imageFile.img.equals(holder.imageFile) == false) {
				if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
	            	holder.imageProxy.cancel(true);
	            }

				holder.imageProxy = new ImageProxy(this.getContext(), holder.photo_thumb, R.drawable.img_blank, false);

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) // up to 3.1
					holder.imageProxy.execute("" + imageFile.img);
				else
					holder.imageProxy.executeOnExecutor(
							ImageProxy.THREAD_POOL_EXECUTOR, "" + imageFile.img);
			}
		} else {
			if (holder.imageProxy != null && holder.imageProxy.isCancelled() == false) {
            	holder.imageProxy.cancel(true);
            }

			// With neither URL, the blank image replaces whatever the recycled row showed.
			holder.photo_thumb.setImageResource(R.drawable.img_blank);
		}

		// Set on every bind, not only at inflation, because a recycled view must report its new
		// position when tapped.
		holder.photo_thumb.setTag(position);

		return row;
	}

	static class PhotoHolder {
		ImageView photo_thumb;
		TextView full_name;
		ImageView ico;
		ImageProxy imageProxy;
		String imageFile = "";
	}

	/*
	 * Listeners
	 */
	View.OnClickListener imageClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast holds because getView stores an Integer before the row is shown.
			int position = (Integer) v.getTag();

			if (_friendFoto != null) {
				_friendFoto.showBig(position);
			} else if (_userGalleryActivity != null) {
				_userGalleryActivity.showBig(position);
			}
		}
	};
}
