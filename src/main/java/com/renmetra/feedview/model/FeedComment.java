/*
 * Holds one comment under a feed item: its author, text, creation time and an optional image with
 * its pixel size. Each accessor only reads or writes its field, with no checks or conversion, so
 * null and 0 pass straight through.
 */
package com.renmetra.feedview.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment shown under a feed item; travels with its ItemModel.
 */
public class FeedComment implements Serializable {

    private String _userId;
    private String _userName;
    private String _avatar;
    private String _content;
    /**
     * Creation time as text, kept apart from the Date below; nothing here keeps the two in step.
     */
    private String _creationTime;
    private Date _createdAt;
    /**
     * Null for a comment without an image; the two sizes below read 0 until they are set.
     */
    private String _imagePath;
    private int _imageWidth;
    private int _imageHeight;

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
}
