package com.tordevel.view.card.questions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.card.Question;
import com.tordevel.model.card.QuestionGroup;

/**
 * Lists a question group's questions for the pick dialog, one row per question text. Positions
 * are those of the group's question list, which the presenter indexes on selection.
 */
public class CloseQuestionsAdapter extends BaseAdapter {

    private QuestionGroup _questionGroup;

    public CloseQuestionsAdapter(QuestionGroup questionGroup) {
        _questionGroup = questionGroup;
    }

    @Override
    public int getCount() {
        return _questionGroup.getQuestions().getData().size();
    }

    @Override
    public Question getItem(int position) {
        return _questionGroup.getQuestions().getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is the TextView itself, so the dialog's list callback also receives its text.
        TextView result = (TextView) convertView;
        if (result == null) {
            result = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_close_question, parent, false);
        }
        result.setText(getItem(position).getQuestion());
        return result;
    }
}
