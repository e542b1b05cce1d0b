/*
 * Declares a view that is handed one User to show.
 */
package com.tordevel.view.basetabs;

import com.tordevel.data.model.user.User;

public interface IFriendsTabView {
    void setUser(User user);
}
