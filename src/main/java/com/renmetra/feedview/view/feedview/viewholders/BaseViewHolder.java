/*
 * Caches the shared header and footer views of a feed row and routes taps on them to one
 * OnItemClickListener, tagging each tap with a ClickedItemType. The constructor looks up every
 * view by id, then initClickListeners attaches the listener fields. Each listener reads itemView,
 * position and itemModel at tap time, so binding code must refresh those fields whenever the
 * holder is reused. Subclasses add their own content views after this constructor has run.
 */
package com.renmetra.feedview.view.feedview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.feedview.R;
import com.renmetra.feedview.model.ItemModel;
import com.renmetra.feedview.view.feedview.ClickedItemType;
import com.renmetra.feedview.view.feedview.OnItemClickListener;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hides the inherited RecyclerView.ViewHolder itemView with a ViewGroup-typed reference to the
     * same root view, so code in these holders sees the cast type.
     */
    public ViewGroup itemView;
    public View itemHeader;
    public View itemContent;
    public View itemFooter;

    // Header
    public ImageView ownerAvatar;
    public TextView ownerName;
    public TextView creationTime;

    public int itemWidth;
    /**
     * Not set here: the listeners read itemModel, position and isSharedPost when a tap happens, so
     * a recycled holder reports whatever values were assigned at its last bind.
     */
    public ItemModel itemModel;
    public int position;
    public boolean isSharedPost = false;

    // Footer
    public TextView likesText;
    public TextView commentsText;
    public TextView sharesText;
    public ImageView likesImage;
    public ImageView commentsImage;
    public View footerCommentSelector;

    public OnItemClickListener onItemClickListener;

    /**
     * A tap on the row background reports ITEM, or SHARED_POST when isSharedPost is true; nothing
     * is sent if the constructor was given a null listener.
     */
    protected View.OnClickListener onWholeItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                if (!isSharedPost) {
                    onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.ITEM);
                } else {
                    onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.SHARED_POST);
                }
            }
        }
    };

    /**
     * The avatar and the owner name share this listener, so both report USER.
     */
    protected View.OnClickListener onUserItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.USER);
            }
        }
    };

    protected View.OnClickListener onLikeItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.LIKE);
            }
        }
    };

    protected View.OnClickListener onCommentsItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.COMMENTS);
            }
        }
    };

    protected View.OnClickListener onShareItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(itemView, position, itemModel, ClickedItemType.SHARE);
            }
        }
    };

    private View likeButton;
    private View commentsButton;
    private View shareButton;

    /**
     * Expects a layout whose root is a ViewGroup; a header or footer id missing from the layout
     * leaves the matching field null, which initClickListeners tolerates.
     */
    public BaseViewHolder(View v, int itemWidth, OnItemClickListener onItemClickListener) {
        super(v);
        this.itemView = (ViewGroup) v;
        this.itemWidth = itemWidth;
        this.itemHeader = v.findViewById(R.id.item_header);
        this.itemContent = v.findViewById(R.id.item_content);
        this.onItemClickListener = onItemClickListener;
        itemFooter = v.findViewById(R.id.item_footer);
        ownerAvatar = (ImageView) v.findViewById(R.id.feed_item_owner_avatar);
        ownerName = (TextView) v.findViewById(R.id.feed_item_owner_name);
        creationTime = (TextView) v.findViewById(R.id.feed_item_creation_time);

        // Footer
        likesText = (TextView) v.findViewById(R.id.feed_item_likes_text);
        commentsText = (TextView) v.findViewById(R.id.feed_item_comments_text);
        sharesText = (TextView) v.findViewById(R.id.feed_item_shares_text);
        likeButton = v.findViewById(R.id.feed_item_likes_button);
        commentsButton = v.findViewById(R.id.feed_item_comments_button);
        shareButton = v.findViewById(R.id.feed_item_shares_button);
        likesImage = (ImageView) v.findViewById(R.id.feed_item_likes_image);
        commentsImage = (ImageView) v.findViewById(R.id.feed_item_comments_image);
        footerCommentSelector = v.findViewById(R.id.footer_comment_selector);

        // Runs last: Java initialises the listener fields before this constructor body runs, so
        // they are ready, and the footer buttons have already been looked up.
        initClickListeners();
    }

    private void initClickListeners() {
        // Android delivers a tap to the deepest clickable view, so taps on the avatar, name or
        // footer buttons fire their own listener rather than this one.
        itemView.setOnClickListener(onWholeItemClickListener);
        if (ownerAvatar != null) ownerAvatar.setOnClickListener(onUserItemClickListener);
        if (ownerName != null) ownerName.setOnClickListener(onUserItemClickListener);
        if (likeButton != null) likeButton.setOnClickListener(onLikeItemClickListener);
        if (commentsButton != null) commentsButton.setOnClickListener(onCommentsItemClickListener);
        if (shareButton != null) shareButton.setOnClickListener(onShareItemClickListener);
    }
}
