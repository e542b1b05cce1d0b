/*
 * Bridges a RecyclerView to a client FeedViewAdapter, reading counts, view types and item data
 * from the client. View types are ItemMode ids, which are turned back into an ItemMode to pick a
 * holder from ViewHolderFactory. On bind, a fresh ItemModel is decorated by the client and handed
 * to ViewHolderContentDecorator to fill the holder.
 */
package com.renmetra.feedview.view.feedview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.factory.ViewHolderContentDecorator;
import com.renmetra.feedview.view.feedview.factory.ViewHolderFactory;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;

class BaseFeedViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;

    private FeedViewAdapter _feedViewAdapter;

    private int perPage;

    private OnItemClickListener _onItemClickListener;

    public BaseFeedViewAdapter() {
    }

    public BaseFeedViewAdapter(OnItemClickListener onItemClickListener) {
        this._onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept because onBindViewHolder reuses it; a holder is created
        // before any bind.
        context = parent.getContext();

        ItemMode mode = ItemMode.getModeForInt(viewType);

        // The click listener is handed over at creation, so holders built before
        // setOnItemClickListener keep the earlier listener.
        return ViewHolderFactory.getCardViewViewHolder(context, parent, mode, _onItemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        ItemModel model = getModel(position);

        ViewHolderContentDecorator.decorateViewHolder(context, holder, model, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Stays zero until a FeedViewAdapter is set, so the client lookups that skip the null
        // check are not reached before then.
        int result = 0;

        if (_feedViewAdapter != null) {
                result = _feedViewAdapter.getItemCount();
            }

        return result;
    }

    @Override
    public int getItemViewType(int position) {

        ItemMode mode = _feedViewAdapter.getItemType(position);

        return mode.getTypeId();
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public ItemModel getModel(int position) {
        ItemModel model = new ItemModel();

        model = _feedViewAdapter.getDecoratedItem(position, model);

        return model;
    }

    public void setFeedViewAdapter(FeedViewAdapter feedViewAdapter) {
        this._feedViewAdapter = feedViewAdapter;
        // The client gets this adapter back so that its setMoreData and updateItem notifications
        // reach the RecyclerView.
        feedViewAdapter.setupRecyclerAdapter(this);

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this._onItemClickListener = onItemClickListener;
    }
}
