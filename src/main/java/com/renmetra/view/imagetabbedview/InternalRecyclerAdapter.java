/*
 * Adapts the two-level ITabbedViewAdapter to a plain RecyclerView adapter for one group. Counts
 * and binds are forwarded with the stored group position, so position 3 on the page of group 2
 * binds item 3 of group 2.
 */
package com.renmetra.view.imagetabbedview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class InternalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ITabbedViewAdapter _imageTabbedViewAdapter;
    private int _groupPosition;

    public InternalRecyclerAdapter(ITabbedViewAdapter imageTabbedViewAdapter, int groupPosition) {
        _imageTabbedViewAdapter = imageTabbedViewAdapter;
        _groupPosition = groupPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation does not depend on the group and is passed through unchanged.
        return _imageTabbedViewAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        _imageTabbedViewAdapter.onBindViewHolder(holder, _groupPosition, position);
    }

    @Override
    public int getItemCount() {
        return _imageTabbedViewAdapter.getItemCount(_groupPosition);
    }
}
