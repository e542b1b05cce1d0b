/*
 * A FrameLayout that hosts a SuperRecyclerView list fed by BaseFeedViewAdapter and tracks the page
 * number for paged loading. A progress indicator shows until setAdapter connects a client
 * FeedViewAdapter. Scrolling near the end increments the page and asks the OnMoreListener for it.
 * A swipe refresh or a tap on the no-internet view resets the page to 1 and asks the
 * OnRefreshListener for fresh data.
 */
package com.renmetra.feedview.view.feedview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renmetra.feedview.R;

public class FeedView extends FrameLayout {

    /**
     * Tells setupMoreListener how close to the end of the list scrolling must get before more data
     * is requested.
     */
    private static final int ITEMS_BEFORE_LOADING_MORE = 1;

    private SuperRecyclerView _recyclerView;

    private BaseFeedViewAdapter _feedViewAdapter;

    private OnRefreshListener _refreshListener;

    private OnMoreListener _moreListener;

    private View _noInternetView;

    private int _page;

    private SwipeRefreshLayout.OnRefreshListener _onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    private com.malinskiy.superrecyclerview.OnMoreListener _onMoreListener = new com.malinskiy.superrecyclerview.OnMoreListener() {
        @Override
        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
            // The page advances even when no OnMoreListener is set.
            _page++;

            if (_moreListener != null) {
                _moreListener.requestMoreData(_page);
            }
        }
    };

    private View.OnClickListener _onNoInternetViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshData();
        }
    };

    public FeedView(Context context) {
        super(context);

        initView();
    }

    public FeedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public FeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        _page = 1;

        // The layout is inflated without attaching it, then added to this view at the end of
        // initView.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.recycler_view, this, false);

        _recyclerView = (SuperRecyclerView) view.findViewById(R.id.list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        _recyclerView.setLayoutManager(layoutManager);

        _feedViewAdapter = new BaseFeedViewAdapter();

        _recyclerView.setAdapter(_feedViewAdapter);
        // The progress indicator stays until setAdapter calls showRecycler.
        _recyclerView.showProgress();

        ((SimpleItemAnimator)_recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        _noInternetView = view.findViewById(R.id.no_internet_view);
        _noInternetView.setOnClickListener(_onNoInternetViewClickListener);

        this.addView(view);
    }

    public void setAdapter(FeedViewAdapter feedViewAdapter) {
        _recyclerView.showRecycler();
        // The list is shown before the client is attached, and attaching it triggers a full
        // data-set change notification.
        _feedViewAdapter.setFeedViewAdapter(feedViewAdapter);
    }

    /**
     * The page counter starts at 1, so the first request for more data asks for page 2.
     */
    public void setMoreListener(OnMoreListener moreListener, int perPageCount) {
        _moreListener = moreListener;
        _feedViewAdapter.setPerPage(perPageCount);

        _recyclerView.setupMoreListener(_onMoreListener, ITEMS_BEFORE_LOADING_MORE);
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this._refreshListener = refreshListener;
        // The internal listener wired here resets the page before calling the client; a tap on the
        // no-internet view takes the same path.
        _recyclerView.setRefreshListener(_onRefreshListener);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Holders already created keep the listener they were given when they were built.
        _feedViewAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void scrollToTop() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) _recyclerView.getRecyclerView()
                .getLayoutManager();

        linearLayoutManager.smoothScrollToPosition(_recyclerView.getRecyclerView(), null, 0);
    }

    public void showNoInternetView(int visibility) {
        // Any value other than VISIBLE, INVISIBLE included, hides the view with GONE so that it
        // takes no space.
        if(visibility == View.VISIBLE) {
            _noInternetView.setVisibility(View.VISIBLE);
        } else {
            _noInternetView.setVisibility(View.GONE);
        }
    }


    private void refreshData() {
        // Without a refresh listener nothing happens, and the page is not reset.
        if (_refreshListener != null) {
            _page = 1;
            _refreshListener.refreshNewData();
        }
    }
}
