/*
 * Contract for the friend-choosing screen's presenter: view setup, select-all toggling, filter
 * text changes and sending invitations to the chosen friends.
 */
package com.tordevel.presenter.friends;

import com.tordevel.data.model.friends.Friend;

import java.util.List;

public interface IFriendChoosePresenter {
    void onSendInvitationsClicked(List<Friend> selectedFriends);

    void onViewCreated();

    void onSelectAllClicked(boolean selectAllButtonChecked);

    void onFilterTextChanged(String text);
}
