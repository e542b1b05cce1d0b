/*
 * Receives raw friend suggestions from the server, or an error.
 */
package com.tordevel.data.interactors.friends;

import com.tordevel.data.model.friends.FriendSuggestions;

public interface SuggestionsCallback {
  void onSuggestionsLoaded(FriendSuggestions friendSuggestions);

  void onError();
}
