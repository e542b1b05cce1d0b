/*
 * Handles the interactions on a feed item's details screen with comments: sending a comment,
 * tapping parts of the feed item, and tapping a comment's author. The view takes the three
 * listeners from the getters, and each event either goes to the view for navigation or to an
 * interactor for saving a comment or liking the post. A like tap updates the item model on the
 * device before the request is sent. It flips the liked flag and the count, posts a sticky
 * LikePostMessage on the EventBus and refreshes the screen through the update listener.
 * setUpdateFeedItemListener must be called before a comment is sent or a like is tapped, because
 * both paths call that listener without a null check.
 */
package com.tordevel.presenter.newsfeed.detailsscreens;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tordevel.R;
import com.tordevel.data.interactors.comments.CommentResponse;
import com.tordevel.data.interactors.comments.ICommentCallback;
import com.tordevel.data.interactors.comments.ICommentInteractor;
import com.tordevel.data.interactors.like.ILikeCallback;
import com.tordevel.data.interactors.like.ILikeInteractor;
import com.tordevel.data.interactors.like.LikeResponse;
import com.tordevel.helpers.userdata.UserDataManager;
import com.tordevel.model.User;
import com.tordevel.utils.AppUtils;
import com.tordevel.view.newsfeed.detailsscreen.IFeedDetailsView;
import com.renmetra.feedview.model.FeedComment;
import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.comments.OnCommentClickListener;
import com.renmetra.feedview.view.comments.OnCommentUserClickListener;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.feedview.view.itemscreen.IUpdateFeedItemListener;

import de.greenrobot.event.EventBus;

import savedcard.common.utils.eventbus.LikePostMessage;

public class CommentsPresenter implements ICommentsPresenter {

    private IFeedDetailsView _view;
    private IUpdateFeedItemListener _updateFeedItemListener;
    private ICommentInteractor _commentInteractor;
    private ILikeInteractor _likeInteractor;
    private ICommentCallback _commentCallback = new ICommentCallback() {
        @Override
        public void onSuccess(CommentResponse commentResponse) {
        }

        @Override
        public void onError() {
        }
    };
    private OnCommentClickListener commentClickListner = new OnCommentClickListener() {
        @Override
        public void onSendButtonClicked(ItemModel itemModel, String text) {
            // The screen is refreshed with the item before the save request starts, so the display
            // does not wait for the server.
            _updateFeedItemListener.updateScreen(itemModel);
            _commentInteractor.saveComment(itemModel.getId(), text, _commentCallback);
            // The keyboard is hidden only after the save request has been handed to the
            // interactor.
            AppUtils.hideKeyboard(_view.getView(), _view.getActivity());
        }
    };
    private ImageView _likeView;
    private ImageView _dislikeView;
    private ILikeCallback _likeCallback = new ILikeCallback() {
        @Override
        public void onSuccess(LikeResponse likeResponse) {

        }

        @Override
        public void onError() {

        }
    };
    private OnItemClickListener _onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClicked(View view, int position, ItemModel itemModel, ClickedItemType clickedItemType) {
            Log.e("click", "pos: " + position + ", type: " + clickedItemType.toString());
            // The two heart images are looked up inside the tapped row and stored in fields for
            // showLikeAnimation to read. They are replaced on every tap, so they always belong to
            // the most recently tapped view.
            _likeView = (ImageView) view.findViewById(R.id.like_pink_heart);
            _dislikeView = (ImageView) view.findViewById(R.id.like_broken_heart);
            switch (clickedItemType) {
                case BOOK:
                    _view.showBookScreen(itemModel);
                    break;
                case COMMENTS:
                    // On this screen, tapping the comments area closes the screen instead of
                    // opening anything new.
                    _view.closeScreen();
                    break;
                case LIKE:
                    // The order matters because the animation reads the liked state before
                    // onLikeSuccess flips it. For example, an item that is already liked shows the
                    // broken heart and then becomes unliked.
                    showLikeAnimation(itemModel);
                    onLikeSuccess(itemModel, null);
                    // The server request is sent only after the local toggle, so the UI does not
                    // wait for the response.
                    _likeInteractor.likePost(itemModel.getId(), _likeCallback);
                    break;
                case SHARE:
                    ItemModel sharedItem = itemModel;
                    // For an item in SHARE mode, the embedded shared item is passed on instead of
                    // the wrapping item.
                    if (itemModel.getItemMode() == ItemMode.SHARE) {
                        sharedItem = itemModel.getSharedItem();
                    }
                    _view.showShareItemScreen(sharedItem);
                    break;
                case SHARED_POST:
                    _view.showFeedItemScreen(itemModel);
                    break;
                case USER:
                    User user = UserDataManager.mapItemModelToUser(itemModel);
                    _view.showUserScreen(user);
                    break;
            }
        }
    };
    private OnCommentUserClickListener _commentUserClickListener = new OnCommentUserClickListener() {
        @Override
        public void onClick(FeedComment comment) {
            User user = UserDataManager.mapCommentModelToUser(comment);
            _view.showUserScreen(user);
        }
    };

    /**
     * The update listener is not supplied here; it must be set through setUpdateFeedItemListener
     * before use.
     */
    public CommentsPresenter(IFeedDetailsView baseNewsFeedView, ICommentInteractor commentInteractor, ILikeInteractor likeInteractor) {
        _view = baseNewsFeedView;
        _commentInteractor = commentInteractor;
        _likeInteractor = likeInteractor;
    }

    @Override
    public OnCommentClickListener getOnCommentClickListner() {
        return commentClickListner;
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return _onItemClickListener;
    }

    @Override
    public void setUpdateFeedItemListener(IUpdateFeedItemListener updateFeedItemListener) {
        _updateFeedItemListener = updateFeedItemListener;
    }

    @Override
    public OnCommentUserClickListener getOnCommentUserClickListener() {
        return _commentUserClickListener;
    }

    private void onLikeSuccess(ItemModel itemModel, LikeResponse likeResponse) {

        // A null liked flag counts as not liked, so null or false becomes true and true becomes
        // false. For example, liked true with 5 likes becomes false with 4, and liked null with 0
        // likes becomes true with 1.
        boolean isLiked = itemModel.getLiked() != null && itemModel.getLiked() ? false : true;
        itemModel.setLiked(isLiked);
        int counter = isLiked ? 1 : -1;
        itemModel.setItemLikes(itemModel.getItemLikes() + counter);
        // Because the message is posted as sticky, subscribers that register later still receive
        // the latest like state for this position and id.
        EventBus.getDefault().postSticky(new LikePostMessage(itemModel.getPosition(), itemModel.getId(), itemModel.getItemLikes(), itemModel.getLiked()));
        _updateFeedItemListener.updateScreen(itemModel);
    }

    private void showLikeAnimation(ItemModel itemModel) {
        // Reads the state from before the toggle: a liked item shows the broken heart with the
        // dislike animation, and any other item shows the pink heart with the like animation,
        // hiding the other image.
        boolean isLiked = itemModel.getLiked() != null && itemModel.getLiked();

        if (isLiked) {
            _likeView.setVisibility(View.GONE);
            _dislikeView.setVisibility(View.VISIBLE);
            _view.showDislikeAnimation(_dislikeView);
        } else {
            _dislikeView.setVisibility(View.GONE);
            _likeView.setVisibility(View.VISIBLE);
            _view.showLikeAnimation(_likeView);
        }
    }
}
