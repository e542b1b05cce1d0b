package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card as a card post carries it: name, theme, question texts and counters.
 */
public class Card implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("theme")
    @Expose
    private Theme theme;
    @SerializedName("questions")
    @Expose
    private QuestionItems questions;
    @SerializedName("counters")
    @Expose
    private Counters counters;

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
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The theme
     */
    public Theme getTheme() {
        return theme;
    }

    /**
     * @param theme The theme
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * @return The questions
     */
    public QuestionItems getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(QuestionItems questions) {
        this.questions = questions;
    }

    /**
     * @return The counters
     */
    public Counters getCounters() {
        return counters;
    }

    /**
     * @param counters The counters
     */
    public void setCounters(Counters counters) {
        this.counters = counters;
    }
}
