/*
 * Writes the avatar and the first and last name from the UserData singleton onto a feed item
 * model. The passed object itself is changed and returned.
 */
package com.tordevel.utils;

import com.tordevel.model.UserData;
import com.renmetra.feedview.model.ItemModel;

public class NewsFeedUtils {

    public static ItemModel addCurrentUserData(ItemModel itemModel) {
        ItemModel newsFeedItem = itemModel;

        newsFeedItem.setUserAvatar(UserData.getInstance().img);
        newsFeedItem.setUserFirstName(UserData.getInstance().first_name);
        newsFeedItem.setUserLastName(UserData.getInstance().last_name);

        return newsFeedItem;
    }
}
