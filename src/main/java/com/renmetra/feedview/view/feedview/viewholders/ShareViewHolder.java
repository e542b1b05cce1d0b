/*
 * Extends the base row holder with a share description and a container ViewGroup that binding code
 * can fill with the shared content. Taps on the description report ITEM.
 */
package com.renmetra.feedview.view.feedview.viewholders;

import android.view.View;
import android.view.ViewGroup;

import com.renmetra.feedview.R;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.whallatextview.WhallaTextView;

public class ShareViewHolder extends BaseViewHolder {

    public WhallaTextView shareDescription;
    public ViewGroup shareContainer;
    public View statusItem;

    private View.OnClickListener _onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the description view itself, not itemView, and ITEM regardless of
            // isSharedPost, unlike the base whole-row listener.
            onItemClickListener.onItemClicked(view, position, itemModel, ClickedItemType.ITEM);
        }
    };

    public ShareViewHolder(View v, int itemWidth, OnItemClickListener onItemClickListener) {
        super(v, itemWidth, onItemClickListener);
        shareDescription = (WhallaTextView) v.findViewById(R.id.feed_item_share_description);
        // Cast to ViewGroup so that child views can be added to it; if the view with this id is
        // not a ViewGroup, construction throws ClassCastException.
        shareContainer = (ViewGroup) v.findViewById(R.id.share_content_container);
        statusItem = v.findViewById(R.id.status_description_item);

        shareDescription.setOnClickListener(_onStatusClickListener);
    }
}
