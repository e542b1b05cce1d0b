/*
 * Turns the status menu's four add buttons into add-status requests on the dialog presenter, one
 * StatusLayoutType each, and passes view destruction on to it. It keeps no state besides that
 * presenter.
 */
package com.tordevel.presenter.newsfeed;

import com.tordevel.view.newsfeed.newsfeedstatus.StatusLayoutType;

public class NewsFeedStatusPresenter implements INewsFeedStatusPresenter {

    INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;

    public NewsFeedStatusPresenter(INewsFeedStatusDialogPresenter newsFeedStatusDialogPresenter) {
        _newsFeedStatusDialogPresenter = newsFeedStatusDialogPresenter;
    }


    @Override
    public void onAddSentenceClick() {
        // The dialog presenter bundles the type and switches to the add-status page.
        _newsFeedStatusDialogPresenter.onAddStatusCLick(StatusLayoutType.SENTENCE);
    }

    @Override
    public void onAddBookClick() {
        _newsFeedStatusDialogPresenter.onAddStatusCLick(StatusLayoutType.BOOK);

    }

    @Override
    public void onAddPhotoClick() {
        _newsFeedStatusDialogPresenter.onAddStatusCLick(StatusLayoutType.PHOTO);
    }

    @Override
    public void onAddLinkCLick() {
        _newsFeedStatusDialogPresenter.onAddStatusCLick(StatusLayoutType.LINK);
    }

    @Override
    public void onDestroyView() {
        _newsFeedStatusDialogPresenter.destroyView();

    }
}
