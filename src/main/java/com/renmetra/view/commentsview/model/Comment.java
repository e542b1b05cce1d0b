/*
 * Holds one comment row: its id, author, text, times, like state, counts, optional image and
 * nested replies. Accessors read and write fields directly with no checks, and a thread is a tree
 * of Comment objects that serialize together.
 */
package com.renmetra.view.commentsview.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One row of the comments panel. Passed between screens as an intent extra. The counts and the
 * content start as "0", "0" and "" because the rows show them as text as they are.
 */
public class Comment implements Serializable {

    private String _id;
    private String _userId;
    private String _userName;
    private String _avatar;
    /**
     * setContent(null) replaces this default, so the empty text holds only until a setter is
     * called.
     */
    private String _content = "";
    private String _creationTime;
    private Date _createdAt;
    /**
     * Text, not a number: the setter stores any string as it is and nothing here parses it, so
     * "12" and "twelve" are kept alike.
     */
    private String _likesCount = "0";
    private String _commentsCount = "0";
    /**
     * Primitive, so it reads false until set and has no null state.
     */
    private boolean _isLiked;
    private String _imagePath;
    /**
     * Both image sizes stay 0 unless set.
     */
    private int _imageWidth;
    private int _imageHeight;
    /**
     * Null until set, so readers must check it. Every nested Comment is written along with its
     * parent when this one is serialized, which needs a serializable list class such as ArrayList.
     */
    private List<Comment> _internalComments;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getUserId() {
        return _userId;
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getAvatar() {
        return _avatar;
    }

    public void setAvatar(String avatar) {
        _avatar = avatar;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String content) {
        _content = content;
    }

    public String getCreationTime() {
        return _creationTime;
    }

    public void setCreationTime(String creationTime) {
        _creationTime = creationTime;
    }

    public Date getCreatedAt() {
        return _createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        _createdAt = createdAt;
    }

    public String getLikesCount() {
        return _likesCount;
    }

    public void setLikesCount(String likesCount) {
        _likesCount = likesCount;
    }

    public String getCommentsCount() {
        return _commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        _commentsCount = commentsCount;
    }

    public boolean isLiked() {
        return _isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        _isLiked = isLiked;
    }

    public String getImagePath() {
        return _imagePath;
    }

    public void setImagePath(String imagePath) {
        _imagePath = imagePath;
    }

    public int getImageWidth() {
        return _imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        _imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return _imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        _imageHeight = imageHeight;
    }

    public List<Comment> getInternalComments() {
        return _internalComments;
    }

    public void setInternalComments(List<Comment> internalComments) {
        _internalComments = internalComments;
    }
}
