package com.tordevel.presenter.newsfeed;

/**
 * Maps each add button to the value the dialog presenter stores under STATUS_TYPE.
 */
public class NewsFeedStatusPresenter implements INewsFeedStatusPresenter {

    INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;

    public NewsFeedStatusPresenter(INewsFeedStatusDialogPresenter newsFeedStatusDialogPresenter) {
        _newsFeedStatusDialogPresenter = newsFeedStatusDialogPresenter;
    }


    @Override
    public void onAddSentenceClick() {
        // Each button has its own value from 1 to 4. The next screen reads this value to tell the
        // kinds apart.
        _newsFeedStatusDialogPresenter.onAddStatusCLick(1);
    }

    @Override
    public void onAddBookClick() {
        _newsFeedStatusDialogPresenter.onAddStatusCLick(2);

    }

    @Override
    public void onAddPhotoClick() {
        _newsFeedStatusDialogPresenter.onAddStatusCLick(3);
    }

    @Override
    public void onAddLinkCLick() {
        _newsFeedStatusDialogPresenter.onAddStatusCLick(4);
    }

    @Override
    public void onDestroyView() {
        _newsFeedStatusDialogPresenter.destroyView();

    }
}
