/*
 * Told whether a friend invitation succeeded or failed, with no details.
 */
package com.tordevel.data.interactors.friends;

public interface InviteFriendCallback {
  void onSuccess();

  void onError();
}
