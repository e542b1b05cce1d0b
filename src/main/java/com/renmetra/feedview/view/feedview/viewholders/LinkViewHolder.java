/*
 * Extends the base row holder with status text, a link, an image and a status item. The link text
 * handles taps on its own spans, and taps on the status text report ITEM.
 */
package com.renmetra.feedview.view.feedview.viewholders;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.feedview.R;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.whallatextview.WhallaTextView;

public class LinkViewHolder extends BaseViewHolder {

    public WhallaTextView status;
    public TextView link;
    public ImageView image;
    public View statusItem;

    private View.OnClickListener _onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClickListener.onItemClicked(view, position, itemModel, ClickedItemType.ITEM);
        }
    };

    public LinkViewHolder(View v, int itemWidth, OnItemClickListener onItemClickListener) {
        super(v, itemWidth, onItemClickListener);
        status = (WhallaTextView) v.findViewById(R.id.feed_item_status_text);
        link = (TextView) v.findViewById(R.id.feed_item_link);
        // LinkMovementMethod lets taps on clickable spans in the link text open them instead of
        // being ignored.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        image = (ImageView) v.findViewById(R.id.feed_item_image);
        statusItem = v.findViewById(R.id.status_description_item);

        // The status text id must exist in the layout, because the lookup result is used here
        // without a null check.
        status.setOnClickListener(_onStatusClickListener);
    }
}
