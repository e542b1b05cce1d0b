/*
 * Builds a comments screen: a RecyclerView of comments with an optional header, a text input with
 * a send button, and an emoji/sticker browser. Only the constructor that takes the header, user
 * data and comments calls init. init inflates view_comments, then wires the list, then the emoji
 * manager, in that order because initEmoji uses views found in initCommentsList. Sending builds a
 * Comment from the current user data, hands it to the send listener, appends it to the list shared
 * with the adapter and scrolls down. Row taps go through an internal listener to the optional
 * external one.
 */
package com.renmetra.view.commentsview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renmetra.dateutils.DateTimeFormatter;
import com.renmetra.view.commentsview.emoji.EmojiManager;
import com.renmetra.view.commentsview.emoji.OnEmojiItemClick;
import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.view.commentsview.model.UserData;
import com.renmetra.view.imagetabbedview.TabbedView;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;
import com.renmetra.view.suggestionsedittext.SuggestionEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommentsView extends FrameLayout {

    private View _messageCreateHolder;
    private RecyclerView _recyclerView;
    private View _commentEmojiButton;
    private SuggestionEditText _commentEditText;
    private View _commentInputContainer;

    private View _itemView;

    private OnSendCommentClickListener _onSendButtonClickListener;

    /**
     * The same list instance the adapter holds, so appending here and then notifying the adapter
     * keeps both in step.
     */
    private List<Comment> _comments;

    /**
     * May be null. internalCommentClickListener checks it before every call.
     */
    private OnCommentClickListener externalCommentClickListener;

    private UserData _userData;

    private EmojiManager emojiManager;

    private CommentsAdapter _adapter;

    /**
     * Does not call init, so the child views, adapter and emoji manager stay unset with this
     * constructor and with the next two.
     */
    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CommentsView(final Context context, final View itemView, final UserData userData, final List<Comment> comments, final OnCommentClickListener onCommentClickListner) {
        super(context);
        this._itemView = itemView;
        this._userData = userData;
        this._comments = comments;
        this.externalCommentClickListener = onCommentClickListner;
        init();
    }

    private void init() {
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflates straight into this FrameLayout, so the findViewById calls that follow search
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_comments, this, true);

        initCommentsList();
        initEmoji();
    }

    private void initCommentsList() {
        _recyclerView = (RecyclerView) findViewById(R.id.comments_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        _recyclerView.setLayoutManager(layoutManager);

        _commentEmojiButton = findViewById(R.id.comment_emoji_button);
        _commentInputContainer = findViewById(R.id.comments_create_container);
        _commentEditText = (SuggestionEditText) findViewById(R.id.comment_edittext);
        _messageCreateHolder = findViewById(R.id.message_create_holder);
        View sendButton = findViewById(R.id.comment_send_button);
        sendButton.setOnClickListener(onButtonClickListener);

        // The adapter gets the internal forwarding listener, not the external one, so a null
        // external listener causes no failure on tap.
        _adapter = new CommentsAdapter(_itemView, _comments, internalCommentClickListener);
        ((SimpleItemAnimator) _recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        _recyclerView.setAdapter(_adapter);
    }

    private void initEmoji() {
        _commentEmojiButton.setOnClickListener(onEmojiButtonClick);
        TabbedView emojiView = (TabbedView) findViewById(R.id.stickers_tabview);
        emojiManager = new EmojiManager(emojiView, _messageCreateHolder, _commentEditText, _onEmojiItemClick);
    }

    private void refreshComments(Comment comment) {
        // Appends exactly one comment before notifying, which is the one case addNewComment
        // handles.
        this._comments.add(comment);
        _adapter.addNewComment(_comments);
        scrollCommentsToBottom();
    }

    private void scrollCommentsToBottom() {
        // Posted, so the scroll runs on a later pass of the UI thread's message queue, after the
        // current handling returns.
        _recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _recyclerView.smoothScrollToPosition(_comments.size());
            }
        });
    }

    private Comment getNewComment(String text) {
        Comment comment = new Comment();
        comment.setUserId(_userData.getUserId());
        comment.setUserName(_userData.getUserName());
        comment.setAvatar(_userData.getAvatar());
        // The current device time becomes both the stored date and the formatted creation text.
        Date date = Calendar.getInstance().getTime();
        comment.setCreatedAt(date);
        comment.setCreationTime(getCreationTime(date));
        comment.setContent(text);
        return comment;
    }

    private String getCreationTime(Date date) {
        return DateTimeFormatter.getTimeAgo(getContext(), date);
    }

    public void enableEmojisButton(boolean enable) {
        if (enable) _commentEmojiButton.setVisibility(View.VISIBLE);
        else
            _commentEmojiButton.setVisibility(View.GONE);
    }

    public void enableInput(boolean enable) {
        if (enable) _commentInputContainer.setVisibility(View.VISIBLE);
        else _commentInputContainer.setVisibility(View.GONE);
    }

    public void enableControlPanel(boolean enable) {
        _adapter.enableControlPanel(enable);
    }

    public void setOnSendButtonClickListener(OnSendCommentClickListener onSendButtonClickListener) {
        this._onSendButtonClickListener = onSendButtonClickListener;
    }

    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends only when the trimmed text is non-empty and a send listener is set. The
            // listener sees the comment before it is appended locally. The field is cleared in
            // every case, so whitespace-only input is simply discarded.
            final String commentText = _commentEditText.getSuggestionText().trim();
            if (!commentText.isEmpty() && _onSendButtonClickListener != null) {
                Comment comment = getNewComment(commentText);
                _onSendButtonClickListener.onSendButtonClicked(comment);
                refreshComments(comment);
            }
            _commentEditText.setText("");
        }
    };

    /**
     * Forwards each of the three taps unchanged when an external listener is present, and drops it
     * otherwise.
     */
    private OnCommentClickListener internalCommentClickListener = new OnCommentClickListener() {
        @Override
        public void onUserClick(Comment comment) {
            if (externalCommentClickListener != null)
                externalCommentClickListener.onUserClick(comment);
        }

        @Override
        public void onLikeClick(Comment comment) {
            if (externalCommentClickListener != null)
                externalCommentClickListener.onLikeClick(comment);
        }

        @Override
        public void onCommentClick(Comment comment) {
            if (externalCommentClickListener != null)
                externalCommentClickListener.onCommentClick(comment);
        }
    };

    private OnClickListener onEmojiButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            emojiManager.showEmojiBrowser();
        }
    };

    private OnEmojiItemClick _onEmojiItemClick = new OnEmojiItemClick() {
        @Override
        public void onItemClick(final ViewModelItem viewModelItem, ViewModelGroupItem viewModelGroupItem) {
            boolean isEmoji = viewModelGroupItem.isEmoji();
            // An emoji is posted at once as its own comment, when a send listener is set. Any other
            // item inserts its tag plus a space at the cursor.
            if (isEmoji && _onSendButtonClickListener != null) {
                // The item's tag text becomes the whole comment content.
                Comment comment = getNewComment(viewModelItem.getTag().toString());
                _onSendButtonClickListener.onSendButtonClicked(comment);
                refreshComments(comment);
            } else if (!isEmoji) {
                _commentEditText.getText().insert(_commentEditText.getSelectionStart(),
                        viewModelItem.getTag().toString() + " ");
            }
        }
    };

    /**
     * Returns the emoji manager's answer unchanged. init must have run first, since emojiManager
     * is created there.
     */
    public boolean onBackPressed() {
        return emojiManager.onBackPressed();
    }

}
