/*
 * Keeps references into one item_comment row and turns its taps into OnCommentClickListener calls.
 * The adapter sets comment on each bind, and the listeners read it at tap time, so they act on the
 * comment the row currently shows. A like tap updates the comment, icon and count locally before
 * it notifies the listener.
 */
package com.renmetra.view.commentsview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.whallatextview.WhallaTextView;

public class CommentsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by the adapter on each bind and read by every click listener. It is null until the first
     * bind.
     */
    public Comment comment;

    public ImageView userAvatar;
    public TextView userName;
    public TextView creationTime;
    public View commentsButton;
    public WhallaTextView text;
    public ImageView likeImage;
    public WhallaTextView likesCount;
    public ImageView commentsImage;
    public WhallaTextView commentsCount;
    public View commentItemSelector;
    /**
     * Hides the inherited itemView field. The constructor points both at the same view.
     */
    public View itemView;
    public ImageView commentImage;
    public ViewGroup commentButtonsContainer;
    public ViewGroup internalCommentsContainer;

    private OnCommentClickListener _onCommentClickListner;

    public CommentsViewHolder(View v, OnCommentClickListener onCommentClickListner) {
        super(v);
        itemView = v;
        this._onCommentClickListner = onCommentClickListner;

        userAvatar = (ImageView) v.findViewById(R.id.comment_user_avatar);
        userName = (TextView) v.findViewById(R.id.comment_user_name);
        creationTime = (TextView) v.findViewById(R.id.comment_creation_time);
        text = (WhallaTextView) v.findViewById(R.id.comment_text);
        commentItemSelector = v.findViewById(R.id.comment_item_selector);
        internalCommentsContainer = (ViewGroup) v.findViewById(R.id.internal_comments_container);
        commentButtonsContainer = (ViewGroup) v.findViewById(R.id.comment_buttons_container);
        commentImage = (ImageView) v.findViewById(R.id.comment_image);

        likesCount = (WhallaTextView) v.findViewById(R.id.comment_like_text);
        commentsCount = (WhallaTextView) v.findViewById(R.id.comment_comment_text);

        likeImage = (ImageView) v.findViewById(R.id.comment_like_button_image);
        commentsImage = (ImageView) v.findViewById(R.id.comment_comment_button_image);

        commentsButton = v.findViewById(R.id.comment_comment_button_text);

        // The listener fields below are initialized after super(v) but before the rest of this
        // constructor body, so they are non-null here.
        likeImage.setOnClickListener(likeClickListener);
        // Both the comment icon and its text view route to onCommentClick.
        commentsImage.setOnClickListener(commentClickListener);
        commentsButton.setOnClickListener(commentClickListener);
        userAvatar.setOnClickListener(onUserClickListener);
        userName.setOnClickListener(onUserClickListener);
    }

    private View.OnClickListener onUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _onCommentClickListner.onUserClick(comment);
        }
    };

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles first, then moves the count one step in the new direction. For example, not
            // liked with "5" becomes liked with "6". The likes count must be a decimal integer
            // string for Integer.parseInt. The listener receives the already-updated comment.
            comment.setIsLiked(!comment.isLiked());
            int currentLikes = Integer.parseInt(comment.getLikesCount());
            if (comment.isLiked()) {
                comment.setLikesCount(String.valueOf(currentLikes + 1));
                likeImage.setImageResource(R.drawable.ic_like_fill2);
                likesCount.setText(comment.getLikesCount());
            } else {
                comment.setLikesCount(String.valueOf(currentLikes - 1));
                likeImage.setImageResource(R.drawable.ic_like);
                likesCount.setText(comment.getLikesCount());
            }
            _onCommentClickListner.onLikeClick(comment);
        }
    };

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _onCommentClickListner.onCommentClick(comment);
        }
    };
}
