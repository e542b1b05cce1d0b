package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of POST card/{card}/questions: an "open" question sends its text, a "closed" one
 * the id of the picked question. id stays null for open questions, so Gson leaves it out.
 */
public class Question {

    /**
     * Zero-based place on the card.
     */
    @SerializedName("position")
    @Expose
    private int position;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * @return The position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position The position
     */
    public void setPosition(int position) {
        this.position = position;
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
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }
}
