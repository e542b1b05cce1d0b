/*
 * Contract through which a comments details screen gets its click listeners from the presenter and
 * supplies the listener used to refresh the displayed feed item.
 */
package com.tordevel.presenter.newsfeed.detailsscreens;

import com.renmetra.feedview.view.comments.OnCommentClickListener;
import com.renmetra.feedview.view.comments.OnCommentUserClickListener;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.feedview.view.itemscreen.IUpdateFeedItemListener;

public interface ICommentsPresenter {
    OnCommentClickListener getOnCommentClickListner();

    void setUpdateFeedItemListener(IUpdateFeedItemListener updateFeedItemListener);

    OnItemClickListener getOnItemClickListener();

    OnCommentUserClickListener getOnCommentUserClickListener();
}
