/*
 * Contract for the status dialog presenter, which switches layouts by an option value and exposes
 * the add and accept sub-presenters.
 */
package com.tordevel.presenter.newsfeed;

import android.os.Bundle;

public interface INewsFeedStatusDialogPresenter {
    void onAddStatusCLick(int option);

    void destroyView();

    void onCreateLayout(int option);

    void onAcceptStatusClick(Bundle bundle);

    public INewsFeedAddStatusPresenter getNewsFeedAddStatusPresenter();
    public INewsFeedAcceptStatusPresenter getNewsFeedAcceptStatusPresenter();
    /**
     * The three overloads are chosen at compile time by the argument's declared class, so a value
     * typed only as one of the interfaces matches none of them.
     */
    void setStatusPresenter(NewsFeedAddStatusPresenter newsFeedAddStatusPresenter);
    void setStatusPresenter(NewsFeedAcceptStatusPresenter newsFeedAcceptStatusPresenter);
    void setStatusPresenter(NewsFeedStatusPresenter newsFeedStatusPresenter);
}
