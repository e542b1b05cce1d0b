package com.tordevel.view.card;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the card's questions be dragged up and down; each step swaps two neighbouring rows in the
 * adapter. There is no swipe, and drags start from the row (startDrag), not from a long press.
 */
public class QuestionTouchHelper extends ItemTouchHelper.Callback {

    private CardContentRecyclerAdapter _adapter;

    public QuestionTouchHelper(CardContentRecyclerAdapter adapter) {
        _adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        _adapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No swipe directions are allowed, so this is never reached.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
