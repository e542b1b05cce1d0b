/*
 * Requests friend suggestions for a query, or the whole friend list.
 */
package com.tordevel.data.interactors.friends;

public interface IFriendsInteractor {
  void getSuggestions(String query, SuggestionsCallback suggestionsCallback);

  void getAllFriends(IFriendCallback callback);
}
