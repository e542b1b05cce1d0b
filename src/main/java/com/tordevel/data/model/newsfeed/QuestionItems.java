package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions of a card post: {"data":[...]}.
 */
public class QuestionItems implements Serializable {

    @SerializedName("data")
    @Expose
    private List<QuestionItem> questionItems = new ArrayList<>();

    /**
     * @return The questionItems
     */
    public List<QuestionItem> getQuestionItems() {
        return questionItems;
    }

    /**
     * @param questionItems The data
     */
    public void setQuestionItems(List<QuestionItem> questionItems) {
        this.questionItems = questionItems;
    }
}
