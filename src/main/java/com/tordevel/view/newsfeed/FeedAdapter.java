/*
 * Feeds news posts to the feed view. It keeps its own list of NewsFeedItem and hands row typing
 * and model filling to FeedItemsFactory. Additions and replacements change the local list first
 * and then call the base class, so the base adapter's refresh reads the updated list. On
 * construction it registers on the default EventBus, so LikePostMessage events reach onEvent and
 * update the like state of the matching rows.
 */
package com.tordevel.view.newsfeed;

import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.FeedViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import savedcard.common.utils.eventbus.LikePostMessage;

public class FeedAdapter extends FeedViewAdapter<NewsFeedItem> {

    private List<NewsFeedItem> _items;

    public FeedAdapter(final List<NewsFeedItem> dataset) {
        _items = dataset;
        // From here on the default bus holds this adapter and delivers events to its onEvent
        // methods by message type.
        EventBus.getDefault().register(this);
    }

    @Override
    public ItemModel getDecoratedItem(final int position, final ItemModel item) {
        NewsFeedItem feedItem = _items.get(position);
        return FeedItemsFactory.getDecoratedItem(position, feedItem, item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty feed, giving 0 rows.
        int result = 0;
        if (_items != null) {
            result = _items.size();
        }
        return result;
    }

    @Override
    public ItemMode getItemType(final int position) {
        NewsFeedItem feedItem = _items.get(position);
        return FeedItemsFactory.getItemType(feedItem);
    }

    @Override
    public void setMoreData(final int offset, final List<NewsFeedItem> newData) {
        // New posts are appended at the end of the local list; the offset is passed only to the
        // base class.
        _items.addAll(newData);
        super.setMoreData(offset, newData);
    }

    @Override
    public void updateItem(final int position, final NewsFeedItem item) {
        _items.set(position, item);
        super.updateItem(position, item);
    }

    /**
     * The bus calls this for each posted LikePostMessage. It runs updateLikedItem, which changes
     * the held items and then calls updateItem for each match.
     */
    public void onEvent(final LikePostMessage message) {
        updateLikedItem(message);
    }

    private void updateLikedItem(final LikePostMessage message) {
        // Every row of the liked post, found by id, changes its like status and count in place and
        // is refreshed.
        for (int position = 0; position < _items.size(); position++) {
            NewsFeedItem item = _items.get(position);
            if (item.getId().equals(message.getId())) {
                item.getMyFive().setStatus(message.getLiked());
                item.getCounters().setFives(message.getItemLikes());
                updateItem(position, item);
            }
        }
    }
}
