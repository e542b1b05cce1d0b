/*
 * Shows one answer comment as a header above its replies, lets the user like it or post a reply,
 * and copies each change into a shared card model that other screens receive through the event
 * bus. On first launch the card comes from a sticky OpenCardCommentsMessage, and after recreation
 * it comes from saved state; the comment and the question position come from intent extras. Likes
 * and sends change the card locally at the same time as the server request, then post the card
 * again as a sticky event. A failed send takes the last reply out again. The comments view is
 * built only after the container is laid out, because image sizes depend on the container's
 * measured width.
 */
package com.tordevel.view.card.comments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevel.R;
import com.tordevel.data.interactors.card.AnswerCommentsInteractor;
import com.tordevel.data.interactors.card.IAnswerCommentCallback;
import com.tordevel.data.interactors.card.IAnswerLikeCallback;
import com.tordevel.data.interactors.card.model.AnswerLikeResponse;
import com.tordevel.data.model.newsfeed.Avatar;
import com.tordevel.data.model.user.User;
import com.tordevel.model.card.Answer;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.CreatedAt;
import com.tordevel.model.card.Question;
import com.tordevel.presenter.card.eventbus.OpenCardCommentsMessage;
import com.tordevel.view.profile.ProfileActivity;
import com.squareup.picasso.Picasso;
import com.renmetra.DateUtils;
import com.renmetra.PicassoUtil;
import com.renmetra.view.commentsview.CommentsView;
import com.renmetra.view.commentsview.CommentsViewHolder;
import com.renmetra.view.commentsview.OnCommentClickListener;
import com.renmetra.view.commentsview.OnSendCommentClickListener;
import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.view.commentsview.model.UserData;

import de.greenrobot.event.EventBus;

import java.util.List;

import pl.greku.utils.Utils;

public class CardCommentsActivity extends AppCompatActivity {
	/**
	 * Intent extra keys: EXTRA_COMMENT holds a Serializable Comment and EXTRA_POSITION holds the
	 * index of the question within the card.
	 */
	public static final String EXTRA_COMMENT = "comment";
	public static final String EXTRA_POSITION = "position";
	/**
	 * Key for the card in saved state, so a recreated screen does not need the sticky message
	 * again.
	 */
	private static final String EXTRA_CARD = "card";

	private CommentsView _commentsView;
	/**
	 * Edited in place and posted again after every like or send; the question at _position holds
	 * the answer shown here.
	 */
	private Card _card;
	/**
	 * The answer shown as the header; its id is matched against Answer ids in the card.
	 */
	private Comment _comment;
	private int _position;
	private AnswerCommentsInteractor _answerCommentsInteractor;

	private OnCommentClickListener _commentClickListener = new OnCommentClickListener() {
		@Override
		public void onCommentClick(Comment comment) {

		}

		@Override
		public void onUserClick(Comment comment) {
			Intent intent = new Intent(CardCommentsActivity.this, ProfileActivity.class);
			intent.putExtra("user_id", comment.getUserId());
			startActivity(intent);
		}

		@Override
		public void onLikeClick(Comment comment) {
			// The request and the local card update run together without waiting for the callback,
			// and _likeCallback only logs the outcome.
			_answerCommentsInteractor.likeAnswer(comment.getId(), _likeCallback);
			// The like count and liked state are copied from the comment object the view passed
			// in.
			setLikedCommentInCard(comment);
			notifyCardChanged();
		}
	};

	private IAnswerLikeCallback _likeCallback = new IAnswerLikeCallback() {
		@Override
		public void onSuccess(AnswerLikeResponse response) {
			Log.e("like", "success: count: " +response.getCount() + ", added: " + response.isAdded());
		}

		@Override
		public void onError() {
			Log.e("like", "onError");
		}
	};

	private OnSendCommentClickListener _onSendCommentClickListener = new OnSendCommentClickListener() {
		@Override
		public void onSendButtonClicked(Comment comment) {
			// Replies always go to the header comment's id; the passed comment supplies only the
			// typed text.
			_answerCommentsInteractor.sendComment(_comment.getId(), comment.getContent(), _answerCommentCallback);
			// Appended before the server answers so the reply shows at once; onError below relies
			// on it being the last element.
			setNewCommentInCard(comment);
			notifyCardChanged();
		}
	};

