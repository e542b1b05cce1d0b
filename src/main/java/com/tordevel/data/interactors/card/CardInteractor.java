/*
 * Creates a card in two chained requests, and also fetches single cards and card lists and sends
 * invitations through the card API. sendCard posts the card, stores the returned id on the card,
 * then posts its questions; only that second success reports the card to the caller, and a failure
 * at either step reports a code from resolveError. Callers are held in fields: sendCard and
 * getCard share one, while invitations and the two list calls each use their own. A later call of
 * the same kind therefore replaces the callback an earlier pending request will use.
 */
package com.tordevel.data.interactors.card;

import com.tordevel.data.interactors.api.CardApi;
import com.tordevel.data.interactors.card.model.CardError;
import com.tordevel.data.interactors.card.model.CardInvitesRequestBody;
import com.tordevel.data.interactors.card.model.CardList;
import com.tordevel.data.interactors.card.model.ErrorCodes;
import com.tordevel.data.interactors.card.model.QuestionsRequestBody;
import com.tordevel.data.interactors.card.model.SendCardResponse;
import com.tordevel.data.model.Async.RestAdapterHolder;
import com.tordevel.data.model.friends.Friend;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;
import com.tordevel.utils.NewsfeedConstans;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CardInteractor {

    private ICardCallback _callback;
    private Card _card;
    private ICardCallback _inviteCallback;
    private ICardListCallback _cardListCallback;

    public void sendCard(Card card, ICardCallback callback) {
        _card = card;
        _callback = callback;
        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);

        // getPublic is parsed as an integer, so a non-numeric value throws; a value equal to the
        // private book type sends 0 and every other value sends 1.
        int isPublic = 1;
        if (Integer.parseInt(card.getPublic()) == NewsfeedConstans.BOOK_TYPE_PRIVATE) {
            isPublic = 0;
        }
        cardApi.sendCard(card.getName(), isPublic, card.getTheme().getId(), "", _sendCardApiCallback);
    }

    private Callback<SendCardResponse> _sendCardApiCallback = new Callback<SendCardResponse>() {
        @Override
        public void success(SendCardResponse sendCardResponse, Response response) {
            // The server returns a numeric id, which is stored as a string on the card so
            // sendQuestions and the caller see it.
            _card.setId(Integer.toString(sendCardResponse.getId()));
            sendQuestions(_card);
        }

        @Override
        public void failure(RetrofitError error) {
            _callback.onError(resolveError(error));
        }
    };

    private void sendQuestions(Card card) {
        QuestionsRequestBody questionsRequestBody = generateQuestionRequestBody(card);

        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        cardApi.sendQuestions(card.getId(), questionsRequestBody, _sendQuestionsApiCallback);
    }

    private QuestionsRequestBody generateQuestionRequestBody(Card card) {
        QuestionsRequestBody questionsRequestBody = new QuestionsRequestBody();
        for (int i = 0; i < card.getQuestions().getData().size(); i++) {
            Question q = card.getQuestions().getData().get(i);

            com.tordevel.data.interactors.card.model.Question questionRequest = new com.tordevel.data.interactors.card.model.Question();
            // Positions follow list order starting at 0, so three questions get 0, 1 and 2.
            questionRequest.setPosition(i);
            questionRequest.setType(q.getType());
            // Open questions carry their own text, while any other type sends only the question
            // id, parsed as an integer.
            if (questionRequest.getType().equals("open")) {
                questionRequest.setQuestion(q.getQuestion());
            } else {
                questionRequest.setId(Integer.parseInt(q.getId()));
            }

            questionsRequestBody.getQuestions().add(questionRequest);
        }
        return questionsRequestBody;
    }

    private Callback<Void> _sendQuestionsApiCallback = new Callback<Void>() {
        @Override
        public void success(Void aVoid, Response response) {
            _callback.onSuccess(_card);
        }

        @Override
        public void failure(RetrofitError error) {
            _callback.onError(resolveError(error));
        }
    };

    private Callback<Card> _getCardApiCallback = new Callback<Card>() {
        @Override
        public void success(Card card, Response response) {
            _callback.onSuccess(card);
        }

        @Override
        public void failure(RetrofitError error) {
            _callback.onError(resolveError(error));
        }
    };

    public void sendCardInvitations(Integer cardId, List<Friend> friendList, ICardCallback callback) {
        _inviteCallback = callback;
        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        CardInvitesRequestBody invitesRequestBody = new CardInvitesRequestBody();
        List<Integer> userList = new ArrayList<>();
        for (Friend friend : friendList) {
            // Friend ids are strings parsed to integers, so a non-numeric id throws before any
            // request is sent.
            int userId = Integer.parseInt(friend.getId());
            userList.add(userId);
        }
        invitesRequestBody.setUserList(userList);
        cardApi.sendInvitations(cardId, invitesRequestBody, _cardInvitesRequest);
    }

    public void getCard(String cardId, ICardCallback callback) {
        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        // The include string asks the server to embed the theme, the questions, the answers with
        // their users and avatars, the comments and the counters in the returned card.
        cardApi.getCard(cardId, "theme,questions,questions.answers.user.avatar.paths,questions" +
                ".answered,questions.answers.comments.user.avatar.paths,questions.answers.my_five," +
                "counters", _getCardApiCallback);
        _callback = callback;
    }

    private Callback<Response> _cardInvitesRequest = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            // Invitations bring no card back, so success passes null to onSuccess.
            _inviteCallback.onSuccess(null);
        }

        @Override
        public void failure(RetrofitError error) {
            _inviteCallback.onError(resolveError(error));
        }
    };

    private int resolveError(RetrofitError error) {

        // The error body is parsed as a CardError. When there is no such body, or it lacks an
        // error object, the result is ErrorCodes.UNKNOWN; otherwise the server's own code is
        // returned.
        CardError cardError = (CardError) error.getBodyAs(CardError.class);
        if (cardError == null || cardError.getError() == null) {
            return ErrorCodes.UNKNOWN;
        } else {
            return cardError.getError().getCode();
        }
    }

    public void getCardList(int userId, int page, ICardListCallback callback) {
        _cardListCallback = callback;

        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        // Both list requests ask for theme and counters and share one Retrofit callback; only the
        // cards in the page's data reach the caller, and failures carry no code.
        cardApi.getCardList(String.valueOf(userId), "theme,counters", page, _getCardListCallback);
    }
    public void getObservedCardList(int page, ICardListCallback callback) {
        _cardListCallback = callback;

        final CardApi cardApi = RestAdapterHolder.getInstance().getRestAdapter().create(CardApi.class);
        cardApi.getObservedCardList("theme,counters", page,  _getCardListCallback);
    }

    private Callback<CardList> _getCardListCallback = new Callback<CardList>() {
        @Override
        public void success(CardList cardList, Response response) {
            _cardListCallback.onSuccess(cardList.getData());
        }

        @Override
        public void failure(RetrofitError error) {
            _cardListCallback.onError();
        }
    };
}
