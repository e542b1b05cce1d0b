package com.renmetra.view.commentsview.model;

/**
 * The signed-in user as the comments panel shows them on the comments they send.
 */
public class UserData {

    private String _userId;
    private String _userName;
    private String _avatar;

    public String getUserId() {
        return _userId;
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getAvatar() {
        return _avatar;
    }

    public void setAvatar(String avatar) {
        _avatar = avatar;
    }
}
