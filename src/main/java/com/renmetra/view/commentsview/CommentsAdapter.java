/*
 * Feeds a RecyclerView with an optional header view at position 0 followed by one row per comment.
 * A header exists whenever _itemView is non-null, and every count, view type and bind position
 * then shifts by one. onCreateViewHolder stores the parent and context that the image-width
 * helpers read later while binding. Each comment row gets text, avatar, like state, an optional
 * image scaled to the row width, and up to two nested comment previews built by hand. Taps reach
 * the OnCommentClickListener given to the constructor, either through CommentsViewHolder or
 * through InternalUserClickListener for the nested previews.
 */
package com.renmetra.view.commentsview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.whallatextview.WhallaTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the single header row; every other position gets TYPE_COMMENT.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_COMMENT = 2;

    /**
     * Header view. When non-null it takes adapter position 0 and pushes every comment down by one.
     * This one instance backs the header holder.
     */
    private View _itemView;

    /**
     * Kept by reference, not copied. addNewComment replaces it, and every count and bind reads it.
     */
    private List<Comment> _comments = new ArrayList<>();
    private Context _context;

    /**
     * Read on each bind, so a change made through enableControlPanel shows only on rows bound
     * after it.
     */
    private boolean _enableControlPanel = true;

    private OnCommentClickListener _onCommentClickListener;

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before it binds any holder. The
     * image-width helpers read its measured width.
     */
    private ViewGroup _parent;

    /**
     * itemView may be null, meaning no header row. The listener is handed to every comment holder
     * and to nested previews.
     */
    public CommentsAdapter(@Nullable View itemView, List<Comment> comments, OnCommentClickListener onCommentClickListner) {
        this._itemView = itemView;
        this._comments = comments;
        this._onCommentClickListener = onCommentClickListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the width and inflation helpers that run during binding.
        _parent = parent;
        _context = parent.getContext();
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            holder = new BaseViewHolder(_itemView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            holder = new CommentsViewHolder(v, _onCommentClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_COMMENT) {
            // shift past the header item when one is shown
            if (_itemView != null) position--;
            bindCommentViewHolder((CommentsViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int result;
        if (_itemView != null) {
            result = _comments.size() + 1;
        } else {
            result = _comments.size();
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        if (_itemView != null && position == 0) {
            return TYPE_ITEM;
        } else {
            return TYPE_COMMENT;
        }
    }

    /**
     * Stores the new header view and notifies a change at position 0, where getItemViewType puts
     * the header whenever one is set.
     */
    public void updateItem(View v) {
        this._itemView = v;
        this.notifyItemChanged(0);
    }

    /**
     * Notifies one insert at the last adapter position. This assumes exactly one comment was
     * appended to the list.
     */
    public void addNewComment(List<Comment> comments) {
        this._comments = comments;
        this.notifyItemInserted(getItemCount() - 1);
    }

    private void bindCommentViewHolder(CommentsViewHolder holder, int position) {
        // position is already a list index here, because onBindViewHolder has removed the header
        // offset.
        final Comment comment = _comments.get(position);

        // Only the first comment in the list hides its selector view. Every later comment shows
        // it.
        if (position == 0) holder.commentItemSelector.setVisibility(View.GONE);
        else holder.commentItemSelector.setVisibility(View.VISIBLE);

        holder.comment = comment;
        holder.creationTime.setText(comment.getCreationTime());
        // Blank or whitespace-only content hides the text view instead of leaving an empty line.
        // Shown text is trimmed. getContent must not be null.
        if (comment.getContent().trim().isEmpty()) {
            holder.text.setVisibility(View.GONE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(comment.getContent().trim());
        }
        holder.userName.setText(comment.getUserName());
        holder.likesCount.setText(comment.getLikesCount());
        holder.commentsCount.setText(comment.getCommentsCount());
        // A null or blank avatar URL sets the placeholder drawable directly. Otherwise Picasso
        // loads the URL, shows that same drawable while loading and on error, and fit() scales the
        // image to the view's size.
        if (comment.getAvatar() == null || comment.getAvatar().trim().isEmpty()) {
            holder.userAvatar.setImageResource(R.drawable.blank_user);
        } else {
            Picasso.with(holder.userAvatar.getContext())
                    .load(comment.getAvatar())
                    .placeholder(R.drawable.blank_user)
                    .error(R.drawable.blank_user)
                    .fit()
                    .into(holder.userAvatar);
        }

        if (_enableControlPanel) {
            holder.commentButtonsContainer.setVisibility(View.VISIBLE);
        } else {
            holder.commentButtonsContainer.setVisibility(View.GONE);
        }

        // The same two icons that CommentsViewHolder switches between on a like tap, so a rebound
        // row matches what the tap showed.
        if (comment.isLiked()) {
            holder.likeImage.setImageResource(R.drawable.ic_like_fill2);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_like);
        }

        // Width fills the row, and height keeps the source aspect ratio using integer math. For
        // example, a 600x400 source with w = 900 gives h = 400*900/600 = 600. Layout params are
        // set so the view reserves that space before Picasso loads the image resized to w by h.
        if (comment.getImagePath() != null && !comment.getImagePath().trim().isEmpty()) {
            int w = getImageWidth();
            int h = (comment.getImageHeight() * w) / comment.getImageWidth();

            holder.commentImage.getLayoutParams().width = w;
            holder.commentImage.getLayoutParams().height = h;

            Picasso.with(_context)
                    .load(comment.getImagePath())
                    .resize(w, h)
                    .into(holder.commentImage);

            holder.commentImage.setVisibility(View.VISIBLE);
        } else {
            // Height 0 with INVISIBLE takes no vertical space. It also resets the size left over
            // from a recycled row that showed an image.
            holder.commentImage.getLayoutParams().height = 0;
            holder.commentImage.setVisibility(View.INVISIBLE);
        }

        // Recycled holders keep their children, so old previews are removed before a fresh preview
        // group is built for this comment.
        holder.internalCommentsContainer.removeAllViews();
        final ViewGroup internalComments = getInternalCommentsView(comment);
        if (internalComments != null)
            holder.internalCommentsContainer.addView(internalComments);

    }

    private int getImageWidth() {
        // Parent width minus item padding on both sides and the text indent. For example, 1080 -
        // 2*16 - 40 = 1008 px.
        int itemPadding = _context.getResources().getDimensionPixelSize(R.dimen.item_padding) * 2;
        int imageLeftMargin = _context.getResources().getDimensionPixelSize(R.dimen.comment_text_padding);
        return _parent.getMeasuredWidth() - itemPadding - imageLeftMargin;
    }

    private int getInternalCommentImageWidth() {
        // Nested previews sit inside an already padded row, so padding counts four times and the
        // indent twice. For example, 1080 - 4*16 - 2*40 = 936 px.
        int itemPadding = _context.getResources().getDimensionPixelSize(R.dimen.item_padding) * 4;
        int imageLeftMargin = _context.getResources().getDimensionPixelSize(R.dimen.comment_text_padding) * 2;
        return _parent.getMeasuredWidth() - itemPadding - imageLeftMargin;
    }

    /**
     * Returns null when there are no nested comments, so the caller adds nothing. Otherwise it
     * returns a vertical group with a thin gray divider followed by up to two inflated
     * item_comment views.
     */
    private ViewGroup getInternalCommentsView(Comment parentComment) {
        LinearLayout container = null;
        if (parentComment.getInternalComments() != null && !parentComment.getInternalComments().isEmpty()) {
            container = new LinearLayout(_context);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.VERTICAL);

            int padding = _context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
            container.setPadding(0, padding, 0, 0);
            View v = new View(_context);
            final int height = _context.getResources().getDimensionPixelSize(R.dimen.stroke_width);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            v.setBackgroundResource(R.color.gray);
            container.addView(v);

            int internalCommentsCount = getInternalCommentsCount(parentComment.getInternalComments());

            // The bound is capped at two, so a comment with five nested comments shows only the
            // first two.
            for (int i = 0; i < getInternalCommentsCount(parentComment.getInternalComments()); i++) {
                final Comment comment = parentComment.getInternalComments().get(i);

                // Reuses the full comment layout but hides the selector and buttons. Only avatar
                // and name taps are wired, so a nested preview cannot be liked or opened from
                // here.
                final View internalCommentView = LayoutInflater.from(_context).inflate(R.layout.item_comment, container, false);
                final ImageView userAvatar = (ImageView) internalCommentView.findViewById(R.id.comment_user_avatar);
                final TextView userName = (TextView) internalCommentView.findViewById(R.id.comment_user_name);
                final TextView creationTime = (TextView) internalCommentView.findViewById(R.id.comment_creation_time);
                final WhallaTextView text = (WhallaTextView) internalCommentView.findViewById(R.id.comment_text);
                final ImageView commentImage = (ImageView) internalCommentView.findViewById(R.id.comment_image);
                final View commentItemSelector = internalCommentView.findViewById(R.id.comment_item_selector);
                final ViewGroup commentButtonsContainer = (ViewGroup) internalCommentView.findViewById(R.id.comment_buttons_container);
                final InternalUserClickListener internalUserClickListener = new InternalUserClickListener(comment);
                userAvatar.setOnClickListener(internalUserClickListener);
                userName.setOnClickListener(internalUserClickListener);
                commentItemSelector.setVisibility(View.GONE);
                commentButtonsContainer.setVisibility(View.GONE);
                creationTime.setText(comment.getCreationTime());
                text.setText(comment.getContent().trim());
                userName.setText(comment.getUserName());

                if (comment.getAvatar() == null || comment.getAvatar().trim().isEmpty()) {
                    userAvatar.setImageResource(R.drawable.blank_user);
                } else {
                    Picasso.with(userAvatar.getContext())
                            .load(comment.getAvatar())
                            .placeholder(R.drawable.blank_user)
                            .fit()
                            .into(userAvatar);
                }

                if (comment.getImagePath() != null && !comment.getImagePath().trim().isEmpty()) {
                    int w = getInternalCommentImageWidth();
                    // Same aspect-ratio scaling as the top-level image, but against the narrower
                    // nested width.
                    int h = (comment.getImageHeight() * w) / comment.getImageWidth();

                    commentImage.getLayoutParams().width = w;
                    commentImage.getLayoutParams().height = h;

                    Picasso.with(_context)
                            .load(comment.getImagePath())
                            .resize(w, h)
                            .into(commentImage);

                    commentImage.setVisibility(View.VISIBLE);
                } else {
                    commentImage.getLayoutParams().height = 0;
                    commentImage.setVisibility(View.INVISIBLE);
                }
                container.addView(internalCommentView);
            }

        }
        return container;
    }

    private int getInternalCommentsCount(List<Comment> internalComments) {
        // Returns min(size, 2).
        return internalComments.size() <= 2 ? internalComments.size() : 2;
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void enableControlPanel(boolean _enableControlPanel) {
        this._enableControlPanel = _enableControlPanel;
    }

    /**
     * Forwards taps on a nested preview's avatar or name as onUserClick for that nested comment.
     * One instance is made per preview.
     */
    private class InternalUserClickListener implements View.OnClickListener {
        private Comment _comment;

        public InternalUserClickListener(final Comment comment) {
            this._comment = comment;
        }

        @Override
        public void onClick(View v) {
            _onCommentClickListener.onUserClick(_comment);
        }
    }

}
