/*
 * Receives the full friend list, or notice that loading failed.
 */
package com.tordevel.data.interactors.friends;

import com.tordevel.data.model.friends.Friend;

import java.util.List;

public interface IFriendCallback {
  void onAllFriendLoaded(List<Friend> friendList);

  void onLoadError();
}
