/*
 * Drives a user profile screen. The user is fetched asynchronously; when it arrives, the header is
 * filled and the timeline for the current page is requested. The logged-in user's own timeline
 * endpoint is used when the watched id matches that user, and the other user's timeline otherwise.
 * Pages collect in _timelineData: a response arriving while _currentPage is 1 replaces it, and any
 * later page is appended. Like taps flip the like state and counter of the item at the last tapped
 * position before the request is sent, and the collected timeline is saved into and restored from
 * a Bundle.
 */
package com.tordevel.presenter.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tordevel.R;
import com.tordevel.data.interactors.friends.InviteFriendCallback;
import com.tordevel.data.interactors.friends.InviteFriendInteractor;
import com.tordevel.data.interactors.like.ILikeCallback;
import com.tordevel.data.interactors.like.ILikeInteractor;
import com.tordevel.data.interactors.like.LikeResponse;
import com.tordevel.data.interactors.newsfeed.INewsFeedCallback;
import com.tordevel.data.interactors.newsfeed.INewsFeedInteractor;
import com.tordevel.data.interactors.user.IUserInteractor;
import com.tordevel.data.interactors.user.UserInteractor;
import com.tordevel.data.model.Async.AsyncTaskState;
import com.tordevel.data.model.Async.UserAsyncTask;
import com.tordevel.data.model.newsfeed.MyFive;
import com.tordevel.data.model.newsfeed.NewsFeedData;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.data.model.user.User;
import com.tordevel.model.UserData;
import com.tordevel.view.profile.IProfileView;
import com.renmetra.Logger;
import com.renmetra.StringUtils;
import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;

import java.util.List;

public class ProfilePresenter implements IProfilePresenter {
    /**
     * Bundle key under which the collected timeline is saved and restored.
     */
    private static final String EXTRA_DATA = "data";

    private IProfileView _profileView;
    private INewsFeedInteractor _newsFeedInteractor;
    /**
     * Holds every loaded page in one list, and the like handling indexes into it by tapped
     * position. It stays null until a first page loads or a saved state is restored.
     */
    private NewsFeedData _timelineData;
    /**
     * Starts at 1. The value checked is the one held when a response arrives, not the one held
     * when the request was made.
     */
    private int _currentPage;
    private IUserInteractor _userInteractor;
    private String _userId;
    private User _user;
    /**
     * True when the watched id matches the logged-in user; this picks the timeline endpoint and
     * whether the floating button is enabled.
     */
    private boolean _showMyProfile;
    /**
     * Set on every feed tap and used as the index into _timelineData for likes.
     */
    private int _lastClickedPosition;
    private ILikeInteractor _likeInteractor;
    private ImageView _dislikeView;
    private ImageView _likeView;
    private InviteFriendInteractor _inviteFriendInteractor;
    private ILikeCallback _likeCallback = new ILikeCallback() {
        @Override
        public void onSuccess(LikeResponse likeResponse) {

        }

        @Override
        public void onError() {

        }
    };

    private UserAsyncTask.UserDataListener _userDataListener = new UserAsyncTask.UserDataListener() {
        @Override
        public void onUserDataLoaded(User userData) {
            _user = userData;
            Log.d("---------------->", " pobrane userid " + _user.getId());

            // The header is filled first and the timeline is requested after it, so on this path
            // no timeline is requested until the user has loaded.
            setUserData();
            setUserName();
            setAvatar();
            setIsFriend();
            requestTimeline();
        }

        @Override
        public void onError(String message, AsyncTaskState component) {

        }
    };
    private INewsFeedCallback _timeLineCallback = new INewsFeedCallback() {
        @Override
        public void onError() {

        }

        @Override
        public void onDataLoaded(Object data) {
            // The callback assumes the interactor delivers NewsFeedData; any other type would
            // throw a ClassCastException here.
            NewsFeedData newsFeedData = (NewsFeedData) data;
            loadDataToView(newsFeedData);
        }
    };
    private InviteFriendCallback _inviteFriendCallback = new InviteFriendCallback() {
        @Override
        public void onSuccess() {
            _profileView.setAddFriendButtonVisibility(false);
            _profileView.showInvitationSendInfo();
        }

        @Override
        public void onError() {

        }
    };

    public ProfilePresenter(IProfileView profileView, INewsFeedInteractor newsFeedInteractor,
                            ILikeInteractor likeInteractor, UserInteractor userInteractor,
                            InviteFriendInteractor inviteFriendInteractor, String userId) {
        _profileView = profileView;
        _inviteFriendInteractor = inviteFriendInteractor;
        _userId = userId;
        _newsFeedInteractor = newsFeedInteractor;
        _userInteractor = userInteractor;
        _likeInteractor = likeInteractor;
        _currentPage = 1;
        _profileView.registerPresenter(this);
        // Compares the watched id with the logged-in id in string form, so "42" and 42 mean the
        // user's own profile. userId must not be null, or equals would throw.
        _showMyProfile = userId.equals(String.valueOf(UserData.getInstance().id));
    }

