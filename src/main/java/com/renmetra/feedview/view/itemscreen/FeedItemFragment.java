/*
 * Shows one feed item full screen, with the item drawn as a header view holder and its comments in
 * a CommentsView below it, and lets the logged-in user post comments. onCreate reads the arguments
 * built by getInstance. After the view is inflated, a runnable posted to the root builds the
 * header holder first and then the CommentsView that wraps that holder's itemView. Sending a
 * comment tells the host's comment listener, appends a locally built FeedComment to the shared
 * _itemModel, redraws the header and sets the activity result to the updated model. Hosts can push
 * a replacement model through getUpdateFeedItemListener, which also redraws the header.
 */
package com.renmetra.feedview.view.itemscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmetra.dateutils.DateTimeFormatter;
import com.renmetra.feedview.R;
import com.renmetra.feedview.model.FeedComment;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.comments.OnCommentUserClickListener;
import com.renmetra.feedview.view.feedview.OnItemClickListener;
import com.renmetra.feedview.view.feedview.factory.ViewHolderContentDecorator;
import com.renmetra.feedview.view.feedview.factory.ViewHolderFactory;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;
import com.renmetra.view.commentsview.CommentsView;
import com.renmetra.view.commentsview.OnCommentClickListener;
import com.renmetra.view.commentsview.OnSendCommentClickListener;
import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.view.commentsview.model.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedItemFragment extends Fragment {

    /**
     * Argument keys written by getInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String EXTRA_MODEL = "extra_model";
    public static final int REQUEST_CODE = 45645;
    private static final String LOGGED_USER_NAME = "logged_user_name";
    private static final String LOGGED_USER_ID = "logged_user_id";
    private static final String LOGGED_USER_AVATAR = "logged_user_avatar";
    /**
     * Extra key and result code that setResult puts on the activity result, so the caller can read
     * back the model carrying the new comments.
     */
    public static final String EXTRA_NEW_MODEL = "new_model";
    public static final int RESULT_NEW_COMMENT = 10;

    /**
     * The logged-in user's name, avatar and id, set from arguments; they feed both the
     * CommentsView's UserData and every comment posted here.
     */
    private String _loggedUser;
    private String _loggedUserAvatar;
    private int _loggedUserId;
    private com.renmetra.feedview.view.comments.OnCommentClickListener _onCommentClickListener;
    private OnItemClickListener _onItemClickListener;
    private OnCommentUserClickListener _onCommentUserClickListener;
    /**
     * Shared model, replaced by the update listener and changed in place when a comment is sent;
     * setResult returns this same object.
     */
    private ItemModel _itemModel;
    private ViewGroup _rootView;
    private CommentsView _commentsView;
    /**
     * Stays null until the runnable posted in initView runs; refreshHeader re-decorates this same
     * holder instead of building a new one.
     */
    private BaseViewHolder _headerViewHolder;
    /**
     * Comments posted from this screen, in the order they were sent.
     */
    private ArrayList<FeedComment> _newAddedComments;

    /**
     * Swaps in the host's model and re-decorates the header, passing whatever _headerViewHolder
     * holds at that moment, which is null before the posted init has run.
     */
    private IUpdateFeedItemListener _updateFeedItemListener = new IUpdateFeedItemListener() {
        @Override
        public void updateScreen(ItemModel itemModel) {
            _itemModel = itemModel;
            refreshHeader();
        }
    };

    public FeedItemFragment() {
    }

    /**
     * Packs the model and the logged-in user into arguments so they survive re-creation of the
     * fragment; the model is stored as Serializable.
     */
    public static FeedItemFragment getInstance(ItemModel itemModel, int loggedUserId, String logedUserName, String avatar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MODEL, itemModel);
        bundle.putString(LOGGED_USER_NAME, logedUserName);
        bundle.putInt(LOGGED_USER_ID, loggedUserId);
        bundle.putSerializable(LOGGED_USER_AVATAR, avatar);
        FeedItemFragment feedItemFragment = new FeedItemFragment();
        feedItemFragment.setArguments(bundle);
        return feedItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default, including the new-comments list.
        if (getArguments() != null) {
            _itemModel = (ItemModel) getArguments().getSerializable(EXTRA_MODEL);
            _loggedUser = getArguments().getString(LOGGED_USER_NAME);
            _loggedUserAvatar = getArguments().getString(LOGGED_USER_AVATAR);
            _loggedUserId = getArguments().getInt(LOGGED_USER_ID);
            _newAddedComments = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = (ViewGroup) inflater.inflate(R.layout.fragment_feed_item, container, false);

        initView();
        return _rootView;
    }

    private void initView() {

        // Queued on the root view's message queue so the build runs after onCreateView has
        // returned; until then _headerViewHolder and _commentsView are null.
        _rootView.post(new Runnable() {
            @Override
            public void run() {
                _headerViewHolder = getHeaderView();

                // Must run after the header is built, because the CommentsView takes the header
                // holder's itemView.
                initCommentsView();
            }
        });

    }

    private BaseViewHolder getHeaderView() {
        // Picks the full-screen holder for the item's mode and decorates it as position 0.
        BaseViewHolder holder = ViewHolderFactory.getFullScreenViewViewHolder(getContext(), _rootView, _itemModel.getItemMode(), _onItemClickListener);
        ViewHolderContentDecorator.decorateViewHolder(getContext(), holder, _itemModel, 0);

        // Top and side padding on the header but side padding only on the content, so the two read
        // as one padded block.
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.item_padding);
        holder.itemHeader.setPadding(padding, padding, padding, 0);
        holder.itemContent.setPadding(padding, 0, padding, 0);

        holder.commentsImage.setImageResource(R.drawable.ic_comments_fill);
        holder.footerCommentSelector.setVisibility(View.VISIBLE);

        return holder;
    }

    private void initCommentsView() {

        // Puts the item header above the comment list and converts the model's FeedComments into
        // the view's Comment type.
        _commentsView = new CommentsView(getContext(),
                _headerViewHolder.itemView, getUserData(),
                getCommentsFromFeedModel(_itemModel),
                _commentClickListener);

        _commentsView.enableEmojisButton(true);
        _commentsView.enableInput(true);
        _commentsView.enableControlPanel(false);
        _commentsView.setOnSendButtonClickListener(_onSendCommentClickListener);

        ((ViewGroup) _rootView.findViewById(R.id.container)).addView(_commentsView);
    }


    /**
     * Order matters: the host is told first, then the local model gains the comment, the header is
     * redrawn from that model, and the result is set with it. _onCommentClickListener must be set
     * before any send, because it is called with no null check.
     */
    private OnSendCommentClickListener _onSendCommentClickListener = new OnSendCommentClickListener() {
        @Override
        public void onSendButtonClicked(Comment comment) {
            _onCommentClickListener.onSendButtonClicked(_itemModel, comment.getContent());
            refreshComments(comment.getContent());
            refreshHeader();
            setResult();
        }
    };

    /**
     * The same FeedComment instance goes into both the local list and the model's comment list.
     */
    private void refreshComments(String text) {
        FeedComment comment = getNewComment(text);

        _newAddedComments.add(comment);
        _itemModel.getComments().add(comment);
    }

    /**
     * Stamps the comment with the logged-in user and the current time; an id of 42 becomes the
     * string "42".
     */
    private FeedComment getNewComment(String text) {

        FeedComment comment = new FeedComment();
        comment.setUserId(Integer.toString(_loggedUserId));
        comment.setUserName(_loggedUser);
        comment.setAvatar(_loggedUserAvatar);

        Date date = Calendar.getInstance().getTime();
        comment.setCreatedAt(date);
        comment.setCreationTime(getCreationTime(date));
        comment.setContent(text);

        return comment;
    }

    /**
     * Formats a relative time against the activity; it is computed once, at send time, and stored
     * on the comment.
     */
    private String getCreationTime(Date date) {
        String result = DateTimeFormatter.getTimeAgo(getActivity(), date);
        return result;
    }

    /**
     * Replaces the activity result on every send with the same growing model, so after two sends
     * the result carries both new comments.
     */
    private void setResult() {

        Bundle requestBundle = new Bundle();
        requestBundle.putSerializable(EXTRA_NEW_MODEL, _itemModel);

        Intent i = new Intent();
        i.putExtras(requestBundle);

        getActivity().setResult(RESULT_NEW_COMMENT, i);
    }

    /**
     * Must be set before the user can send; the send handler uses it without checking.
     */
    public void setOnCommentClickListener(com.renmetra.feedview.view.comments.OnCommentClickListener onCommentClickListener) {
        _onCommentClickListener = onCommentClickListener;

    }

    public void setOnItemClickListener(OnItemClickListener _onItemClickListener) {
        this._onItemClickListener = _onItemClickListener;
    }

    /**
     * Must be set before a user tap in the comment list; onUserClick calls it without checking.
     */
    public void setOnCommentUserClickListener(OnCommentUserClickListener onCommentUserClickListener) {
        _onCommentUserClickListener = onCommentUserClickListener;
    }

    /**
     * Hosts call this to get the hook that swaps in a new model and redraws the header.
     */
    public IUpdateFeedItemListener getUpdateFeedItemListener() {
        return _updateFeedItemListener;
    }

    private void refreshHeader() {
        ViewHolderContentDecorator.decorateViewHolder(getContext(), _headerViewHolder, _itemModel, 0);
    }

    /**
     * The user identity CommentsView shows for input; it matches the fields stamped on new
     * comments.
     */
    private UserData getUserData() {
        UserData userData = new UserData();
        userData.setUserId(Integer.toString(_loggedUserId));
        userData.setUserName(_loggedUser);
        userData.setAvatar(_loggedUserAvatar);
        return userData;
    }

    /**
     * Copies each FeedComment field by field, image path and size included, keeping the original
     * order.
     */
    private List<Comment> getCommentsFromFeedModel(ItemModel itemModel) {

        List<Comment> result = new ArrayList<Comment>();

        for (FeedComment feedComment : itemModel.getComments()) {
            Comment comment = new Comment();
            comment.setUserId(feedComment.getUserId());
            comment.setUserName(feedComment.getUserName());
            comment.setAvatar(feedComment.getAvatar());
            comment.setContent(feedComment.getContent());
            comment.setCreationTime(feedComment.getCreationTime());
            comment.setCreatedAt(feedComment.getCreatedAt());
            comment.setImagePath(feedComment.getImagePath());
            comment.setImageWidth(feedComment.getImageWidth());
            comment.setImageHeight(feedComment.getImageHeight());

            result.add(comment);
        }

        return result;
    }

    /**
     * CommentsView Click Listener
     */
    private OnCommentClickListener _commentClickListener = new OnCommentClickListener() {
        // Comment and like taps are ignored; only user taps reach the host.
        @Override
        public void onCommentClick(Comment comment) {
        }

        @Override
        public void onLikeClick(Comment comment) {
        }

        @Override
        public void onUserClick(Comment comment) {
            _onCommentUserClickListener.onClick(getFeedCommentFromComment(comment));
        }
    };

    /**
     * Reverse conversion for user taps, copying only the user, time and content fields; image
     * fields are not carried back.
     */
    private FeedComment getFeedCommentFromComment(Comment comment) {
        FeedComment feedComment = new FeedComment();
        feedComment.setUserId(comment.getUserId());
        feedComment.setUserName(comment.getUserName());
        feedComment.setAvatar(comment.getAvatar());
        feedComment.setCreatedAt(comment.getCreatedAt());
        feedComment.setCreationTime(comment.getCreationTime());
        feedComment.setContent(comment.getContent());

        return feedComment;
    }

    /**
     * Passes back handling to the CommentsView and returns its boolean to the host; valid only
     * once the posted init has created _commentsView.
     */
    public boolean onBackPressed() {
        return _commentsView.onBackPressed();
    }
}
