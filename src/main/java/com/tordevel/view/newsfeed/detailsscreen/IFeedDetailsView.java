/*
 * Contract a detail screen offers its presenters: the shared news-feed calls, item refresh,
 * closing, and access to its activity and root view.
 */
package com.tordevel.view.newsfeed.detailsscreen;

import android.app.Activity;
import android.view.View;

import com.tordevel.view.newsfeed.IBaseNewsFeedView;
import com.renmetra.feedview.model.ItemModel;

public interface IFeedDetailsView extends IBaseNewsFeedView {
    void updateScreen(ItemModel itemModel);

    void closeScreen();

    Activity getActivity();

    View getView();
}
