/*
 * Connects the news feed screen to the feed and like interactors: it fetches pages, keeps the
 * loaded NewsFeedData in _data, sends item clicks to the matching screen, and updates single rows
 * after likes or new comments. requestData loads page 1 through _newsFeedListener, which replaces
 * _data. requestPage appends later pages through _moreNewsFeedListener, so _data must already be
 * set. onFeedItemClicked records the clicked position and row views, and showLikeAnimation,
 * checkIfPostIsLiked and onLikeSuccess then read them. saveState and requestData carry _data
 * across recreation in a Bundle.
 */
package com.tordevel.presenter.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.like.ILikeCallback;
import com.tordevel.data.interactors.like.ILikeInteractor;
import com.tordevel.data.interactors.like.LikeResponse;
import com.tordevel.data.interactors.newsfeed.INewsFeedInteractor;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.data.model.Async.AsyncTaskState;
import com.tordevel.data.model.Async.NewsFeedAsyncTask;
import com.tordevel.data.model.newsfeed.CommentItem;
import com.tordevel.data.model.newsfeed.MyFive;
import com.tordevel.data.model.newsfeed.NewsFeedData;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.helpers.userdata.UserDataManager;
import com.tordevel.model.User;
import com.tordevel.utils.CommentsFactory;
import com.tordevel.view.newsfeed.INewsFeedView;
import com.renmetra.feedview.model.FeedComment;
import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.itemscreen.FeedItemFragment;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

import java.util.ArrayList;
import java.util.List;

import pl.greku.utils.Utils;

public class NewsFeedPresenter implements INewsFeedPresenter {

    /**
     * Bundle key under which saveState stores _data and requestData reads it back.
     */
    private static final String EXTRA_DATA = "data";

    private INewsFeedView _newsFeedView;
    private INewsFeedInteractor _newsFeedInteractor;
    private ILikeInteractor _likeInteractor;
    /**
     * Null until page 1 loads or a saved state is restored; the clicked position and a returned
     * model's position both index into its item list.
     */
    private NewsFeedData _data;
    /**
     * Set on each feed click; the like helpers use it to find the item to animate and toggle.
     */
    private int _lastClickedPosition;
    /**
     * Like and dislike heart views taken from the clicked row; showLikeAnimation shows one and
     * hides the other.
     */
    private ImageView _likeView;
    private ImageView _dislikeView;
    private ImageView _likeButton;

    public NewsFeedPresenter(INewsFeedView newsFeedView, NewsFeedInteractor newsFeedInteractor, ILikeInteractor likeInteractor) {
        _newsFeedView = newsFeedView;
        _newsFeedInteractor = newsFeedInteractor;
        _likeInteractor = likeInteractor;

    }

    @Override
    public void requestData(Bundle savedInstanceState) {
        // When offline only the error is shown and nothing is fetched or restored, so _data keeps
        // its previous value.
        if (!Utils.isOnline(MyApplication.getContext())) {
            _newsFeedView.showInternetError(View.VISIBLE);
        } else {
            _newsFeedView.showInternetError(View.GONE);
            // Page 1 goes to _newsFeedListener, which replaces _data when it arrives; the restore
            // below fills the view in the meantime.
            _newsFeedInteractor.getNewsFeed(_newsFeedListener, 1);
            if (savedInstanceState != null) {
                // Restored data is shown at once; a later page-1 result replaces it.
                _data = (NewsFeedData) savedInstanceState.getSerializable(EXTRA_DATA);
                if (_data != null) {
                    _newsFeedView.setData(_data.getNewsFeedItems());
                }
            }
        }
    }

    @Override
    public void requestPage(int pageNumber) {
        // The result is appended to _data, so this needs page 1 or a restored state loaded first.
        _newsFeedInteractor.getNewsFeed(_moreNewsFeedListener, pageNumber);

    }

    @Override
    public void saveState(Bundle extraState) {
        // _data may still be null here, for example when no page has loaded yet.
        extraState.putSerializable(EXTRA_DATA, _data);

    }

