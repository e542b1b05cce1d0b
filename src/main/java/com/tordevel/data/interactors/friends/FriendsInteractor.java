/*
 * Fetches friend data from the REST API for two uses: name suggestions for a suggestions edit
 * text, and the full friend list. Each request builds a FriendsApi from the shared
 * RestAdapterHolder adapter, stores the caller's callback in a field and passes one of two shared
 * Retrofit callbacks. Those callbacks read the stored field when the response arrives.
 * SuggestionsFactory converts suggestion responses. A suggestion failure is only logged and the
 * suggestions callback is not called, while a friend-list failure prints the stack trace and calls
 * onLoadError.
 */
package com.tordevel.data.interactors.friends;

import android.util.Log;

import com.tordevel.data.interactors.api.FriendsApi;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.data.model.friends.AllFriendList;
import com.tordevel.data.model.friends.FriendSuggestions;
import com.renmetra.view.suggestionsedittext.ISuggestionsCallback;
import com.renmetra.view.suggestionsedittext.ISuggestionsInteractor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendsInteractor implements ISuggestionsInteractor, IFriendsInteractor {
  private ISuggestionsCallback _callback;
  private Callback<FriendSuggestions> _apiCallback = new Callback<FriendSuggestions>() {
    @Override
    public void success(FriendSuggestions friendSuggestions, Response response) {
      _callback.onSuggestionsLoaded(SuggestionsFactory.getSuggestions(friendSuggestions));
    }

    @Override
    public void failure(RetrofitError error) {
      Log.e("FriendsInteractor", error.toString());
    }
  };
  private IFriendCallback _friendCallback;

  @Override
  public void getSuggestions(String query, ISuggestionsCallback callback) {
    // A later call replaces _callback, so a response that is still pending goes to the newest
    // callback.
    this._callback = callback;
    FriendsApi friendsApi = RestAdapterHolder.getInstance().getRestAdapter().create(FriendsApi.class);
    friendsApi.getSuggestions(query, "avatar.paths", _apiCallback);
  }

  @Override
  public void getSuggestions(String query, final SuggestionsCallback suggestionsCallback) {

  }

  @Override
  public void getAllFriends(IFriendCallback friendCallback) {
    // Set before the request starts because _allFriendListCallback reads this field. A later call
    // replaces it.
    this._friendCallback = friendCallback;
    FriendsApi friendsApi = RestAdapterHolder.getInstance().getRestAdapter().create(FriendsApi.class);
    friendsApi.getAllFriends(_allFriendListCallback);
  }

  private Callback<AllFriendList> _allFriendListCallback = new Callback<AllFriendList>() {
    @Override
    public void success(AllFriendList allFriendList, Response response) {
      // Only the list from getData is passed on, not the rest of the response.
      _friendCallback.onAllFriendLoaded(allFriendList.getData());
    }

    @Override
    public void failure(RetrofitError error) {
      error.printStackTrace();
      _friendCallback.onLoadError();
    }
  };
}