    private void loadDataToView(NewsFeedData newsFeedData) {

        Logger.logData("Timeline data loaded - elements count: " + newsFeedData.getNewsFeedItems().size());

        // For example, after requestPage(2) the response is appended, while a page-1 response
        // replaces the whole list.
        if (_currentPage == 1) {
            handleNewData(newsFeedData);
        } else {
            handleNextPageData(newsFeedData);
        }

    }

    private void handleNewData(NewsFeedData newsFeedData) {
        _timelineData = newsFeedData;
        _profileView.setTimelineData(_timelineData.getNewsFeedItems());
    }

    /**
     * Requires _timelineData to be non-null, so a page-1 load or a restore must have happened
     * first.
     */
    private void handleNextPageData(NewsFeedData newsFeedData) {
        List<NewsFeedItem> oldNewsFeedItems = _timelineData.getNewsFeedItems();
        List<NewsFeedItem> newNewsFeedItems = newsFeedData.getNewsFeedItems();

        // New items are added to the existing list, so their positions continue after the old
        // ones; the view receives only the new items.
        oldNewsFeedItems.addAll(newNewsFeedItems);
        _timelineData.setMeta(newsFeedData.getMeta());

        _profileView.setMoreData(newsFeedData.getNewsFeedItems());
    }

    @Override
    public void requestUserData(Bundle savedInstanceState) {

        // The fetch is asynchronous, so _user is usually still null right after it. The block
        // below runs only when a user was already loaded on this presenter.
        requestUser();

        if (_user != null) {
            setUserName();
            setAvatar();
            requestTimeline();
        }

        // With _currentPage still at its starting value of 1, the restored data replaces the list.
        // The user load that finishes later requests the current page again, and a page-1 response
        // then replaces it once more.
        if (savedInstanceState != null) {

            _timelineData = (NewsFeedData) savedInstanceState.getSerializable(EXTRA_DATA);

            if (_timelineData != null) {
                loadDataToView(_timelineData);
            }
        }
    }


    @Override
    public void requestPage(int page) {
        _currentPage = page;
        requestTimeline();

    }

    public void requestUser() {
        // The view gets the watched id before the asynchronous fetch starts; the result arrives in
        // _userDataListener.
        _profileView.setWatchedUserId(_userId);
        _userInteractor.getUserData(_userDataListener, _userId);
    }

    public void setUserData() {

        _profileView.setWatchedUserData(_user);
    }

    private void requestTimeline() {
        // Every timeline request also re-applies the floating-button state and turns off edit
        // mode.
        if (_showMyProfile) {
            _newsFeedInteractor.getMyTimeline(_currentPage, _timeLineCallback);
        } else {

            _newsFeedInteractor.getTimeline(_userId, _currentPage, _timeLineCallback);
        }

        _profileView.enableFloatingButton(_showMyProfile);
        _profileView.disableEditMode();
    }

    private void setAvatar() {
        // The user, its avatar and the avatar paths must all be non-null here.
        String avatarUrl = _user.getAvatar().getPaths().getProfileMd();
        _profileView.setAvatar(avatarUrl);
    }

    private void setIsFriend() {

        boolean isFriend = _user.getCommon().getFriend();

        // The add-friend button is hidden when the user is already a friend or an invitation is
        // pending, and shown otherwise.
        if (isFriend || isInvitationSent()) {
            _profileView.setAddFriendButtonVisibility(false);
        } else {
            _profileView.setAddFriendButtonVisibility(true);
        }
    }

    private boolean isInvitationSent() {
        boolean result = true;

        // A missing invite or missing status counts as not sent; otherwise the result is true only
        // for the exact status "pending".
        if (_user.getInvite() == null || _user.getInvite().getStatus() == null) {
            result = false;
        } else {
            result = _user.getInvite().getStatus().equals("pending");
        }

        return result;
    }

    private void setUserName() {
        if (_user != null) {
            String username = StringUtils.concatWithSpace(_user.getFirstName(), _user.getLastName());
            _profileView.setUsername(username);
            _profileView.enableFloatingButton(_showMyProfile);
            _profileView.disableEditMode();
        }
    }

    @Override
    public void onProfileDetailsButtonClick() {

        if (_user != null) {
            // The string id is parsed to an int, which throws NumberFormatException if it is not
            // numeric. The mode string is the only difference from onEditProfileClick.
            _profileView.showProfileDetailsScreen(_user, Integer.parseInt(_user.getId()), "UserActivityNormal");
        }
    }

    @Override
    public void onBooksButtonClick() {
        _profileView.openBooksScreen();
    }

    @Override
    public void onFriendsButtonClick() {
        _profileView.openFriendsScreen();
    }

