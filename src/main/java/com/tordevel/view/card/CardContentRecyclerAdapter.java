/*
 * Binds a card's questions to list rows, numbers each row from one, and shows drag handles and
 * remove buttons only while those modes are on. Rows are reordered through swap, which is called
 * from outside during a drag, and removed through each row's remove button. Both change the shared
 * question list in place. Move and remove notifications do not rebind the other rows, so the
 * adapter keeps the holders it has bound and renumbers them itself after each change.
 */
package com.tordevel.view.card;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.card.Question;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardContentRecyclerAdapter extends RecyclerView.Adapter<CardContentRecyclerAdapter.ItemHolder> {

    List<Question> _questionList;
    OnStartDragListener _onStartDragListener;
    private boolean _dragAndDropEnabled = false;
    private boolean _removeEnabled = false;
    /**
     * Holders are keyed by the adapter position they had when bound. A recycled holder can sit
     * under several keys, which only makes updateQuestionNumbers set the same text more than once.
     */
    private HashMap<Integer, ItemHolder> _items = new HashMap<>();

    /**
     * The fragment implements this and hands the holder to its ItemTouchHelper.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public CardContentRecyclerAdapter(List<Question> questionList, OnStartDragListener onStartDragListener) {
        this._questionList = questionList;
        this._onStartDragListener = onStartDragListener;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView _questionCaption;
        TextView _questionNumber;
        ImageView _dragAndDrop;
        ImageView _remove;

        public ItemHolder(View itemView) {
            super(itemView);
            _questionCaption = (TextView) itemView.findViewById(R.id.question_caption_textview);
            _questionNumber = (TextView) itemView.findViewById(R.id.questions_list_number);
            _dragAndDrop = (ImageView) itemView.findViewById(R.id.drag_and_drop);
            _remove = (ImageView) itemView.findViewById(R.id.remove);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_content_question, parent, false);
        ItemHolder result = new ItemHolder(v);
        return result;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        holder._questionCaption.setText(_questionList.get(position).getQuestion());
        // A press on the caption starts a drag at once. Returning false leaves the event to the
        // view's other handlers.
        holder._questionCaption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    _onStartDragListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder._dragAndDrop.setVisibility(_dragAndDropEnabled ? View.VISIBLE : View.GONE);
        holder._remove.setVisibility(_removeEnabled ? View.VISIBLE : View.GONE);

        // Numbers are one-based, so position 0 shows "1.".
        holder._questionNumber.setText((position + 1) + ".");

        holder._remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because moves and removals shift rows after
                // binding. NO_POSITION means the holder is no longer tied to an item, so nothing
                // is removed.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                _questionList.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                // Example: removing the first of three rows leaves rows showing 2. and 3., which
                // this rewrites to 1. and 2.
                updateQuestionNumbers();
            }
        });
        _items.put(holder.getAdapterPosition(), holder);
    }

    @Override
    public int getItemCount() {
        return _questionList.size();
    }

    /**
     * Swaps the two questions, reports the move to the RecyclerView, then renumbers the bound
     * rows. Both positions must be valid list indexes, or Collections.swap throws
     * IndexOutOfBoundsException.
     */
    public void swap(int firstPosition, int secondPosition) {
        Collections.swap(_questionList, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
        updateQuestionNumbers();
    }

    public void setDragAndDropEnabled(boolean enabled) {
        _dragAndDropEnabled = enabled;
        // A full rebind is needed so that every bound row updates the visibility of its handle.
        notifyDataSetChanged();
    }

    public void setRemoveEnabled(boolean enabled) {
        _removeEnabled = enabled;
        notifyDataSetChanged();
    }

    private void updateQuestionNumbers() {
        for (Map.Entry<Integer, ItemHolder> entry : _items.entrySet()) {
            int positionFromAdapter = entry.getValue().getAdapterPosition();
            // Holders whose adapter position is NO_POSITION (-1), such as rows being removed, are
            // skipped.
            if (positionFromAdapter > RecyclerView.NO_POSITION) {
                entry.getValue()._questionNumber.setText((positionFromAdapter + 1) + ".");
            }
        }
    }
}
