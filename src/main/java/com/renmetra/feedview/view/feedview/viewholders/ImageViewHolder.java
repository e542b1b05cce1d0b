/*
 * Adds status text, an image and a surrounding status item to the base row holder, and makes taps
 * on the status text report ITEM.
 */
package com.renmetra.feedview.view.feedview.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.renmetra.feedview.R;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.whallatextview.WhallaTextView;

public class ImageViewHolder extends BaseViewHolder {

    public WhallaTextView status;
    public ImageView image;
    public View statusItem;

    public int imageMargin;
    private View.OnClickListener _onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the base whole-row listener, this reports the tapped status view rather than
            // itemView, and always as ITEM, even for a shared post.
            onItemClickListener.onItemClicked(view, position, itemModel, ClickedItemType.ITEM);
        }
    };

    public ImageViewHolder(View v, int itemWidth, int imageMargin, OnItemClickListener onItemClickListener) {
        super(v, itemWidth, onItemClickListener);
        // Stored as given, alongside itemWidth, for whoever binds this holder.
        this.imageMargin = imageMargin;
        status = (WhallaTextView) v.findViewById(R.id.feed_item_status_text);
        image = (ImageView) v.findViewById(R.id.feed_item_image);

        statusItem = v.findViewById(R.id.status_description_item);

        status.setOnClickListener(_onStatusClickListener);
    }
}
