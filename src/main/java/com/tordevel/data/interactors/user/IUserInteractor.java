/*
 * Declares how callers ask for one user's data by id, with results going to a listener.
 */
package com.tordevel.data.interactors.user;

import com.tordevel.data.model.Async.UserAsyncTask;

public interface IUserInteractor {
    public void getUserData(UserAsyncTask.UserDataListener userDataListener, String userId);
}
