/*
 * Fetches a user through the user interactor and pushes the result into the friends tab view. The
 * load is asynchronous: getUser starts it, and the listener stores the returned user and then
 * calls setUserData.
 */
package com.tordevel.presenter;

import com.tordevel.data.interactors.user.IUserInteractor;
import com.tordevel.data.interactors.user.UserInteractor;
import com.tordevel.data.model.Async.AsyncTaskState;
import com.tordevel.data.model.Async.UserAsyncTask;
import com.tordevel.data.model.user.User;
import com.tordevel.view.basetabs.IFriendsTabView;

public class FriendTabPresenter implements IFriendTabPresenter {

    private IFriendsTabView _friendsTabView;
    private User _user;
    private IUserInteractor _userInteractor;

    /**
     * On success the cached user is replaced before the view is updated. onError does nothing, so
     * the view keeps whatever user it showed before.
     */
    private UserAsyncTask.UserDataListener _userDataListener = new UserAsyncTask.UserDataListener() {
        @Override
        public void onUserDataLoaded(User userData) {
            _user = userData;
            setUserData();
        }

        @Override
        public void onError(String error, AsyncTaskState asyncTaskState) {

        }
    };

    /**
     * The view is not updated here; it first receives a user when setUserData runs, either
     * directly or after getUser completes.
     */
    public FriendTabPresenter(IFriendsTabView friendTab, User userData, UserInteractor userIntecator) {
        _friendsTabView = friendTab;
        _user = userData;
        _userInteractor = userIntecator;
    }

    @Override
    public void getUser(String userId) {
        _userInteractor.getUserData(_userDataListener, userId);
    }

    public void setUserData() {
        _friendsTabView.setUser(_user);
    }
}
