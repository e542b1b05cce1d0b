/*
 * Builds one pager page for each theme: a centred frame holding the theme's cover, loaded by
 * Picasso, with a lock icon on top when the theme is locked. The frame returned from
 * instantiateItem is also the key object for that page, so isViewFromObject compares by identity
 * and destroyItem removes the object as a view.
 */
package com.tordevel.view.card.cover;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordevel.R;
import com.tordevel.model.card.Theme;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CoversPagerAdapter extends PagerAdapter {

	/**
	 * Held as given, not copied, so the count and the pages follow the list as it is whenever the
	 * pager asks.
	 */
	private List<Theme> _themes;

	public CoversPagerAdapter(List<Theme> themes) {
		_themes = themes;
	}

	@Override
	public int getCount() {
		return _themes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout view = new FrameLayout(container.getContext());
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;

		ImageView imageView = new ImageView(container.getContext());

		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setAdjustViewBounds(true);
		int padding = container.getContext().getResources().getDimensionPixelSize(R.dimen.covers_chooser_image_padding);
		// Padding is applied only on the sides, leaving a gap between neighbouring covers.
		imageView.setPadding(padding, 0, padding, 0);


		Picasso.with(container.getContext())
				.load(_themes.get(position).getAndroidCover())
				.into(imageView);

		view.addView(imageView);

		// Only the exact string "false" marks a locked theme; any other status shows no lock.
		if (_themes.get(position).getUnlocked().getStatus().equals("false")) {
			ImageView lockImageView = new ImageView(container.getContext());
			int size = container.getContext().getResources().getDimensionPixelSize(R.dimen.covers_chooser_lock_size);
			// A fixed square, centred, and added after the cover so it is drawn on top.
			lockImageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));

			((FrameLayout.LayoutParams) lockImageView.getLayoutParams()).gravity = Gravity.CENTER;
			lockImageView.setAdjustViewBounds(true);

			lockImageView.setImageResource(R.drawable.ic_lock);

			view.addView(lockImageView);
		}

		// The adapter must add the page to the container itself before returning it.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
