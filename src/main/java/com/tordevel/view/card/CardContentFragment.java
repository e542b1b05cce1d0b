/*
 * Shows one card's questions in a vertical list and lets the user switch reordering and removal
 * modes on and off. The card comes from the hosting activity's intent, and a CardContentPresenter
 * built around it drives this view through the ICardContentView methods. setData must run before
 * any other view method, because it creates the adapter and the ItemTouchHelper that the enable,
 * disable and refresh calls use.
 */
package com.tordevel.view.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tordevel.R;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;
import com.tordevel.presenter.card.CardContentPresenter;
import com.tordevel.presenter.card.ICardContentPresenter;

import java.util.List;

public class CardContentFragment extends Fragment implements ICardContentView {

    RecyclerView _recyclerView;
    Card _card;
    ICardContentPresenter _cardContentPresenter;
    /**
     * Both are created in setData, and the helper stays detached from the list until
     * enableDragAndDrop attaches it.
     */
    ItemTouchHelper.Callback _callback;
    ItemTouchHelper _itemTouchHelper;
    ImageButton _reorderButton;
    ImageButton _deleteButton;

    CardContentRecyclerAdapter _adapter;

    View.OnClickListener _onReorderButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _cardContentPresenter.onDragAndDropOptionClicked();
        }
    };

    View.OnClickListener _onDeleteButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _cardContentPresenter.onRemoveOptionClicked();
        }
    };

    /**
     * The adapter calls this when a caption is pressed. The helper handles the drag's touch events
     * only while enableDragAndDrop keeps it attached to the list.
     */
    CardContentRecyclerAdapter.OnStartDragListener _onStartDragListener = new CardContentRecyclerAdapter.OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                try{
                    _itemTouchHelper.startDrag(viewHolder);
                } catch (Exception exception){
                    // Failures when starting a drag are ignored
                }
        }
    };


    public static CardContentFragment getInstance() {
        return new CardContentFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_card_creator, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        _recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _reorderButton = (ImageButton) view.findViewById(R.id.drag_and_drop_button);
        _reorderButton.setOnClickListener(_onReorderButtonClick);
        _deleteButton = (ImageButton) view.findViewById(R.id.remove_button);
        _deleteButton.setOnClickListener(_onDeleteButtonClick);
        // The card is read from the activity's intent under the key "book", so the activity must
        // have been started with that extra.
        _card = (Card) getActivity().getIntent().getExtras().get("book");
        // The presenter gets this view and the card, and the onViewCreated call below asks it to
        // fill the list.
        _cardContentPresenter = new CardContentPresenter(this, _card);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        _cardContentPresenter.onViewCreated();
    }

    @Override
    public void setData(List<Question> data) {
        // Each call replaces the adapter, the touch callback and the helper, and the new helper
        // stays detached until enableDragAndDrop runs.
        _adapter = new CardContentRecyclerAdapter(data, _onStartDragListener);
        _callback = new QuestionTouchHelper(_adapter);
        _itemTouchHelper = new ItemTouchHelper(_callback);
        _recyclerView.setAdapter(_adapter);
    }

    @Override
    public void enableDragAndDrop() {
        // Attaching the helper turns on drag handling, and the adapter rebinds every row to show
        // its drag handle. The blue icon marks the mode as active.
        _itemTouchHelper.attachToRecyclerView(_recyclerView);
        _adapter.setDragAndDropEnabled(true);
        _reorderButton.setImageResource(R.drawable.ic_drag_and_drop_blue);
    }

    @Override
    public void disableDragAndDrop() {
        // Passing null detaches the helper, so rows can no longer be dragged.
        _itemTouchHelper.attachToRecyclerView(null);
        _adapter.setDragAndDropEnabled(false);
        _reorderButton.setImageResource(R.drawable.ic_drag_and_drop);
    }

    @Override
    public void enableRemove() {
        _adapter.setRemoveEnabled(true);
        _deleteButton.setImageResource(R.drawable.ic_delete_circle_blue);
    }

    @Override
    public void disableRemove() {
        _adapter.setRemoveEnabled(false);
        _deleteButton.setImageResource(R.drawable.ic_delete_circle);
    }

    @Override
    public void refreshContent() {
        // Rebinds every row, for example after the presenter has changed the question list that
        // the adapter shares.
        _adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        // The presenter is told before the fragment's own teardown runs.
        _cardContentPresenter.onDestroy();
        super.onDestroy();
    }
}
