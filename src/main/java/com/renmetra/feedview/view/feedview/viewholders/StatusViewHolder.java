/*
 * Adds a status text view to the base row holder and makes taps on that text report ITEM, with the
 * text view as the source.
 */
package com.renmetra.feedview.view.feedview.viewholders;

import android.view.View;

import com.renmetra.feedview.R;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.whallatextview.WhallaTextView;

public class StatusViewHolder extends BaseViewHolder {

    public WhallaTextView status;

    private View.OnClickListener _onStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClickListener.onItemClicked(view, position, itemModel, ClickedItemType.ITEM);
        }
    };

    public StatusViewHolder(View v, int itemWidth, OnItemClickListener onItemClickListener) {
        super(v, itemWidth, onItemClickListener);
        status = (WhallaTextView) v.findViewById(R.id.feed_item_status_text);

        // Set after the base constructor has wired the header and footer. The status id must be
        // present in the layout, because the lookup result is not checked.
        status.setOnClickListener(_onStatusClickListener);
    }
}
