package com.renmetra.feedview.view.feedview;

import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;

import java.util.List;

/**
 * Implemented by the client. Pass it to FeedView.setAdapter before calling setMoreData or
 * updateItem, since _adapter is only set there.
 */
public abstract class FeedViewAdapter<T> {

    private BaseFeedViewAdapter _adapter;

    /**
     * Get item mode at item.
     *
     * @param i item at adapter
     * @return type of item
     */
    public abstract ItemMode getItemType(int i);

    /**
     * Return decorated {@link ItemModel}, based on item type.
     *
     * @param itemPosition position of item
     * @param itemModel {@link ItemModel} which users decorate
     * @return decorated {@link ItemModel}
     */
    public abstract ItemModel getDecoratedItem(int itemPosition, ItemModel itemModel);

    /**
     * Number of items in feed view.
     *
     * @return feed view item count
     */
    public abstract int getItemCount();

    /**
     * Notify about more data loaded for the given page.
     *
     * @param page page number.
     * @param moreItems more items.
     */
    public void setMoreData(int page, List<T> moreItems) {
        // Reports the new rows as a range at the end. The client appends them before calling this,
        // so getItemCount already includes them.
        _adapter.notifyItemRangeInserted(getItemCount() - moreItems.size(), moreItems.size());
    }

    /**
     * Save {@link android.support.v7.widget.RecyclerView.Adapter} item.
     * @param recyclerViewAdapter {@link android.support.v7.widget.RecyclerView.Adapter}
     */
    void setupRecyclerAdapter(BaseFeedViewAdapter recyclerViewAdapter) {
        _adapter = recyclerViewAdapter;
    }

    public void updateItem(int position, T updatedItem) {
        // Only redraws the row. getDecoratedItem must already return the new content.
        _adapter.notifyItemChanged(position);
    }
}
