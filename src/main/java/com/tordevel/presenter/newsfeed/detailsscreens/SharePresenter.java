/*
 * Sends a share request whenever the share screen's listener fires, passing the post id, the
 * user's text and a fixed value of 1 to the share interactor. The details screen closes only when
 * the interactor reports success. Both anonymous objects are created as fields but use the view
 * and interactor that the constructor assigns.
 */
package com.tordevel.presenter.newsfeed.detailsscreens;

import com.tordevel.data.interactors.share.IShareCallback;
import com.tordevel.data.interactors.share.IShareInteractor;
import com.tordevel.data.interactors.share.ShareResponse;
import com.tordevel.view.newsfeed.detailsscreen.IFeedDetailsView;
import com.renmetra.feedview.view.share.ShareClickListener;

public class SharePresenter implements ISharePresenter {

    private IFeedDetailsView _feedDetailsView;
    private ShareClickListener _shareClickListener = new ShareClickListener() {
        @Override
        public void onShareClicked(String postId, String text) {
            // The interactor and callback fields are read when the click happens, not when this
            // listener is created. That is why the constructor's assignment is visible here even
            // though the interactor field is declared below the listener.
            _shareInteractor.sharePost(postId, text, 1, _shareCallback);
        }
    };
    private IShareInteractor _shareInteractor;
    private IShareCallback _shareCallback = new IShareCallback() {
        @Override
        public void onSuccess(ShareResponse shareResponse) {
            _feedDetailsView.closeScreen();
        }

        @Override
        public void onError() {
        }
    };

    public SharePresenter(IFeedDetailsView feedDetailsView, IShareInteractor shareInteractor) {
        _feedDetailsView = feedDetailsView;
        _shareInteractor = shareInteractor;
    }

    @Override
    public ShareClickListener getShareClickListener() {
        return _shareClickListener;
    }

}
