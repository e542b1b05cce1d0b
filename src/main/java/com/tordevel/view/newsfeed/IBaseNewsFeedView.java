/*
 * Actions a news feed screen must provide: like and dislike animations on a given image view, and
 * opening user, book, post or share screens.
 */
package com.tordevel.view.newsfeed;

import android.widget.ImageView;

import com.tordevel.model.User;
import com.renmetra.feedview.model.ItemModel;

public interface IBaseNewsFeedView {

    void showDislikeAnimation(final ImageView imageView);

    void showLikeAnimation(final ImageView imageView);

    void showUserScreen(final User user);

    void showBookScreen(final ItemModel item);

    void showFeedItemScreen(final ItemModel item);

    void showShareItemScreen(final ItemModel item);
}