    @Override
    public void onFeedItemClicked(int position, ItemModel item, ClickedItemType type, View view) {
        Log.e("click", "pos: " + position + ", type: " + type.toString());
        // Position and row views are stored before the switch because the LIKE branch's helpers
        // read them.
        _lastClickedPosition = position;
        _likeView = (ImageView) view.findViewById(R.id.like_pink_heart);
        _dislikeView = (ImageView) view.findViewById(R.id.like_broken_heart);
        switch (type) {
            case USER:
                User user = UserDataManager.mapItemModelToUser(item);
                _newsFeedView.showUserScreen(user);
                break;
            case COMMENTS:
            case ITEM:
                _newsFeedView.showFeedItemScreen(item);
                break;
            case LIKE:
                // Order matters: the animation reads the current status, then onLikeSuccess flips
                // it locally before the request is sent.
                showLikeAnimation();
                onLikeSuccess(null);
                _likeInteractor.likePost(item.getId(), _likeCallback);
                break;
            case BOOK:
                _newsFeedView.showBookScreen(item);
                break;
            case SHARE:
                // A share wrapper is replaced by the item it shares; a plain post is shared as
                // itself.
                ItemModel shareItem = item;
                if (item.getItemMode() == ItemMode.SHARE) {
                    shareItem = item.getSharedItem();
                }
                _newsFeedView.showShareItemScreen(shareItem);
                break;
            case SHARED_POST:
                _newsFeedView.showFeedItemScreen(item);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request/result code pair is handled. model.getPosition() must be a valid index
        // into _data's items; a shared post carries the position of the share that holds it.
        if (requestCode == FeedItemFragment.REQUEST_CODE && resultCode == FeedItemFragment.RESULT_NEW_COMMENT) {
            // The returned model carries the full comment list, which replaces the item's comments
            // instead of being merged.
            ItemModel model = (ItemModel) data.getExtras().getSerializable(FeedItemFragment.EXTRA_NEW_MODEL);
            List<CommentItem> mcommentsList = new ArrayList<>();
            for (FeedComment comment : model.getComments()) {
                mcommentsList.add(CommentsFactory.getApiComment(comment));

            }
            NewsFeedItem newsFeedItem = _data.getNewsFeedItems().get(model.getPosition());
            // Matching ids mean the comment was on the row's own post; otherwise it belongs to the
            // post wrapped in the share at that row. For example, if row 3 is a share of post 42
            // and the model id is 42, getPost() is updated.
            NewsFeedItem commented = newsFeedItem.getId().equals(model.getId()) ? newsFeedItem : newsFeedItem.getPost();
            commented.getComments().setCommentItems(mcommentsList);
            // The whole row item goes to the view, even when only its inner post changed.
            _newsFeedView.updateItem(model.getPosition(), newsFeedItem);
        }
    }

    @Override
    public void onUserClicked(IAutocompleteElement autocompleteElement) {
        // The element id is a string parsed as an int; a non-numeric id throws
        // NumberFormatException.
        _newsFeedView.showUserScreen(Integer.parseInt(autocompleteElement.getId()));
    }

    /**
     * Passed to every likePost call. Both handlers have empty bodies, so the local toggle made
     * before the request stays as it is.
     */
    private ILikeCallback _likeCallback = new ILikeCallback() {
        @Override
        public void onSuccess(LikeResponse response) {
        }


        @Override
        public void onError() {

        }
    };

    // Toggles the like state of the last clicked item locally and adjusts its counter.
    private void onLikeSuccess(LikeResponse response) {
        // Example: with no MyFive or status false, newStatus becomes true and fives goes from 4 to
        // 5; with status true it becomes false and 4 drops to 3.
        boolean newStatus = false;
        if (_data.getNewsFeedItems().get(_lastClickedPosition).getMyFive() == null || !_data.getNewsFeedItems().get(_lastClickedPosition).getMyFive().getStatus()) {
            newStatus = true;
        }
        // A fresh MyFive replaces the old one, with only its status set.
        MyFive myFive = new MyFive();
        myFive.setStatus(newStatus);
        _data.getNewsFeedItems().get(_lastClickedPosition).setMyFive(myFive);
        int change = newStatus ? 1 : -1;
        int fives = _data.getNewsFeedItems().get(_lastClickedPosition).getCounters().getFives();
        fives += change;
        _data.getNewsFeedItems().get(_lastClickedPosition).getCounters().setFives(fives);
        _newsFeedView.updateItem(_lastClickedPosition, _data.getNewsFeedItems().get(_lastClickedPosition));
    }

    private NewsFeedAsyncTask.NewsFeedListener _newsFeedListener = new NewsFeedAsyncTask.NewsFeedListener() {
        @Override
        public void onNewsFeedLoaded(NewsFeedData newsFeedData) {
            if (newsFeedData != null) {
                // Replaces _data, which drops pages appended earlier and any restored state. A
                // null result is ignored and the current list stays.
                _data = newsFeedData;
                _newsFeedView.setData(newsFeedData.getNewsFeedItems());
            }
        }

        @Override
        public void onError(String error, AsyncTaskState state) {
            // Only offline failures are shown; other errors leave the screen unchanged.
            if (!Utils.isOnline(MyApplication.getContext())) {
                _newsFeedView.showInternetError(View.VISIBLE);
            }
        }
    };

    private NewsFeedAsyncTask.NewsFeedListener _moreNewsFeedListener = new NewsFeedAsyncTask.NewsFeedListener() {
        @Override
        public void onNewsFeedLoaded(NewsFeedData newsFeedData) {
            if (newsFeedData != null) {
                // Appends in place to _data's list. The view gets only the new items, and meta is
                // taken from the latest page.
                List<NewsFeedItem> newsFeedItems = _data.getNewsFeedItems();
                newsFeedItems.addAll(newsFeedData.getNewsFeedItems());
                _data.setNewsFeedItems(newsFeedItems);
                _data.setMeta(newsFeedData.getMeta());
                _newsFeedView.setMoreData(newsFeedData.getNewsFeedItems());
            }
        }

        @Override
        public void onError(String error, AsyncTaskState state) {

        }
    };

    private void showLikeAnimation() {
        // Reads the status before onLikeSuccess flips it: a liked post plays the broken-heart
        // animation, and any other post plays the pink-heart one.
        if (checkIfPostIsLiked()){
            _likeView.setVisibility(View.GONE);
            _dislikeView.setVisibility(View.VISIBLE);
            _newsFeedView.showDislikeAnimation(_dislikeView);
        } else {
            _dislikeView.setVisibility(View.GONE);
            _likeView.setVisibility(View.VISIBLE);
            _newsFeedView.showLikeAnimation(_likeView);
        }
    }

    private boolean checkIfPostIsLiked() {
        boolean isLiked = false;
        // Liked means a MyFive exists with status true; a missing MyFive counts as not liked.
        if (_data.getNewsFeedItems().get(_lastClickedPosition).getMyFive() != null && _data.getNewsFeedItems().get(_lastClickedPosition).getMyFive().getStatus()) {
            isLiked = true;
        }
        return isLiked;
    }
}
