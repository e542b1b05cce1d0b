/*
 * Adapts the questions of one card to a list, reading the card's question data on every call so
 * the row count and contents follow that data; each row shows the question's 1-based number and
 * its text.
 */
package com.tordevel.view.card.browser.firstpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;

public class CardQuestionsAdapter extends BaseAdapter {

    private Card _card;

    public CardQuestionsAdapter(Card card) {
        _card = card;
    }

    @Override
    public int getCount() {
        return _card.getQuestions().getData().size();
    }

    @Override
    public Question getItem(int position) {
        return _card.getQuestions().getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow the order of the question list rather
        // than the questions.
        return position;
    }

    /**
     * A new row is inflated on every call and filled from getItem. Position 0 is labelled "1",
     * position 4 is labelled "5".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_content_question, parent, false);
        final TextView questionsListNumber = (TextView) result.findViewById(R.id.questions_list_number);
        questionsListNumber.setText(Integer.toString(position + 1));

        final TextView questionCaptionTextView = (TextView) result.findViewById(R.id.question_caption_textview);
        questionCaptionTextView.setText(getItem(position).getQuestion());

        return result;
    }
}
