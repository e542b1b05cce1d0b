/*
 * Wraps the card's Question entries in one list so Gson writes them under a single "questions"
 * key, in list order, each with its position.
 */
package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST card/{card}/questions: {"questions":[...]}.
 */
public class QuestionsRequestBody {

    @SerializedName("questions")
    @Expose
    private List<Question> questions = new ArrayList<>();

    /**
     * @return The questions
     */
    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(List<Question> questions) {
        // Passing null drops the key from the body, because Gson skips null fields by default.
        this.questions = questions;
    }
}
