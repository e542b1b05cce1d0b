/*
 * Adds the data and control calls a feed presenter makes on its view: replacing, appending and
 * updating posts, scrolling to the top, showing the connection error, and opening a user by
 * numeric id.
 */
package com.tordevel.view.newsfeed;

import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.presenter.newsfeed.INewsFeedPresenter;

import java.util.List;

public interface INewsFeedView extends IBaseNewsFeedView {

    void setData(List<NewsFeedItem> data);

    void scrollToTop();

    void setMoreData(List<NewsFeedItem> newData);

    void updateItem(final int position, final NewsFeedItem item);

    void showInternetError(int visibility);

    void setPresenter(INewsFeedPresenter presenter);

    void showUserScreen(final int userId);

}
