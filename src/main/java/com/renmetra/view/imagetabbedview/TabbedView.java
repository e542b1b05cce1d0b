/*
 * LinearLayout that stacks a TabLayout, an optional split view and a ViewPager vertically, all
 * built from an ITabbedViewAdapter. Nothing is created until setAdapter, which discards any
 * previous children and rebuilds the whole view. setCustomSplitView must therefore be called
 * before setAdapter, and getTabLayout and getViewPager return null until setAdapter has run.
 */
package com.renmetra.view.imagetabbedview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabbedView extends LinearLayout {

    ITabbedViewAdapter<? extends RecyclerView.ViewHolder> _imageTabbedViewAdapter;
    PagerAdapter _pagerAdapter;

    TabLayout _tabLayout;
    ViewPager _viewPager;

    private View _customSplitView;

    public TabbedView(Context context) {
        super(context);
    }

    public TabbedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void init() {
        setOrientation(VERTICAL);
        // Clears the views from an earlier setAdapter call, so a rebuild does not add them twice.
        removeAllViews();

        // The pager and its adapter must exist before setupTabs, because setupWithViewPager
        // creates one tab per pager page.
        setupViewPager();
        setupTabs();

        addView(_tabLayout);
        if (_customSplitView != null) addView(_customSplitView);
        addView(_viewPager);
    }

    private void setupViewPager() {
        _viewPager = new ViewPager(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _viewPager.setLayoutParams(layoutParams);

        _pagerAdapter = new InternalPagerAdapter(_imageTabbedViewAdapter);
        _viewPager.setAdapter(_pagerAdapter);
    }

    private void setupTabs() {
        _tabLayout = new TabLayout(getContext());
        _tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _tabLayout.setupWithViewPager(_viewPager);

        // setupWithViewPager has already created the tabs. Each tab then gets the adapter's custom
        // view for its group in place of the default title.
        for (int i = 0; i < _imageTabbedViewAdapter.getGroupCount(); i++) {
            TabLayout.Tab tab = _tabLayout.getTabAt(i);
            if (tab != null) {
                View v = _imageTabbedViewAdapter.getGroupCustomView(_tabLayout, i);

                tab.setCustomView(v);
            }
        }
    }

    public void setAdapter(ITabbedViewAdapter<? extends RecyclerView.ViewHolder> imageTabbedViewAdapter) {
        _imageTabbedViewAdapter = imageTabbedViewAdapter;
        init();
    }

    public TabLayout getTabLayout() {
        return _tabLayout;
    }

    /**
     * Takes effect only at the next setAdapter, because init is where this view is added.
     */
    public void setCustomSplitView(View view) {
        _customSplitView = view;
    }

    public ViewPager getViewPager() {
        return _viewPager;
    }

}
