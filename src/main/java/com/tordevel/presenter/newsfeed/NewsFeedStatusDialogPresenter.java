/*
 * Drives a status dialog: it tells the dialog view which page fragment to show and holds the
 * presenters of those pages, which send their clicks back through here. onAddStatusCLick opens the
 * add-status page with the chosen type in a Bundle under STATUS_TYPE. onAcceptStatusClick passes
 * the caller's Bundle to the accept page unchanged. The page presenters are stored through
 * setStatusPresenter overloads, chosen by argument type, and stay null until set.
 */
package com.tordevel.presenter.newsfeed;

import android.os.Bundle;

import com.tordevel.data.interactors.newsfeed.INewsFeedInteractor;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.view.newsfeed.newsfeedstatus.IStatusDialogFragment;
import com.tordevel.view.newsfeed.newsfeedstatus.StatusDialogFragment;
import com.tordevel.view.newsfeed.newsfeedstatus.StatusDialogLayoutType;

public class NewsFeedStatusDialogPresenter implements INewsFeedStatusDialogPresenter {

    /**
     * Key under which onAddStatusCLick stores the chosen status type for the add-status page.
     */
    public static final String STATUS_TYPE = "status";
    IStatusDialogFragment _newsFeedStatusView;
    INewsFeedInteractor _newsFeedInteractor;
    INewsFeedStatusPresenter _newsFeedStatusPresenter;
    INewsFeedAddStatusPresenter _newsFeedAddStatusPresenter;
    INewsFeedAcceptStatusPresenter _newsFeedAcceptStatusPresenter;


    @Override
    public void onCreateLayout(int layout) {
        // The first page is opened with no arguments.
        _newsFeedStatusView.switchFragment(layout, null);
    }


    public NewsFeedStatusDialogPresenter(StatusDialogFragment newsFeedStatusView, NewsFeedInteractor newsFeedInteractor) {
        _newsFeedStatusView = newsFeedStatusView;
        _newsFeedInteractor = newsFeedInteractor;
    }


    @Override
    public void setStatusPresenter(NewsFeedStatusPresenter newsFeedStatusPresenter) {
        _newsFeedStatusPresenter = newsFeedStatusPresenter;
    }

    @Override
    public void setStatusPresenter(NewsFeedAddStatusPresenter newsFeedAddStatusPresenter) {
        _newsFeedAddStatusPresenter = newsFeedAddStatusPresenter;

    }

    @Override
    public INewsFeedAddStatusPresenter getNewsFeedAddStatusPresenter() {
        return _newsFeedAddStatusPresenter;
    }

    @Override
    public INewsFeedAcceptStatusPresenter getNewsFeedAcceptStatusPresenter() {
        return _newsFeedAcceptStatusPresenter;
    }

    @Override
    public void setStatusPresenter(NewsFeedAcceptStatusPresenter newsFeedStatusAcceptPresenter) {
        _newsFeedAcceptStatusPresenter = newsFeedStatusAcceptPresenter;
    }

    @Override
    public void onAddStatusCLick(int layout) {
        Bundle b = new Bundle();
        // layout is an int type value such as StatusLayoutType.SENTENCE or BOOK; the page shown is
        // always ADD_STATUS, and the type travels as an argument.
        b.putInt(STATUS_TYPE, layout);
        _newsFeedStatusView.switchFragment(StatusDialogLayoutType.ADD_STATUS, b);
    }

    @Override
    public void onAcceptStatusClick(Bundle bundle) {
        // The bundle's contents come from the caller and are not checked here.
        _newsFeedStatusView.switchFragment(StatusDialogLayoutType.ACCEPT_STATUS, bundle);
    }

    @Override
    public void destroyView() {
        // Closing goes through the dialog view, so page presenters end the dialog by calling this
        // method.
        _newsFeedStatusView.destroyView();
    }
}
