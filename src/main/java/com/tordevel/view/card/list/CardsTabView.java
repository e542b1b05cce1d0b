/*
 * A self-contained pager page that lists one user's cards and forwards user actions to a
 * CardTabPresenter. Construction inflates the layout and shows the list's progress indicator at
 * once, then posts the rest: the add button is wired, and the presenter is created and told the
 * view exists. The presenter drives the view back through the ICardTabView methods. setData
 * installs an adapter over a list, setMoreData appends later pages to that same list, and the
 * editor-mode methods show or hide the add button. Row clicks are turned into Card objects before
 * they reach the presenter.
 */
package com.tordevel.view.card.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tordevel.R;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.card.list.CardTabPresenter;
import com.tordevel.presenter.card.list.ICardTabPresenter;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.newsfeed.newsfeedstatus.StatusDialogFragment;

import java.util.List;

import pl.greku.utils.Utils;

public class CardsTabView extends FrameLayout implements ICardTabView {

    private SuperRecyclerView _cardListView;
    private FloatingActionButton _addCardFloatingButton;
    /**
     * Shared with the adapter by reference; setMoreData appends to it in place and then tells the
     * adapter which range was inserted.
     */
    private List<Card> _cardList;
    private ICardTabPresenter _presenter;
    private View _progressBar;
    /**
     * Holds the card last clicked or shown, which the edit handler passes to the presenter.
     */
    private Card _card = null;
    private CardsAdapter _adapter;

    private boolean _isEditable;

    private View.OnClickListener _addCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onAddNewBookClicked();
        }
    };

    private View.OnClickListener _editCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onCardEditClicked(_card);
        }
    };

    private OnCardClickListener _onCardClickListener = new OnCardClickListener() {
        @Override
        public void onClick(int position) {
            // Assumes setData has already run, so _cardList is the list the adapter shows and the
            // position indexes into it.
            _card = _cardList.get(position);
            _presenter.onCardClicked(_card);
        }
    };

    private OnMoreListener _loadMoreListener = new OnMoreListener() {
        @Override
        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
            _presenter.requestNextPage();
        }
    };

    private boolean _isObservedTabs;
    private int _userId;

    /**
     * The layout-inflation constructors only call super; the content, presenter and flags are set
     * up only by the four-argument constructor.
     */
    public CardsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardsTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CardsTabView(Context context, boolean isEditable, int userId, boolean isObservedTabs) {
        super(context);
        _isEditable = isEditable;
        _userId = userId;
        _isObservedTabs = isObservedTabs;
        init(context);
    }

    private void init(Context context) {
        onCreateView(LayoutInflater.from(context));
        // Presenter creation is posted, so it runs after the constructor returns and after the
        // pager adds this view. By then onCreateView has already inflated every child that later
        // code looks up.
        post(new Runnable() {
            @Override
            public void run() {
                onViewCreated(CardsTabView.this);

            }
        });
    }

    public void onCreateView(LayoutInflater inflater) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = inflater.inflate(R.layout.fragment_cards_list, this, true);
        _cardListView = (SuperRecyclerView) view.findViewById(R.id.card_list_holder);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        _cardListView.setLayoutManager(layoutManager);
        // Registers paging; setMoreData removes this listener once an empty page comes back.
        _cardListView.setupMoreListener(_loadMoreListener, 1);
        _progressBar = view.findViewById(R.id.cards_progress_bar);

        _cardListView.showProgress();
    }

    public void onViewCreated(View view) {
        // The button is found and wired before the presenter exists, so it is already set when the
        // presenter calls enableEditorMode or disableEditorMode.
        initFloatingButton(view);

        _presenter = new CardTabPresenter(this, _isEditable, _userId, _isObservedTabs, new CardInteractor());
        _presenter.onViewCreated();
    }


    @Override
    public void setData(List<Card> cardList) {
        this._cardList = cardList;
        addCardsToAdapter();
    }

    private void addCardsToAdapter() {
        // Each call creates a new adapter and replaces any previous one instead of updating it.
        _adapter = new CardsAdapter(R.layout.item_card, _cardList, _isEditable, _onCardClickListener);
        _cardListView.setAdapter(_adapter);
    }

    @Override
    public void setMoreData(List<Card> cardList) {
        // For example, with 20 cards shown and 10 arriving, lastIndex is 20 and
        // notifyItemRangeInserted(20, 10) binds only rows 20 to 29. setData must have run first,
        // or _cardList and _adapter are null.
        int lastIndex = _cardList.size();
        _cardList.addAll(cardList);
        _adapter.notifyItemRangeInserted(lastIndex, cardList.size());

        // An empty page is taken as the end of the data: the load-more listener is replaced with
        // null, so no further pages are requested.
        if ( cardList.isEmpty()) {
            _cardListView.setupMoreListener(null, 1);
        }
    }

    @Override
    public void showCardDetails(Card card) {
        _card = card;
        Intent intent = new Intent(getContext(), CardBrowserActivity.class);
        // Opens the browser with the same "card_id" extra that the fragment's search uses.
        intent.putExtra("card_id", card.getId());
        (getContext()).startActivity(intent);
    }

    @Override
    public void showAddNewCardScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("gotoType", "bookTab");
        // The hosting context must be an AppCompatActivity. The dialog's arguments carry gotoType
        // "bookTab".
        FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
        StatusDialogFragment.setupAnimations(ft, StatusDialogFragment.AnimationType.BOTTOM);
        StatusDialogFragment frag = new StatusDialogFragment();
        frag.setArguments(bundle);
        frag.show(ft, "status_dialog_fragment");
    }

    @Override
    public void showCardEditor(Card card) {

    }

    @Override
    public void enableEditorMode() {
        _addCardFloatingButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableEditorMode() {
        _addCardFloatingButton.setVisibility(View.GONE);
    }


    @Override
    public void showDataLoadError() {
        Utils.showDialog(getContext(), getResources().getString(R.string.app_name),
                getResources().getString(R.string.card_loaded_error), DialogInterface.BUTTON_NEUTRAL, "OK", null);
    }

    @Override
    public void showNoFreeSlotsError() {
        Utils.showDialog(getContext(), getResources().getString(R.string.app_name),
                getResources().getString(R.string.error_code_601), DialogInterface.BUTTON_NEUTRAL, "OK", null);
    }

    @Override
    public void setEmptyState(@StringRes int textResId) {
        // The view is looked up on each call, and once shown the text stays visible, since nothing
        // here hides it again.
        TextView emptyStateText = (TextView) findViewById(R.id.cards_empty_state);
        emptyStateText.setVisibility(View.VISIBLE);
        emptyStateText.setText(textResId);
    }

    public void showProgressBar() {
        _progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        _progressBar.setVisibility(View.GONE);
    }

    private void initFloatingButton(View view) {
        _addCardFloatingButton = (FloatingActionButton) view.findViewById(R.id.floating_button_add_book);
        _addCardFloatingButton.setOnClickListener(_addCardClick);
    }
}
