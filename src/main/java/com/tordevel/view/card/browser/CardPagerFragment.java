/*
 * Shows one card as a swipeable pager with a toolbar and a progress bar, built from either a Card
 * or a card id passed in its arguments. Once the view exists, a CardPagerPresenter receives those
 * arguments and is asked to load data, and it fills the pager through setData and the other
 * CardPagerView methods. While started, the fragment listens on the default EventBus. A sticky
 * Card or a refresh message replaces the card, an answer message advances one page, and a finish
 * message closes the activity.
 */
package com.tordevel.view.card.browser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tordevel.R;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.card.browser.CardPagerPresenter;
import com.tordevel.presenter.card.browser.ICardPagerPresenter;
import com.tordevel.presenter.card.eventbus.CardAnswerMessage;
import com.tordevel.presenter.card.eventbus.CardRefreshMessage;
import com.tordevel.presenter.card.eventbus.FinishActivityMessage;

import de.greenrobot.event.EventBus;

public class CardPagerFragment extends Fragment implements CardPagerView {

    private ViewPager _pager;
    private Toolbar _toolbar;
    private View _progressBar;
    private CardBrowserAdapter _adapter;
    private ICardPagerPresenter _presenter;

    private Card _card = null;
    private String _cardId = null;

    public static final String EXTRA_CARD = "book";
    public static final String EXTRA_CARD_ID = "card_id";


    /**
     * Each factory stores only one of the two arguments. onCreate reads both keys, so the absent
     * one comes back null.
     */
    public static CardPagerFragment getInstance(Card card) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CARD, card);
        CardPagerFragment fragment = new CardPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CardPagerFragment getInstance(String cardId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CARD_ID, cardId);
        CardPagerFragment fragment = new CardPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _card = (Card) getArguments().getSerializable(EXTRA_CARD);
            _cardId = getArguments().getString(EXTRA_CARD_ID);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while stopped are not
        // delivered to this fragment.
        EventBus.getDefault().register(this);
        // A sticky Card left by another screen is taken and then removed so it is applied only
        // once. When none was posted this is null, and refreshCard ignores it.
        Card card = EventBus.getDefault().getStickyEvent(Card.class);
        EventBus.getDefault().removeStickyEvent(Card.class);
        // refreshCard uses _adapter, which only setData creates, so a non-null card here needs the
        // presenter to have delivered data first.
        refreshCard(card);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus delivers events to these public onEvent methods by their parameter type.
     */
    public void onEvent(CardAnswerMessage event) {
        if (event != null && event.getStatus()) {
            // A true status moves to the next page with animation, and ViewPager clamps a target
            // past the last page.
            _pager.setCurrentItem(_pager.getCurrentItem() + 1, true);
        }
    }

    public void onEvent(FinishActivityMessage event) {
        if (event != null && event.getStatus()) {
            getActivity().finish();
        }
    }

    public void onEvent(CardRefreshMessage cardRefreshMessage) {
        refreshCard(cardRefreshMessage);
    }

    /**
     * The new card always goes into the adapter, but pages are rebuilt only when the pager shows
     * the page the message names. Other pages pick up the card when they are next instantiated.
     */
    private void refreshCard(CardRefreshMessage cardRefreshMessage) {
        if (cardRefreshMessage != null) {
            _card = cardRefreshMessage.getCard();
            _adapter.setCard(_card);
            if (_pager.getCurrentItem() == cardRefreshMessage.getPage()) {
                _adapter.notifyDataSetChanged();
            }

        }
    }

    private void refreshCard(Card card) {
        if (card != null) {
            _card = card;
            _adapter.setCard(_card);
            _adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_pager, container, false);
        _pager = (ViewPager) view.findViewById(R.id.pages_view_pager);
        _progressBar = view.findViewById(R.id.cards_progress_bar);
        _progressBar.setVisibility(View.VISIBLE);
        initToolbar(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar stays visible until the presenter hides it after the data arrives or the load
        // fails.
        _progressBar.setVisibility(View.VISIBLE);
        // The presenter is built here and not in onCreate, so its calls back into this view find
        // _pager and _progressBar already set.
        _presenter = new CardPagerPresenter(this, new CardInteractor());
        _presenter.setDataFromBundle(_card, _cardId);
        _presenter.requestData();

    }

    View.OnClickListener _onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    @Override
    public void setData(Card card) {
        // Each call replaces the adapter and adds that adapter's page change listener, and
        // listeners added by earlier calls stay on the pager.
        _adapter = new CardBrowserAdapter(card, _onFirstPageItemClickListener);
        _pager.setAdapter(_adapter);
        _pager.addOnPageChangeListener(_adapter.getPageChangeListener());
    }

    @Override
    public void showProgressBar() {
        _progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        _progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setToolbarTitle(String title) {
        _toolbar.setTitle(title);
    }

    @Override
    public void showApiError() {
        Toast.makeText(getContext(), R.string.retrofit_error, Toast.LENGTH_SHORT).show();
    }

    private void initToolbar(View view) {
        // The toolbar is set up only when the fragment is attached to an activity, which must be
        // an AppCompatActivity for the casts below. Otherwise _toolbar stays null.
        if (getActivity() != null) {
            _toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            _toolbar.setTitle("");
            ((AppCompatActivity) getActivity()).setSupportActionBar(_toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation arrow finishes the activity.
            _toolbar.setNavigationOnClickListener(_onBackClick);
        }
    }


    // Item at position N of the first page maps to pager page N + 1
    private AdapterView.OnItemClickListener _onFirstPageItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            _pager.setCurrentItem(position + 1, true);
        }
    };
}
