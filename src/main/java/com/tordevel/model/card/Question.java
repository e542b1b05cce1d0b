package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question of a card. type is "open" (text written by the card's owner) or "closed"
 * (picked from a question group). answered and answers come with GET card/{id}; localCardAnswer
 * is the viewer's answer typed on this device and is never read from JSON.
 */
public class Question implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("answered")
    @Expose
    private Answered answered;
    @SerializedName("answers")
    @Expose
    private Answers answers;
    private LocalCardAnswer localCardAnswer;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The question
     */
    public String getQuestion() {
        return question;
    }

    /**
     * @param question The question
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The answered
     */
    public Answered getAnswered() {
        return answered;
    }

    /**
     * @param answered The answered
     */
    public void setAnswered(Answered answered) {
        this.answered = answered;
    }

    /**
     * @return The answers
     */
    public Answers getAnswers() {
        return answers;
    }

    /**
     * @param answers The answers
     */
    public void setAnswers(Answers answers) {
        this.answers = answers;
    }

    /**
     * @return The localCardAnswer
     */
    public LocalCardAnswer getLocalCardAnswer() {
        return localCardAnswer;
    }

    /**
     * @param localCardAnswer The localCardAnswer
     */
    public void setLocalCardAnswer(LocalCardAnswer localCardAnswer) {
        this.localCardAnswer = localCardAnswer;
    }
}
