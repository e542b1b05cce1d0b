/*
 * Exposes the listener that a share screen uses to submit a share.
 */
package com.tordevel.presenter.newsfeed.detailsscreens;

import com.renmetra.feedview.view.share.ShareClickListener;

public interface ISharePresenter {
    ShareClickListener getShareClickListener();
}
