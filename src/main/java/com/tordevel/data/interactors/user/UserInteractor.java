/*
 * Fulfils the user-data contract by starting a new UserAsyncTask for each request and leaving
 * delivery to the listener.
 */
package com.tordevel.data.interactors.user;

import com.tordevel.data.model.Async.UserAsyncTask;

public class UserInteractor implements IUserInteractor {

    @Override
    public void getUserData(UserAsyncTask.UserDataListener userDataListener, String userId) {
        // A fresh task is built on every call because an Android AsyncTask instance can be
        // executed only once.
        UserAsyncTask userAsyncTask = new UserAsyncTask(userDataListener, userId);
        userAsyncTask.execute();
    }

}
