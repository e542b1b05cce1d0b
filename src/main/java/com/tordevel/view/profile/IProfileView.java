/*
 * Screen contract for a user profile that extends the base news-feed view. Calls on it set the
 * watched user's id, data, name and avatar, load the first and following pages of timeline items,
 * replace one item by position, toggle the add-friend and floating buttons, leave edit mode and
 * open the messages, books, pictures, friends and details screens.
 */
package com.tordevel.view.profile;

import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.data.model.user.User;
import com.tordevel.presenter.profile.ProfilePresenter;
import com.tordevel.view.newsfeed.IBaseNewsFeedView;

import java.util.List;

public interface IProfileView extends IBaseNewsFeedView {

    void showMessagesScreen();

    void openAddedBooksScreen();

    void openPicturesScreen(String userId);

    void openFriendsScreen();

    void openBooksScreen();

    void setWatchedUserData(User user);

    void setWatchedUserId(String id);

    void setAddFriendButtonVisibility(boolean visible);

    void enableFloatingButton(boolean enable);

    void showInvitationSendInfo();

    void updateItem(int position, NewsFeedItem newsFeedItem);

    void setUsername(String userName);

    void setAvatar(String url);

    void setTimelineData(List<NewsFeedItem> cards);

    void setMoreData(List<NewsFeedItem> cards);

    void showProfileDetailsScreen(User user, int type, String api);

    /**
     * Register the presenter of this view.
     *
     * @param presenter the presenter to register
     */
    void registerPresenter(ProfilePresenter presenter);

    void disableEditMode();
}
