package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordevel.data.model.user.User;

import java.io.Serializable;

/**
 * One post of the news feed or a timeline. post_type is card, status, share, link or image;
 * a share carries the shared post under "post", a card post its card, an image post its image.
 * The comments holder starts empty, so getComments() is non-null when the JSON has no "comments".
 */
public class NewsFeedItem implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("post_type")
    @Expose
    private String postType;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("owner")
    @Expose
    private User owner;
    @SerializedName("card_id")
    @Expose
    private String cardId;
    @SerializedName("card")
    @Expose
    private Card card;
    @SerializedName("post")
    @Expose
    private NewsFeedItem post;
    @SerializedName("image")
    @Expose
    private Image postImage;
    @SerializedName("link")
    @Expose
    private Link link;
    @SerializedName("counters")
    @Expose
    private Counters counters;
    @SerializedName("my_five")
    @Expose
    private MyFive myFive;
    @SerializedName("comments")
    @Expose
    private Comments comments = new Comments();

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
     * @return The postType
     */
    public String getPostType() {
        return postType;
    }

    /**
     * @param postType The post_type
     */
    public void setPostType(String postType) {
        this.postType = postType;
    }

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The owner
     */
    public User getOwner() {
        return owner;
    }

    /**
     * @param owner The owner
     */
    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * @return The cardId
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * @param cardId The card_id
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * @return The card
     */
    public Card getCard() {
        return card;
    }

    /**
     * @param card The card
     */
    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * @return The post
     */
    public NewsFeedItem getPost() {
        return post;
    }

    /**
     * @param post The post
     */
    public void setPost(NewsFeedItem post) {
        this.post = post;
    }

    /**
     * @return The postImage
     */
    public Image getPostImage() {
        return postImage;
    }

    /**
     * @param postImage The image
     */
    public void setPostImage(Image postImage) {
        this.postImage = postImage;
    }

    /**
     * @return The link
     */
    public Link getLink() {
        return link;
    }

    /**
     * @param link The link
     */
    public void setLink(Link link) {
        this.link = link;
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
}
