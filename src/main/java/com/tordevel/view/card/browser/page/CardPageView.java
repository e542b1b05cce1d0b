/*
 * Builds one question page of a card browser. A header holds the question number and text, a
 * progress bar, and an answer box with an emoji sticker picker, and below it a comments list shows
 * the answers given to that question. The card constructor inflates the page, creates a
 * CardPagePresenter with an AnswerCommentsInteractor, builds the header and then the comments
 * view, and only then requests data. The public methods switch the user's own answer area between
 * editing, previewing and hidden. Answers from the card model become the comments widget's Comment
 * objects, each carrying its replies as internal comments. Likes are written back into the Card
 * and announced with a CardRefreshMessage, and opening a comment posts the card as a sticky
 * EventBus message before starting the comments activity.
 */
package com.tordevel.view.card.browser.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.data.interactors.card.AnswerCommentsInteractor;
import com.tordevel.data.model.newsfeed.Image;
import com.tordevel.model.card.Answer;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;
import com.tordevel.presenter.card.browser.page.CardPagePresenter;
import com.tordevel.presenter.card.eventbus.CardRefreshMessage;
import com.tordevel.presenter.card.eventbus.OpenCardCommentsMessage;
import com.tordevel.utils.CommentsFactory;
import com.tordevel.view.card.comments.CardCommentsActivity;
import com.tordevel.view.profile.ProfileActivity;
import com.renmetra.DateUtils;
import com.renmetra.view.commentsview.CommentsView;
import com.renmetra.view.commentsview.OnCommentClickListener;
import com.renmetra.view.commentsview.emoji.OnEmojiItemClick;
import com.renmetra.view.commentsview.emoji.TabbedViewAdapter;
import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.view.commentsview.model.UserData;
import com.renmetra.view.imagetabbedview.ITabbedViewAdapter;
import com.renmetra.view.imagetabbedview.TabbedView;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CardPageView extends FrameLayout {

    /**
     * Highlight colour for the selected sticker tab; every other tab gets a transparent
     * background.
     */
    private static final String TAB_SELECTED_BACKGROUND = "#F0F0F0";
    private View _header;
    private ViewGroup _rootView;
    private Card _card;
    private int _position;
    private EditText _answerEditText;
    private View _answerSendButton;
    private int _maxPages;
    private View _cardViewAnswerEditContainer;
    private View _cardViewAnswerPreviewContainer;
    private TextView _cardAnswerTextView;
    private CardPagePresenter _presenter;
    /**
     * Passes the edit box's current text to the presenter as is; nothing here trims or checks it.
     */
    private View.OnClickListener _onSendAnswerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final String answer = _answerEditText.getText().toString();
            _presenter.onSaveAnswer(answer);
        }
    };
    private View.OnClickListener _onPreviewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onPreviewClicked();
        }
    };

    private TabbedView _tabbedView;

    /**
     * Picking a sticker saves its tag text as the answer, through the same presenter call the send
     * button uses, and then closes the picker.
     */
    private OnEmojiItemClick _onEmojiItemClick = new OnEmojiItemClick() {
        @Override
        public void onItemClick(ViewModelItem viewModelItem, ViewModelGroupItem viewModelGroupItem) {
            String answer = viewModelItem.getTag().toString();
            _presenter.onSaveAnswer(answer);
            hideEmoji();
        }
    };

    /**
     * Only page selection is handled. It repaints the tab backgrounds so the highlight follows
     * swipes in the sticker pager.
     */
    private ViewPager.OnPageChangeListener _onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setupTabBackgroundColors(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private OnCommentClickListener onCommentClickListener = new OnCommentClickListener() {
        @Override
        public void onUserClick(Comment comment) {
            Intent i = new Intent(getContext(), ProfileActivity.class);
            // The comment author's id is passed under the "user_id" extra key.
            i.putExtra("user_id", comment.getUserId());
            getContext().startActivity(i);
        }

        @Override
        public void onLikeClick(Comment comment) {
            // The presenter is told first. Then setLikedCommentInCard copies the like count and
            // liked flag that the comment holds at this point into the matching answer of the
            // card. Finally, subscribers are told the card changed.
            _presenter.onLikeClick(comment.getId());
            setLikedCommentInCard(comment);
            notifyCardChanged();
        }

        @Override
        public void onCommentClick(Comment comment) {
            // Posting the card as a sticky event keeps it available to subscribers that register
            // after this post. The comment itself and this page's position go along as intent
            // extras.
            EventBus.getDefault().postSticky(new OpenCardCommentsMessage(_card));
            final Intent intent = new Intent(getContext(), CardCommentsActivity.class);
            intent.putExtra("comment", comment);
            intent.putExtra("position", _position);
            getContext().startActivity(intent);
        }
    };

    public CardPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Order matters here. setContentView sets _rootView, and _card, _position and _maxPages must
     * be stored before init, because the header and comments are built from them. The header is
     * added to the root before the comments view, and requestData runs last.
     */
    public CardPageView(Context context, Card card, int position, int maxPages) {
        super(context);
        setContentView(R.layout.view_card_page);
        _presenter = new CardPagePresenter(this, card, position, new AnswerCommentsInteractor());
        _card = card;
        _position = position;
        _maxPages = maxPages;
        init();
        _presenter.requestData();
    }

    private void setContentView(@LayoutRes int layoutId) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // Both the header and the comments view are added to this container, in that order.
        _rootView = (ViewGroup) findViewById(R.id.view_card_page_root);
    }

    private void init() {
        initHeaderView();
        initCommentsView();
    }

    private void initHeaderView() {
        // Inflated with attachToRoot false, so it is fully set up before being added to _rootView
        // at the end of this method.
        _header = LayoutInflater.from(getContext()).inflate(R.layout.view_card_page_header, this, false);

        _answerEditText = (EditText) _header.findViewById(R.id.card_answer_edit_text);
        _answerSendButton = _header.findViewById(R.id.card_answer_send_button);
        _answerSendButton.setOnClickListener(_onSendAnswerClickListener);

        _cardViewAnswerEditContainer = _header.findViewById(R.id.card_view_answer_edit_container);
        _cardViewAnswerPreviewContainer = _header.findViewById(R.id.card_view_answer_preview_container);
        _cardAnswerTextView = (TextView) _header.findViewById(R.id.card_answer_text_view);
        _cardAnswerTextView.setOnClickListener(_onPreviewClickListener);

        // initEmoji finds the sticker view in the page layout itself and uses _header only for the
        // emoji button.
        initEmoji();

        initQuestionText();
        hideDivider();
        initProgressBar();
        _rootView.addView(_header);
    }

    private void initQuestionText() {
        final TextView questionsListNumber = (TextView) _header.findViewById(R.id.questions_list_number);
        // Numbering is 1-based, so position 0 reads "1".
        questionsListNumber.setText(Integer.toString(_position + 1));
        // _position indexes the card's question list directly, so it must be within that list's
        // range.
        final String question = _card.getQuestions().getData().get(_position).getQuestion();
        final TextView questionTextView = (TextView) _header.findViewById(R.id.question_caption_textview);
        // setLines sets both the minimum and maximum height to two lines, and setMaxLines then
        // raises only the maximum. The question therefore takes between two and ten lines.
        questionTextView.setLines(2);
        questionTextView.setMaxLines(10);
        questionTextView.setText(question);
    }

    private void hideDivider() {
        _header.findViewById(R.id.split).setVisibility(View.GONE);
    }

    private void initProgressBar() {
        MaterialProgressBar progressBar = (MaterialProgressBar) _header.findViewById(R.id.card_progress);
        progressBar.setIndeterminateDrawable(new IndeterminateHorizontalProgressDrawable((getContext())));
        progressBar.setProgressDrawable(new HorizontalProgressDrawable((getContext())));
        progressBar.setProgress(calculateProgress());
    }

    private void initCommentsView() {
        // The comments view gets no attribute set, the current user as the commenting user, and
        // this question's answers as the comments. The emoji button and input are turned off, so
        // answers are entered through the header instead.
        final CommentsView commentsView = new CommentsView(getContext(), null, getUserData(),
                getCommentsViewModel(_card.getQuestions().getData().get(_position)), onCommentClickListener);
        commentsView.enableEmojisButton(false);
        commentsView.enableInput(false);
        _rootView.addView(commentsView);
    }


    /**
     * Maps each answer of the question to a widget Comment carrying its id, author, avatar, text,
     * times, replies, like count, liked flag and comment count. An image is attached only when
     * both the image and its size data exist.
     */
    private List<Comment> getCommentsViewModel(final Question question) {
        List<Comment> result = new ArrayList<>();

        for (Answer answer : question.getAnswers().getData()) {
            final Comment comment = new Comment();
            comment.setId(answer.getId());
            comment.setUserId(answer.getUser().getId());
            comment.setUserName(answer.getUser().getFirstName() + " " + answer.getUser().getLastName());
            comment.setAvatar(answer.getUser().getAvatar().getPaths().getListSm());
            comment.setContent(answer.getAnswer());
            comment.setCreationTime(CommentsFactory.getCreationTime(answer.getCreatedAt().getDate()));
            comment.setCreatedAt(DateUtils.getDateFromApiString(answer.getCreatedAt().getDate()));
            comment.setInternalComments(getInternalComments(answer));
            comment.setLikesCount(answer.getFives());
            comment.setIsLiked(answer.getMyFive().getStatus());

            // The count is stored as a string: three replies give "3", and a null or empty reply
            // list gives "0".
            if (answer.getComments() != null && !answer.getComments().getData().isEmpty()) {
                comment.setCommentsCount(answer.getComments().getData().size() + "");
            } else {
                comment.setCommentsCount("0");
            }

            if (answer.getImage() != null && answer.getImage().getImageSize() != null) {
                setCommentImage(comment, answer.getImage());
            }
            result.add(comment);
        }
        // The list is reversed, so the last answer in the data comes first; answers A, B, C are
        // shown as C, B, A.
        Collections.reverse(result);
        return result;
    }

    /**
     * Replies are converted in data order, without the reversal applied to answers. A null reply
     * list yields an empty result through getInternalCommentsCount.
     */
    private List<Comment> getInternalComments(Answer answer) {
        List<Comment> result = new ArrayList<>();

        int internalCommentsCount = getInternalCommentsCount(answer);
        for (int i = 0; i < internalCommentsCount; ++i) {
            final com.tordevel.model.card.Comment parentComment = answer.getComments().getData().get(i);
            final Comment internalComment = getInternalComment(parentComment);
            result.add(internalComment);
        }
        return result;
    }

    private int getInternalCommentsCount(Answer answer) {
        if (answer.getComments() == null) {
            return 0;
        }
        return answer.getComments().getData().size();
    }

    /**
     * A reply gets its author, text, times and optional image, but no id, like count or liked
     * flag.
     */
    private Comment getInternalComment(com.tordevel.model.card.Comment parentComment) {
        final Comment internalComment = new Comment();
        internalComment.setUserId(parentComment.getUser().getId());
        internalComment.setUserName(parentComment.getUser().getFirstName() + " " + parentComment.getUser().getLastName());
        internalComment.setAvatar(parentComment.getUser().getAvatar().getPaths().getListSm());
        internalComment.setContent(parentComment.getText());
        internalComment.setCreationTime(CommentsFactory.getCreationTime(parentComment.getCreatedAt().getDate()));
        internalComment.setCreatedAt(DateUtils.getDateFromApiString(parentComment.getCreatedAt().getDate()));
        if (parentComment.getImage() != null && parentComment.getImage().getImageSize() != null) {
            setCommentImage(internalComment, parentComment.getImage());
        }
        return internalComment;
    }

    /**
     * Builds the widget's record of the current user from the app-wide UserData instance: the
     * numeric id as a string, first and last name joined by a space, and img as the avatar.
     */
    private UserData getUserData() {
        final String userId = Integer.toString(com.tordevel.model.UserData.getInstance().id);
        final String userName = com.tordevel.model.UserData.getInstance().first_name + " " + com.tordevel.model.UserData.getInstance().last_name;
        final String avatar = com.tordevel.model.UserData.getInstance().img;
        final UserData userData = new UserData();
        userData.setUserId(userId);
        userData.setUserName(userName);
        userData.setAvatar(avatar);
        return userData;
    }

    /**
     * The medium variant supplies the path as well as the width and height, so the stored size
     * matches the image that is loaded.
     */
    private void setCommentImage(Comment comment, Image questionImage) {
        final String imagePath = questionImage.getPaths().getMedium();
        final int imageWidth = questionImage.getImageSize().getMedium().getWidth();
        final int imageHeight = questionImage.getImageSize().getMedium().getHeight();
        comment.setImagePath(imagePath);
        comment.setImageWidth(imageWidth);
        comment.setImageHeight(imageHeight);
    }

    /**
     * Percent is (position + 1) / (maxPages - 1) * 100, truncated by the int cast. With maxPages
     * 6, position 2 gives 3 / 5 * 100 = 60 and position 4 gives 100. With maxPages 1, the float
     * division gives infinity, which the cast turns into Integer.MAX_VALUE.
     */
    private int calculateProgress() {
        return (int) (((float) (_position + 1) / (float) (_maxPages - 1)) * 100);
    }

    public void setAnswerPreview(String preview) {
        _cardAnswerTextView.setText(preview);
    }

    /**
     * true shows the preview and hides the edit box, and false does the reverse, so exactly one of
     * the two is visible afterwards.
     */
    public void showAnswerPreviewLayout(boolean showPreview) {
        if (showPreview) {
            _cardViewAnswerEditContainer.setVisibility(View.GONE);
            _cardViewAnswerPreviewContainer.setVisibility(View.VISIBLE);
        } else {
            _cardViewAnswerEditContainer.setVisibility(View.VISIBLE);
            _cardViewAnswerPreviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both containers, so the page shows no answer area at all.
     */
    public void hideMyAnswerLayout() {
        _cardViewAnswerEditContainer.setVisibility(View.GONE);
        _cardViewAnswerPreviewContainer.setVisibility(View.GONE);
    }

    public void setAnswerEditTextPreview(String answerEditTextPreview) {
        _answerEditText.setText(answerEditTextPreview);
    }

    /**
     * Focus is requested only while the edit container is showing, so a page in preview or hidden
     * state takes no focus.
     */
    public void onVisibleToUser() {
        if(_cardViewAnswerEditContainer.getVisibility() == View.VISIBLE) {
            _answerEditText.requestFocusFromTouch();
        }
    }

    /**
     * Finds the first answer whose id equals the comment's id and copies the like count and liked
     * flag into it; if nothing matches, the card is left unchanged. The change is made on the Card
     * object passed to the constructor.
     */
    private void setLikedCommentInCard(Comment comment) {
        final String commentId = comment.getId();
        final Question question = _card.getQuestions().getData().get(_position);
        for (Answer answer : question.getAnswers().getData()) {
            if (answer.getId().equals(commentId)) {
                answer.setFives(comment.getLikesCount());
                answer.getMyFive().setStatus(comment.isLiked());
                break;
            }
        }
    }

    private void notifyCardChanged() {
        // Carries the changed card and this page's position to any subscriber on the default bus.
        final CardRefreshMessage cardRefreshMessage = new CardRefreshMessage(_card, _position);
        EventBus.getDefault().post(cardRefreshMessage);
    }

    private void initEmoji() {
        // Looked up in the page layout, since _header is not yet attached to this view when
        // initEmoji runs.
        _tabbedView = (TabbedView) findViewById(R.id.stickers_tabview);
        ITabbedViewAdapter<TabbedViewAdapter.ImageHolder> adapter = new TabbedViewAdapter(null, _tabbedView.getContext(), _onEmojiItemClick);

        _tabbedView.setAdapter(adapter);
        // The tab indicator is flattened to zero height. Selection is shown by background colour
        // instead, applied here for the initially selected tab and again on every page change.
        _tabbedView.getTabLayout().setSelectedTabIndicatorHeight(0);
        _tabbedView.getViewPager().addOnPageChangeListener(_onPageChangeListener);
        setupTabBackgroundColors(_tabbedView.getTabLayout().getSelectedTabPosition());

        _header.findViewById(R.id.card_answer_emoji).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEmojiVisibility();
            }
        });
    }

    /**
     * Null tabs and tabs without a custom view are skipped. Of the rest, only the tab at
     * selectedPosition gets the highlight colour.
     */
    private void setupTabBackgroundColors(int selectedPosition) {
        TabLayout tabLayout = _tabbedView.getTabLayout();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view != null) {
                    if (i == selectedPosition) {
                        view.setBackgroundColor(Color.parseColor(TAB_SELECTED_BACKGROUND));
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    /**
     * The emoji button toggles the picker, while picking a sticker always closes it through
     * hideEmoji.
     */
    private void handleEmojiVisibility() {
        if (_tabbedView.getVisibility() == View.VISIBLE) hideEmoji();
        else showEmoji();
    }

    private void showEmoji() {
        _tabbedView.setVisibility(View.VISIBLE);
    }

    private void hideEmoji() {
        // GONE rather than INVISIBLE, so the closed picker takes no layout space.
        _tabbedView.setVisibility(View.GONE);
    }
}
