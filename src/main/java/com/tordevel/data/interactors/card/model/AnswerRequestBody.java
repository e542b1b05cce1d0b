package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST card/{card}/questions/{question}/answers.
 */
public class AnswerRequestBody {

    @SerializedName("answer")
    @Expose
    private String answer;

    /**
     * @return The answer
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * @param answer The answer
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
