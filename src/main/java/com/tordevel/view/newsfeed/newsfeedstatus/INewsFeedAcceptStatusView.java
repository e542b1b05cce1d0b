package com.tordevel.view.newsfeed.newsfeedstatus;

import com.tordevel.presenter.newsfeed.INewsFeedAcceptStatusPresenter;

/**
 * Interface between Newsfeed Accept Status Fragment and Newsfeed Accept Status Presenter
 */
public interface INewsFeedAcceptStatusView {
    /**
     *  Connects presenter with fragment
     */
    void setPresenter(INewsFeedAcceptStatusPresenter presenter);

    /**
     *  Hides the progress bar and destroys the view
     */
    void onCloseView();

    /**
     * Displays information when the photo is too large
     * @param size message to display
     */
    void showImageSizeError(String size);

    /**
     * Dismisses the progress bar and shows the done button again
     */
    void progressBarDismiss();

    /**
     * Shows the progress bar and hides the done button
     */
    void showProgressBar();
}
