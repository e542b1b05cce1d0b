/*
 * Contract between a profile screen and its presenter. It covers loading the watched user and the
 * paged timeline, saving the timeline across recreation, and handling the screen's buttons and
 * feed-item taps, which lead to navigation, likes or friend invitations.
 */
package com.tordevel.presenter.profile;

import android.os.Bundle;
import android.view.View;

import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;

public interface IProfilePresenter {
    void requestUserData(Bundle savedInstance);

    void requestPage(int page);

    void onProfileDetailsButtonClick();

    void onBooksButtonClick();

    void onFriendsButtonClick();

    void onPicturesButtonClick();

    void onSendMessageButtonClick();

    void onAddFriendButtonClick();

    void onAddedButtonClickListener();

    void onEditProfileClick();

    void onFeedItemClicked(int position, ItemModel itemModel, ClickedItemType clickedItemType, View view);

    void saveState(Bundle outState);

    void getUser(String id);
}
