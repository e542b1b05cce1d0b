/*
 * Callback contract that hands over a loaded User, or signals a failure without any detail.
 */
package com.tordevel.data.interactors.user;

import com.tordevel.data.model.user.User;

public interface UserDataCallback {
    public void onDataLoaded(User user);

    public void onError();
}
