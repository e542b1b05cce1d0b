package com.tordevel.view.newsfeed.newsfeedstatus;

import android.os.Bundle;

import com.tordevel.presenter.newsfeed.INewsFeedStatusDialogPresenter;

/**
 * Interface between Newsfeed Dialog Status Fragment and Newsfeed Dialog Status Presenter
 * Interface contains all methods used by presenter to manipulate the view.
 */
public interface IStatusDialogFragment {

    void switchFragment(int layout,Bundle bundle);

    /**
     * Takes no arguments, so the view itself decides how to tear itself down.
     */
    void destroyView();

    void setPresenter(INewsFeedStatusDialogPresenter presenter);
}
