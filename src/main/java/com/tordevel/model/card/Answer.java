package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordevel.data.model.newsfeed.Image;
import com.tordevel.data.model.user.User;

import java.io.Serializable;

/**
 * One answer to a card's question, with its author, comments and fives. fives is numeric text.
 * comments and myFive start non-null, so a new Answer can be changed in place.
 */
public class Answer implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("fives")
    @Expose
    private String fives;
    @SerializedName("created_at")
    @Expose
    private CreatedAt createdAt;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("comments")
    @Expose
    private Comments comments = new Comments();
    @SerializedName("my_five")
    @Expose
    private MyFive myFive = new MyFive();
    /**
     * Optional picture of the answer.
     */
    @SerializedName("image")
    @Expose
    private Image image;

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

    /**
     * @return The fives
     */
    public String getFives() {
        return fives;
    }

    /**
     * @param fives The fives
     */
    public void setFives(String fives) {
        this.fives = fives;
    }

    /**
     * @return The createdAt
     */
    public CreatedAt getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(CreatedAt createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user The user
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return The comments
     */
    public Comments getComments() {
        return comments;
    }

    /**
     * @param comments The comments
     */
    public void setComments(Comments comments) {
        this.comments = comments;
    }

    /**
     * @return The myFive
     */
    public MyFive getMyFive() {
        return myFive;
    }

    /**
     * @param myFive The my_five
     */
    public void setMyFive(MyFive myFive) {
        this.myFive = myFive;
    }

    /**
     * @return The image
     */
    public Image getImage() {
        return image;
    }

    /**
     * @param image The image
     */
    public void setImage(Image image) {
        this.image = image;
    }
}
