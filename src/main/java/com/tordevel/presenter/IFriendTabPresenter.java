/*
 * Lets the friends tab ask its presenter to load a user by id.
 */
package com.tordevel.presenter;

public interface IFriendTabPresenter {
    void getUser(String userId);
}