	private IAnswerCommentCallback _answerCommentCallback = new IAnswerCommentCallback() {
		@Override
		public void onSuccess(int commentId) {

		}

		@Override
		public void onError() {
			// The unsaved comment, the last one added to the card when it was sent, is taken out.
			List<com.tordevel.model.card.Comment> comments = getAnswerForComment(_comment).getComments().getData();
			// remove(size - 1) needs at least one element, which setNewCommentInCard added before
			// the send.
			comments.remove(comments.size() - 1);
			notifyCardChanged();
			// Neutral "OK" button with no click listener, so it only closes the dialog.
			Utils.showDialog(CardCommentsActivity.this, "", getString(R.string.comment_send_error), DialogInterface.BUTTON_NEUTRAL, "OK", null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comments);

		initToolbar();

		_answerCommentsInteractor = new AnswerCommentsInteractor();

		if (getIntent().getExtras() != null) {
			_comment = (Comment) getIntent().getExtras().getSerializable(EXTRA_COMMENT);
			// Expects the sticky message to be posted before this activity starts. It is removed
			// after reading so a later launch does not pick up this card, and a recreated screen
			// takes the card from its saved state.
			_card = savedInstanceState != null ? (Card) savedInstanceState.getSerializable(EXTRA_CARD)
					: EventBus.getDefault().getStickyEvent(OpenCardCommentsMessage.class).getCard();
			EventBus.getDefault().removeStickyEvent(OpenCardCommentsMessage.class);
			// Index into the card's questions, used by getAnswerForComment.
			_position = getIntent().getExtras().getInt(EXTRA_POSITION);
		}

		(findViewById(R.id.comments_list_container)).post(new Runnable() {
			@Override
			public void run() {
				// Runs after the container's layout pass, so getImageWidth reads a real measured
				// width rather than zero.
				initCommentsView();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the card is saved; the comment and position are read from the intent again, and the
		// intent is kept across recreation.
		outState.putSerializable(EXTRA_CARD, _card);
	}

	@Override
	public void onBackPressed() {
		// The comments view gets the first chance to handle back; it is still null until the
		// posted init has run.
		boolean isConsumed = false;

		if (_commentsView != null)
			isConsumed = _commentsView.onBackPressed();

		if (!isConsumed)
			super.onBackPressed();
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initCommentsView() {
		// The header comment's internal comments fill the list, and the current user's data is
		// attached to new replies.
		_commentsView = new CommentsView(this, getHeader(), getUserData(), _comment.getInternalComments(), _commentClickListener);
		_commentsView.enableEmojisButton(true);
		_commentsView.enableInput(true);
		_commentsView.enableControlPanel(false);
		_commentsView.setOnSendButtonClickListener(_onSendCommentClickListener);
		((ViewGroup) findViewById(R.id.comments_list_container)).addView(_commentsView);
	}

	private View getHeader() {
		// Inflated without a parent and bound through the same holder as list rows, so the header
		// looks like a row.
		View v = LayoutInflater.from(this).inflate(R.layout.item_comment, null, false);
		CommentsViewHolder holder = new CommentsViewHolder(v, _commentClickListener);
		bindCommentViewHolder(holder, _comment);

		return v;
	}

	private void bindCommentViewHolder(CommentsViewHolder holder, Comment comment){
		// Hides the item selector and shows the bottom selector instead, which sets the header
		// apart from the list rows.
		holder.commentItemSelector.setVisibility(View.GONE);
		(holder.itemView.findViewById(R.id.comment_item_bottom_selector)).setVisibility(View.VISIBLE);
		holder.comment = comment;
		holder.creationTime.setText(comment.getCreationTime());
		holder.text.setText(comment.getContent().trim());
		holder.userName.setText(comment.getUserName());
		holder.likesCount.setText(comment.getLikesCount());
		holder.commentsCount.setText(comment.getCommentsCount());

		// Any avatar path that PicassoUtil rejects falls back to the blank user image.
		if (PicassoUtil.isPathOk(comment.getAvatar())) {
			Picasso.with(holder.userAvatar.getContext())
					.load(comment.getAvatar())
					.placeholder(R.drawable.blank_user)
					.fit()
					.into(holder.userAvatar);
		} else {
			holder.userAvatar.setImageResource(R.drawable.blank_user);
		}

		holder.commentButtonsContainer.setVisibility(View.VISIBLE);
		holder.commentsButton.setVisibility(View.GONE);


		if (comment.getImagePath() != null) {
			int imageMeasuredWidth = getImageWidth();
			// Keeps the image's aspect ratio at the available width: a 600x400 image shown 900
			// pixels wide gets 400 * 900 / 600 = 600. Multiplying before dividing keeps integer
			// precision, and getImageWidth() must not be zero or the division throws
			// ArithmeticException.
			int imageMeasuredHeight = comment.getImageHeight() * imageMeasuredWidth/comment.getImageWidth();
			holder.commentImage.getLayoutParams().width = imageMeasuredWidth;
			holder.commentImage.getLayoutParams().height = imageMeasuredHeight;
			Picasso.with(this)
					.load(comment.getImagePath())
					.resize(imageMeasuredWidth, imageMeasuredHeight)
					.into(holder.commentImage);
			holder.commentImage.setVisibility(View.VISIBLE);
		} else {
			// A height of zero together with INVISIBLE collapses the image slot while the view
			// stays in the layout.
			holder.commentImage.getLayoutParams().height = 0;
			holder.commentImage.setVisibility(View.INVISIBLE);
		}

		if (comment.isLiked())
			holder.likeImage.setImageResource(R.drawable.ic_like_fill2);
		else
			holder.likeImage.setImageResource(R.drawable.ic_like);
	}

	private int getImageWidth() {
		// Padding on both sides: with a container of 1080, item_padding 16 and
		// comment_text_padding 56, the width is 1080 - 32 - 56 = 992.
		int itemPadding = 2 * getResources().getDimensionPixelSize(R.dimen.item_padding);
		int imageLeftMargin = getResources().getDimensionPixelSize(R.dimen.comment_text_padding);
		return findViewById(R.id.comments_list_container).getMeasuredWidth() - itemPadding - imageLeftMargin;
	}

	private UserData getUserData() {
		// The CommentsView's user data is built from the app-wide user singleton; the name is the
		// first name, a space and the last name.
		String userId = Integer.toString(com.tordevel.model.UserData.getInstance().id);
		String userName = com.tordevel.model.UserData.getInstance().first_name + " "
				+ com.tordevel.model.UserData.getInstance().last_name;
		String avatar = com.tordevel.model.UserData.getInstance().img;

		UserData userData = new UserData();
		userData.setUserId(userId);
		userData.setUserName(userName);
		userData.setAvatar(avatar);

		return userData;
	}

	private void setLikedCommentInCard(Comment comment) {

		Answer answer = getAnswerForComment(comment);
		answer.setFives(comment.getLikesCount());
		answer.getMyFive().setStatus(comment.isLiked());
	}

	private void setNewCommentInCard(Comment comment) {
		com.tordevel.model.card.Comment newComment = getComment(comment);

		// The new reply is always stored under the header comment's answer.
		Answer answer = getAnswerForComment(_comment);

		answer.getComments().getData().add(newComment);
	}

	private Answer getAnswerForComment(Comment comment) {
		String commentId = comment.getId();

		// The answer is found within the question at _position by string equality of ids.
		Question question = _card.getQuestions().getData().get(_position);
		for (Answer a : question.getAnswers().getData()) {
			if (a.getId().equals(commentId))
				return a;
		}

		// When no answer matches, a fresh Answer is returned that is not part of the card, so
		// changes made to it never reach the card.
		return new Answer();
	}

	private com.tordevel.model.card.Comment getComment(Comment comment) {
		com.tordevel.model.card.Comment internalComment = new com.tordevel.model.card.Comment();

		User user = new User();
		user.setId(comment.getUserId());
		// The whole display name goes into the first name, and the last name is left empty.
		user.setFirstName(comment.getUserName());
		user.setLastName("");
		Avatar avatar = new Avatar();
		avatar.getPaths().setListSm(comment.getAvatar());
		user.setAvatar(avatar);

		internalComment.setUser(user);

		CreatedAt createdAt = new CreatedAt();
		// The comment's creation time is turned into the date string format used by the API.
		createdAt.setDate(DateUtils.getApiStringFromDateAndTime(comment.getCreatedAt()));
		internalComment.setCreatedAt(createdAt);

		internalComment.setText(comment.getContent());

		return internalComment;
	}

	private void notifyCardChanged() {
		// Sticky posting lets subscribers, including ones registered later, get the latest card;
		// each call replaces the previous sticky card.
		EventBus.getDefault().postSticky(_card);
	}
}
