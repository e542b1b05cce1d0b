/*
 * Pager adapter that turns each group of an ITabbedViewAdapter into one page. The page is a
 * RecyclerView laid out as a grid with the adapter's span count and fed by an
 * InternalRecyclerAdapter fixed to that group.
 */
package com.renmetra.view.imagetabbedview;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class InternalPagerAdapter extends PagerAdapter {

    /**
     * Read once in the constructor, so later changes to the group count do not reach the pager.
     */
    int _groupCount;
    ITabbedViewAdapter _imageTabbedViewAdapter;

    public InternalPagerAdapter(ITabbedViewAdapter<? extends RecyclerView.ViewHolder> imageTabbedViewAdapter) {
        _imageTabbedViewAdapter = imageTabbedViewAdapter;
        _groupCount = _imageTabbedViewAdapter.getGroupCount();
    }

    @Override
    public int getCount() {
        return _groupCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its RecyclerView itself, which instantiateItem both adds to the
        // container and returns.
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recycler = new RecyclerView(container.getContext());

        recycler.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(container.getContext(), _imageTabbedViewAdapter.getContentSpanCount());
        recycler.setLayoutManager(gridLayoutManager);

        InternalRecyclerAdapter internalRecyclerAdapter = new InternalRecyclerAdapter(_imageTabbedViewAdapter, position);
        recycler.setAdapter(internalRecyclerAdapter);

        container.addView(recycler);

        return recycler;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the RecyclerView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
