/*
 * Callback receiving the clicked view, an int, the ItemModel and the ClickedItemType of a click.
 */
package com.renmetra.feedview.view.feedview;

import android.view.View;

import com.renmetra.feedview.model.ItemModel;

public interface OnItemClickListener {
    void onItemClicked(View v, int clickedItem, ItemModel model, ClickedItemType itemType);
}
