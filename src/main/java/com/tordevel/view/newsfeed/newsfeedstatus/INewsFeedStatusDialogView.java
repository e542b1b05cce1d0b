package com.tordevel.view.newsfeed.newsfeedstatus;

import com.tordevel.presenter.newsfeed.INewsFeedAddStatusPresenter;

/**
 * Interface between Newsfeed Dialog Status Fragment and Newsfeed Dialog Status Presenter
 */
public interface INewsFeedStatusDialogView {
    /**
     *  Connects presenter and fragment
     */
    void setPresenter(INewsFeedAddStatusPresenter presenter);
}
