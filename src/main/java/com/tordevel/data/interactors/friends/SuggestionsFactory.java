/*
 * Turns a friend suggestions response into Suggestion items, one for each friend in getData, in
 * the same order.
 */
package com.tordevel.data.interactors.friends;

import com.tordevel.data.model.friends.Friend;
import com.tordevel.data.model.friends.FriendSuggestions;
import com.renmetra.view.suggestionsedittext.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsFactory {
  public static List<Suggestion> getSuggestions(FriendSuggestions friendSuggestions) {
    List<Suggestion> suggestions = new ArrayList<>();
    for(Friend friend : friendSuggestions.getData()) {
      Suggestion suggestion = new Suggestion();
      // The display name is the first and last names joined by one space, so "A" and "B" give "A
      // B". A null part appears as the text "null".
      suggestion.setUserName(friend.getFirstName() + " " + friend.getLastName());
      suggestion.setId(friend.getId());
      suggestions.add(suggestion);
    }
    return suggestions;
  }
}
