/*
 * Contract that a TabbedView uses to build its tabs and pages: one tab view per group, plus
 * per-group item counts, a grid column count, and view-holder creation and binding.
 */
package com.renmetra.view.imagetabbedview;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface ITabbedViewAdapter<Holder extends RecyclerView.ViewHolder> {
    View getGroupCustomView(TabLayout tabLayout, int groupPosition);

    Holder onCreateViewHolder(ViewGroup parent, int viewType);
    void onBindViewHolder(Holder holder, int groupPosition, int position);

    int getGroupCount();
    int getItemCount(int groupPosition);
    int getContentSpanCount();
}
