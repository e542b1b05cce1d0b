package com.tordevel.helpers.userdata;

/**
 * Receives the outcome of a user data request from UserDataManager.
 */
public interface IUserDataCallback {

    public void onError();
    /**
     * The data passed in is a com.tordevel.data.model.user.User produced by the Gson mapping.
     */
    public void onComplete(Object data);
}
