/*
 * Contract for choosing what to add to a status: a sentence, link, photo or book.
 */
package com.tordevel.presenter.newsfeed;

public interface INewsFeedStatusPresenter {
    void onAddSentenceClick();

    void onDestroyView();

    void onAddLinkCLick();

    void onAddPhotoClick();

    void onAddBookClick();
}
