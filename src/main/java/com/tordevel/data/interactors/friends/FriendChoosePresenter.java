/*
 * Runs the screen for choosing friends to invite to a card. It loads the friend list into the
 * view, passes select-all and filter input through to it, and sends invitations for the chosen
 * friends. onViewCreated starts the friend load, and the IFriendCallback either fills the view or
 * shows a load error. onSendInvitationsClicked disables the send button before calling the card
 * interactor. The ICardCallback then closes the screen on success.
 */
package com.tordevel.data.interactors.friends;

import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.card.ICardCallback;
import com.tordevel.data.model.friends.Friend;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.friends.IFriendChoosePresenter;
import com.tordevel.view.friend.choose.IFriendChooseView;

import java.util.List;

public class FriendChoosePresenter implements IFriendChoosePresenter {
  private IFriendsInteractor _friendsInteractor;
  private IFriendChooseView _friendChooseView;
  private Integer _cardId;
  private CardInteractor _cardInteractor;

  private IFriendCallback _friendCallback = new IFriendCallback() {
    @Override
    public void onAllFriendLoaded(List<Friend> friendList) {
      friendsLoaded(friendList);
    }

    @Override
    public void onLoadError() {
      // A failed load also enables the send button, so the screen stays usable after the error
      // message.
      _friendChooseView.showLoadError();
      _friendChooseView.enableSendButton();
    }
  };

  ICardCallback _cardCallback = new ICardCallback() {
    @Override
    public void onSuccess(Card card) {
      // The returned Card is ignored. Success only closes the screen.
      onInvitesSent();
    }

    // A failed send shows the error and enables the send button again, so it can be retried.
    @Override
    public void onError(int errorCode) {
      _friendChooseView.showSendError();
      _friendChooseView.enableSendButton();
    }
  };

  public FriendChoosePresenter(Integer cardId, IFriendChooseView friendChooseView, IFriendsInteractor friendsInteractor, CardInteractor cardInteractor) {
    _cardId = cardId;
    _friendsInteractor = friendsInteractor;
    _friendChooseView = friendChooseView;
    _cardInteractor = cardInteractor;
  }

  @Override
  public void onViewCreated() {
    // The load result comes back asynchronously through _friendCallback, not as a return value.
    _friendsInteractor.getAllFriends(_friendCallback);
  }

  @Override
  public void onSelectAllClicked(boolean isChecked) {
    _friendChooseView.setSelectionForAllItems(isChecked);
  }

  @Override
  public void onFilterTextChanged(String text) {
    // Null or empty text turns the filter off rather than filtering by an empty string.
    if(text != null && !text.isEmpty()) {
      _friendChooseView.filterItems(text);
    } else {
      _friendChooseView.disableFilter();
    }
  }

  @Override
  public void onSendInvitationsClicked(List<Friend> friendList) {
    // Disabled before the request so the same invitations cannot be sent twice while it is
    // pending. Only the error path enables it again, because success closes the screen.
    _friendChooseView.disableSendButton();
    _cardInteractor.sendCardInvitations(_cardId, friendList, _cardCallback);
  }

  private void friendsLoaded(List<Friend> friendList) {
    _friendChooseView.setFriendList(friendList);
  }

  private void onInvitesSent() {
    _friendChooseView.closeScreen();
  }
}
