/*
 * Callbacks a friend-choosing presenter uses to fill the list, filter it, toggle all selections,
 * enable or disable sending, report errors and close the screen.
 */
package com.tordevel.view.friend.choose;

import com.tordevel.data.model.friends.Friend;

import java.util.List;

public interface IFriendChooseView {

    void setFriendList(List<Friend> friendList);
    void setSelectionForAllItems(boolean selected);
    void filterItems(String query);
    void disableFilter();
    void closeScreen();
    void disableSendButton();
    void enableSendButton();
    void showSendError();
    void showLoadError();
}