    @Override
    public void onPicturesButtonClick() {
        _profileView.openPicturesScreen(_userId);
    }

    @Override
    public void onSendMessageButtonClick() {
        _profileView.showMessagesScreen();
    }

    @Override
    public void onAddFriendButtonClick() {

        // The invitation goes from the logged-in user's id to the watched user. On success, the
        // callback hides the add-friend button and shows a notice.
        String currentUserId = Integer.toString(UserData.getInstance().id);

        _inviteFriendInteractor.inviteFriend(currentUserId, _userId, _inviteFriendCallback);

    }

    @Override
    public void onAddedButtonClickListener() {
        _profileView.openAddedBooksScreen();
    }

    @Override
    public void onEditProfileClick() {
        if (_user != null) {
            _profileView.showProfileDetailsScreen(_user, Integer.parseInt(_user.getId()), "UserActivityEditable");
        }
    }

    @Override
    public void onFeedItemClicked(int position, ItemModel itemModel, ClickedItemType clickedItemType, View view) {
        Log.e("click", "pos: " + position + ", type: " + clickedItemType.toString());
        // Assumes the feed view's positions match the indices of _timelineData's item list,
        // because the like handling reads that list at this index.
        _lastClickedPosition = position;
        _likeView = (ImageView) view.findViewById(R.id.like_pink_heart);
        _dislikeView = (ImageView) view.findViewById(R.id.like_broken_heart);
        switch (clickedItemType) {
            case BOOK:
                _profileView.showBookScreen(itemModel);
                break;
            // A tap on comments and a tap on the item itself both open the item screen.
            case COMMENTS:
            case ITEM:
                _profileView.showFeedItemScreen(itemModel);
                break;
            case LIKE:
                // The animation must run before onLikeSuccess, because it reads the like state
                // from before the toggle.
                showLikeAnimation();
                onLikeSuccess(null);
                _likeInteractor.likePost(itemModel.getId(), _likeCallback);
                break;
            case SHARE:
                ItemModel sharedItem = itemModel;
                if (itemModel.getItemMode() == ItemMode.SHARE) {
                    sharedItem = itemModel.getSharedItem();
                }
                _profileView.showShareItemScreen(sharedItem);
                break;
            case SHARED_POST:
                _profileView.showFeedItemScreen(itemModel);
                break;
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // The whole collected timeline, including appended pages, is saved; the saved value is
        // null if nothing has loaded yet.
        outState.putSerializable(EXTRA_DATA, _timelineData);
    }

    @Override
    public void getUser(String id) {
        // The result goes to the same listener, so it replaces _user and refreshes the header and
        // timeline. _userId and _showMyProfile stay as they were, so the timeline request still
        // uses the constructor's id.
        _userInteractor.getUserData(_userDataListener, id);
    }

    private void showLikeAnimation() {
        boolean isLiked = checkIfPostIsLiked();

        if (isLiked) {
            _likeView.setVisibility(View.GONE);
            _dislikeView.setVisibility(View.VISIBLE);
            _profileView.showDislikeAnimation(_dislikeView);

        } else {
            _dislikeView.setVisibility(View.GONE);
            _likeView.setVisibility(View.VISIBLE);
            _profileView.showLikeAnimation(_likeView);

        }
    }

    private void onLikeSuccess(LikeResponse likeResponse) {

        // A null MyFive or a false status becomes liked, and a true status becomes unliked. For
        // example, a status of true with 3 fives becomes false with 2, and a null MyFive with 0
        // fives becomes true with 1.
        boolean isLiked = _timelineData.getNewsFeedItems().get(_lastClickedPosition).getMyFive() != null && _timelineData.getNewsFeedItems().get(_lastClickedPosition).getMyFive().getStatus() ? false : true;
        MyFive myFive = new MyFive();
        myFive.setStatus(isLiked);
        // A new MyFive object replaces the item's old one instead of changing it in place.
        _timelineData.getNewsFeedItems().get(_lastClickedPosition).setMyFive(myFive);

        int counter = isLiked ? 1 : -1;
        int fivesCount = _timelineData.getNewsFeedItems().get(_lastClickedPosition).getCounters().getFives() + counter;

        _timelineData.getNewsFeedItems().get(_lastClickedPosition).getCounters().setFives(fivesCount);
        // The view gets the same item object back at the same position, so only that row changes.
        _profileView.updateItem(_lastClickedPosition, _timelineData.getNewsFeedItems().get(_lastClickedPosition));


    }

    private boolean checkIfPostIsLiked() {
        // Returns true only when the item at the last tapped position has a MyFive whose status is
        // true.
        boolean result = false;

        if (_timelineData.getNewsFeedItems().get(_lastClickedPosition).getMyFive() != null && _timelineData.getNewsFeedItems().get(_lastClickedPosition).getMyFive().getStatus()) {
            result = true;
        }

        return result;
    }
}
