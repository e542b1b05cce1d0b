/*
 * Sends a friend invitation from one user to another through the REST API and reports the result.
 * inviteFriend stores the caller's callback, puts the friend id into an InviteFriendRequestBody
 * and posts it under the current user's id. The shared Retrofit callback ignores the empty Void
 * body and calls only onSuccess or onError.
 */
package com.tordevel.data.interactors.friends;

import com.tordevel.data.interactors.api.FriendsApi;
import com.tordevel.data.interactors.friends.model.InviteFriendRequestBody;
import com.tordevel.data.model.Async.RestAdapterHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteFriendInteractor {
  private InviteFriendCallback _inviteFriendCallback;

  private Callback<Void> _apiCallback = new Callback<Void>() {
    @Override
    public void success(Void aVoid, Response response) {
      _inviteFriendCallback.onSuccess();
    }

    @Override
    public void failure(RetrofitError error) {
      _inviteFriendCallback.onError();
    }
  };

  public void inviteFriend(String currentUserId, String friendId, InviteFriendCallback inviteFriendCallback) {
    // Must be set before the request starts, since the shared Retrofit callback reads this field.
    // A second call replaces it.
    this._inviteFriendCallback = inviteFriendCallback;
    FriendsApi friendsApi = RestAdapterHolder.getInstance().getRestAdapter().create(FriendsApi.class);
    InviteFriendRequestBody requestBody = new InviteFriendRequestBody();
    requestBody.setFriend(friendId);
    friendsApi.inviteFriend(currentUserId, requestBody, _apiCallback);
  }
}
