/*
 * Drives the question-picking step of card creation: it fills the view with question groups from
 * QuestionManager, puts a synthetic open-question group at the front, and adds open or closed
 * questions to the card as the user picks them. setBook must be called before requestData. A group
 * click must come before onNewCloseQuestionAdded, since that call indexes into the filtered group
 * the click stored. Each added question is appended to the card's list and announced on the
 * EventBus. Publishing sends the card through CardInteractor; on success, a cover set via
 * setCoverUri is resized and sent through OpenThemeInteractor before the screen closes, otherwise
 * the screen closes at once.
 */
package com.tordevel.presenter.card.questions;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.tordevel.MyApplication;
import com.tordevel.R;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.card.ICardCallback;
import com.tordevel.data.interactors.card.model.ErrorCodes;
import com.tordevel.data.interactors.opentheme.IOpenThemeCallback;
import com.tordevel.data.interactors.opentheme.OpenThemeInteractor;
import com.tordevel.data.interactors.questions.QuestionManager;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;
import com.tordevel.model.card.QuestionGroup;
import com.tordevel.model.card.QuestionGroupList;
import com.tordevel.model.card.Questions;
import com.tordevel.presenter.card.eventbus.CardAddedMessage;
import com.tordevel.presenter.card.eventbus.CardContentChangedMessage;
import com.tordevel.utils.photopicker.PhotoPicker;
import com.tordevel.view.card.CardCreatorCache;
import com.tordevel.view.card.questions.QuestionGroupChooserView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupChooserPresenter implements IQuestionGroupChooserPresenter {

    /**
     * Id given to the synthetic open-question group; onQuestionGroupClicked tells it apart from
     * loaded groups by this id.
     */
    private final static String OPEN_QUESTION_ID = "-10";
    /**
     * Index where the open-question group is inserted, so it comes first in the shown list.
     */
    private final static int OPEN_QUESTION_INDEX = 0;

    /**
     * Milliseconds between polls of QuestionManager while its groups are still null.
     */
    private final static int WAIT_FOR_DATA_DELAY = 500;

    /**
     * Set by onStop and read by the polling runnable, which stops rescheduling itself once this is
     * true.
     */
    private boolean _stop = false;

    private QuestionGroupChooserView _view;

    private CardInteractor _cardInteractor;
    private Card _card;
    /**
     * Optional user-chosen cover; when non-null, a successful card send is followed by an upload
     * of this image.
     */
    private Uri _coverUri;

    /**
     * Filtered copy of the last clicked closed group; the position passed to
     * onNewCloseQuestionAdded indexes into this list, not into the original group.
     */
    private QuestionGroup _lastQuestionGroup;

    private OpenThemeInteractor _openThemeInteractor;

    public QuestionGroupChooserPresenter(QuestionGroupChooserView view, CardInteractor cardInteractor, OpenThemeInteractor openThemeInteractor) {
        _view = view;
        _cardInteractor = cardInteractor;
        _openThemeInteractor = openThemeInteractor;
    }

    public void setBook(Card card) {
        _card = card;
    }

    public void setCoverUri(Uri uri) {
        _coverUri = uri;
    }

    /**
     * Needs setBook first, since the title comes from the card. If the groups are not loaded yet,
     * polling takes over and fills the view later.
     */
    public void requestData() {
        _view.setBookTitle(_card.getName());

        QuestionGroupList questionGroupList = QuestionManager.getQuestionsGroups();

        if (questionGroupList == null) {
            waitForData();
        } else {
            _view.setData(addOpenQuestion(questionGroupList, OPEN_QUESTION_INDEX));
        }

    }


    public void onQuestionGroupClicked(QuestionGroup questionGroup) {
        // The 15-question cap is checked before anything else, so even the open-question group is
        // refused on a full card.
        if (isMaxReached()) {
            _view.showMaxCountError();
            _view.hideDialog();
        } else if (questionGroup.getId().equals(OPEN_QUESTION_ID)) {
            _view.showOpenQuestionScreen();
        } else {

            // Questions already on the card are removed first; for example a group of q1, q2, q3
            // with q2 on the card yields q1, q3, and a group whose questions are all on the card
            // shows the no-questions error.
            _lastQuestionGroup = filterAddedGroups(questionGroup);

            if (_lastQuestionGroup.getQuestions().getData().isEmpty()) {
                _view.showNoCloseQuestionsError();
            } else {
                _view.showCloseQuestionScreen(_lastQuestionGroup);
            }

        }
    }

    public void onStop() {
        _stop = true;
    }

    public void onNewOpenQuestionAdded(String questionContent) {
        Question newQuestion = new Question();

        newQuestion.setQuestion(questionContent);

        // A card may start with no question list, so one is created here and the add below always
        // has a list to go to.
        if (_card.getQuestions() == null) {
            Questions questions = new Questions();
            questions.setData(new ArrayList<Question>());
            _card.setQuestions(questions);
        }

        newQuestion.setType("open");

        _card.getQuestions().getData().add(newQuestion);

        _view.setResult();

        Log.e("questions", "" + _card.getQuestions().getData().size());

        // Subscribers get the card's whole question list, not just the new question.
        EventBus.getDefault().post(new CardContentChangedMessage(_card.getQuestions().getData()));
        _view.showAddedAnimation();
    }

    public void onNewCloseQuestionAdded(int position) {

        // position must be valid in the filtered list of _lastQuestionGroup; the question object
        // taken from that list is itself retyped as closed and added to the card.
        Question question = _lastQuestionGroup.getQuestions().getData().get(position);

        if (_card.getQuestions() == null) {
            Questions questions = new Questions();
            questions.setData(new ArrayList<Question>());
            _card.setQuestions(questions);
        }

        question.setType("closed");

        _card.getQuestions().getData().add(question);

        _view.setResult();
        Log.e("questions", "" + _card.getQuestions().getData().size());

        EventBus.getDefault().post(new CardContentChangedMessage(_card.getQuestions().getData()));
        _view.showAddedAnimation();
    }

    public void onPublishClick() {
        // At least five questions are needed to publish; a card with four, or with no question
        // list, gets the minimum-count error. Once sending starts, the progress indicator stays on
        // until a callback ends the flow.
        if (_card.getQuestions() != null && _card.getQuestions().getData().size() >= 5) {
            _cardInteractor.sendCard(_card, callback);

            _view.showProgress(true);

        } else {
            _view.showMinCountError();
        }
    }

    private boolean isMaxReached() {
        // Upper bound of 15 questions per card; a card without a question list has none yet.
        return _card.getQuestions() != null && _card.getQuestions().getData().size() >= 15;
    }

    private boolean isCustomCoverAdded() {
        return _coverUri != null;
    }


    private void addCustomCoverToBook() {

        // The picked image is resized to A5 page size, using the view's activity, before it is
        // uploaded.
        Uri uri = PhotoPicker.getResizedImage(_coverUri, _view.getActivity(), PhotoPicker.SIZE_A5_PAGE_WIDTH, PhotoPicker.SIZE_A5_PAGE_HEIGHT);

        Log.e("addCustomCoverToBook", "Uri: " + uri.getPath());

        _openThemeInteractor.sendOpenTheme(_card, uri, _openThemeCallback);
    }

    /*PRIVATE*/

    private void onCardAddingFinished() {
        // Posted sticky so a subscriber that registers after this screen closes still receives the
        // card-added event.
        EventBus.getDefault().postSticky(new CardAddedMessage(true));

        // The creation cache is cleared only after the whole publishing flow has succeeded.
        CardCreatorCache.clear();

        _view.closeScreenWithSuccess();
    }

    /*WAITING FOR DATA*/

    private void waitForData() {
        // The no-argument Handler binds to the calling thread's Looper, so the polls and the
        // setData call run on that thread.
        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            public void run() {

                QuestionGroupList questionGroupList = QuestionManager.getQuestionsGroups();

                // Once onStop has run, a pending poll does nothing and does not reschedule, which
                // ends the loop.
                if (!_stop) {
                    if (questionGroupList == null) {
                        handler.postDelayed(this, WAIT_FOR_DATA_DELAY);
                    } else {
                        _view.setData(addOpenQuestion(questionGroupList, OPEN_QUESTION_INDEX));
                    }
                }

            }
        };

        handler.postDelayed(runnable, WAIT_FOR_DATA_DELAY);
    }

    /*PRIVATE*/

    private QuestionGroupList addOpenQuestion(QuestionGroupList questionGroupList, int position) {
        QuestionGroupList result = new QuestionGroupList();
        // Works on a copy so the list held by QuestionManager is not changed; for example, groups
        // A, B become Open, A, B.
        List<QuestionGroup> coppiedData = new ArrayList<>(questionGroupList.getData());
        result.setData(coppiedData);
        result.getData().add(position, generateOpenQuestionGroup());
        return result;
    }

    private QuestionGroup generateOpenQuestionGroup() {
        QuestionGroup questionGroup = new QuestionGroup();
        questionGroup.setId(OPEN_QUESTION_ID);
        questionGroup.setName(_view.getActivity().getString(R.string.open_question));
        // The icon URL keeps the API host from MyApplication and replaces its path with the asset
        // path.
        questionGroup.setIcon(Uri.parse(MyApplication.getApiUrl()).buildUpon().path("/assets/other/ic_open_question.png").toString());
        return questionGroup;
    }

    private QuestionGroup filterAddedGroups(QuestionGroup questionGroup) {
        QuestionGroup result = new QuestionGroup();
        result.setId(questionGroup.getId());
        result.setName(questionGroup.getName());
        result.setLocale(questionGroup.getLocale());
        result.setQuestions(new Questions());

        for (int i = 0; i < questionGroup.getQuestions().getData().size(); i++) {
            if (!isQuestionAdded(questionGroup.getQuestions().getData().get(i), _card)) {
                result.getQuestions().getData().add(questionGroup.getQuestions().getData().get(i));
            }
        }

        return result;
    }

    /**
     * Matching is by id; questions with a null id, such as open ones, never count as added, nor
     * does any question while the card has no question list.
     */
    private boolean isQuestionAdded(Question question, Card card) {
        boolean result = false;
        if (card.getQuestions() == null) return false;
        for (Question qu : card.getQuestions().getData()) {
            if (qu.getId() != null && qu.getId().equals(question.getId())) result = true;
        }
        return result;
    }

    /*CALLBACK*/

    private ICardCallback callback = new ICardCallback() {
        @Override
        public void onSuccess(Card newCard) {
            // With a custom cover, a successful card send starts the cover upload, and the flow
            // finishes only when that upload succeeds.
            if (isCustomCoverAdded()) {
                addCustomCoverToBook();
            } else {
                onCardAddingFinished();
            }
        }

        @Override
        public void onError(int statusCode) {
            // Known status codes get their own messages, and any other code falls back to the
            // generic save error; progress is hidden in every case.
            switch (statusCode) {
                case ErrorCodes.ERROR_NO_SLOTOS:
                    _view.showSlotsError();
                    break;
                case ErrorCodes.ERROR_NAME_EXIST:
                    _view.showNameError();
                    break;
                default:
                    _view.showSaveError();
                    break;
            }

            _view.showProgress(false);
        }
    };

    /**
     * Second stage of publishing, used only when a custom cover was set.
     */
    private IOpenThemeCallback _openThemeCallback = new IOpenThemeCallback() {

        @Override
        public void onSuccess() {
            onCardAddingFinished();
        }

        @Override
        public void onError() {
            // A failed cover upload shows the generic save error, although the card itself was
            // already sent.
            _view.showSaveError();
            _view.showProgress(false);
        }
    };
}
