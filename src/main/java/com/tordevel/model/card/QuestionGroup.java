package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group of ready questions to pick from (GET questions/groups).
 */
public class QuestionGroup implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * URL of the group's icon.
     */
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("locale")
    @Expose
    private String locale;
    @SerializedName("questions")
    @Expose
    private Questions questions;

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
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return The locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * @param locale The locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * @return The questions
     */
    public Questions getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(Questions questions) {
        this.questions = questions;
    }
}
