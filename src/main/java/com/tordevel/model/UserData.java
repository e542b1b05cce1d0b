/*
 * A User subclass with one lazily created shared instance, plus a list of selected friend strings.
 */
package com.tordevel.model;

import java.util.ArrayList;
import java.util.List;

public class UserData extends User {
    private static UserData instance = null;

    public List<String> selectedFriendsHolder = new ArrayList<>();

    public static UserData getInstance() {
        if (instance == null)
            instance = new UserData();
        return instance;
    }

    /**
     * Empties the list in place, so any code holding this list sees it empty.
     */
    public void clearSelectedFriendsHolder(){
        selectedFriendsHolder.removeAll(selectedFriendsHolder);
        selectedFriendsHolder.clear();
    }

}
