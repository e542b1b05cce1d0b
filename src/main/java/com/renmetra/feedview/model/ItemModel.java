/*
 * Flat data holder for one feed row, filled through setters and read through getters with no
 * checks or conversion, so each field holds whatever was last set, null included. Status, image,
 * link, book, questions and shared-post fields sit side by side in one class, and fields a row
 * does not use stay at null or 0. A shared post nests a whole second ItemModel, and Java
 * serialization writes it along with the row.
 */
package com.renmetra.feedview.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one feed row shows. Which fields are filled depends on the item mode. Travels in intent
 * extras and saved state, so everything it holds is serializable.
 */
public class ItemModel implements Serializable {

    private String _id;
    private int _position;
    /**
     * Null until set, so code reading the mode has to handle null.
     */
    private ItemMode _itemMode;
    private String _ownerName;
    private String _ownerAvatar;
    private String _creationTime;
    private String _userId;
    private String _userAvatar;
    private String _userFirstName;
    private String _userLastName;
    /**
     * Primitive counts, so an unset count reads as 0 rather than as missing.
     */
    private int _itemLikes;
    private int _itemShares;
    /**
     * Boxed, so it has three states: null when never set, true and false. Unboxing a null here, as
     * in if (getLiked()), throws NullPointerException.
     */
    private Boolean _liked;
    /**
     * Starts as an empty ArrayList, so getComments is non-null until setComments(null) is called;
     * _questions below has no such default and starts null.
     */
    private List<FeedComment> _comments = new ArrayList<>();
    private String _status;
    private String _imageUrl;
    private int _imageWidth;
    private int _imageHeight;
    private String _link;
    /**
     * Boxed like _liked, so it is null until set.
     */
    private Boolean _isLinkImage;
    private String _bookId;
    private String _bookTitle;
    private String _bookCover;
    /**
     * Cover size in pixels as given; 0 until set.
     */
    private int _bookCoverWidth;
    private int _bookCoverHeight;
    private int _bookUsers;
    private int _bookLikes;
    private List<String> _questions;
    private String _sharedText;
    /**
     * The shared original post, null for a row that shares nothing; a share of a share nests one
     * more level, and each level is serialized in turn.
     */
    private ItemModel _sharedItem;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public int getPosition() {
        return _position;
    }

    public void setPosition(int position) {
        _position = position;
    }

    public ItemMode getItemMode() {
        return _itemMode;
    }

    public void setItemMode(ItemMode itemMode) {
        _itemMode = itemMode;
    }

    public String getOwnerName() {
        return _ownerName;
    }

    public void setOwnerName(String ownerName) {
        _ownerName = ownerName;
    }

    public String getOwnerAvatar() {
        return _ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        _ownerAvatar = ownerAvatar;
    }

    public String getCreationTime() {
        return _creationTime;
    }

    public void setCreationTime(String creationTime) {
        _creationTime = creationTime;
    }

    public String getUserId() {
        return _userId;
    }

    public void setUserId(String userId) {
        _userId = userId;
    }

    public String getUserAvatar() {
        return _userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        _userAvatar = userAvatar;
    }

    public String getUserFirstName() {
        return _userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        _userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return _userLastName;
    }

    public void setUserLastName(String userLastName) {
        _userLastName = userLastName;
    }

    public int getItemLikes() {
        return _itemLikes;
    }

    public void setItemLikes(int itemLikes) {
        _itemLikes = itemLikes;
    }

    public int getItemShares() {
        return _itemShares;
    }

    public void setItemShares(int itemShares) {
        _itemShares = itemShares;
    }

    public Boolean getLiked() {
        return _liked;
    }

    public void setLiked(Boolean liked) {
        _liked = liked;
    }

    public List<FeedComment> getComments() {
        // Returns the live list, not a copy, so adding to it changes this model.
        return _comments;
    }

    public void setComments(List<FeedComment> comments) {
        // Keeps the given list object itself, so the caller's later changes show here. For the row
        // to serialize, the list must be a serializable class such as ArrayList, or writing throws
        // NotSerializableException.
        _comments = comments;
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String status) {
        _status = status;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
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

    public String getLink() {
        return _link;
    }

    public void setLink(String link) {
        _link = link;
    }

    public Boolean getIsLinkImage() {
        return _isLinkImage;
    }

    public void setIsLinkImage(Boolean isLinkImage) {
        _isLinkImage = isLinkImage;
    }

    public String getBookId() {
        return _bookId;
    }

    public void setBookId(String bookId) {
        _bookId = bookId;
    }

    public String getBookTitle() {
        return _bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        _bookTitle = bookTitle;
    }

    public String getBookCover() {
        return _bookCover;
    }

    public void setBookCover(String bookCover) {
        _bookCover = bookCover;
    }

    public int getBookCoverWidth() {
        return _bookCoverWidth;
    }

    public void setBookCoverWidth(int bookCoverWidth) {
        _bookCoverWidth = bookCoverWidth;
    }

    public int getBookCoverHeight() {
        return _bookCoverHeight;
    }

    public void setBookCoverHeight(int bookCoverHeight) {
        _bookCoverHeight = bookCoverHeight;
    }

    public int getBookUsers() {
        return _bookUsers;
    }

    public void setBookUsers(int bookUsers) {
        _bookUsers = bookUsers;
    }

    public int getBookLikes() {
        return _bookLikes;
    }

    public void setBookLikes(int bookLikes) {
        _bookLikes = bookLikes;
    }

    public List<String> getQuestions() {
        return _questions;
    }

    public void setQuestions(List<String> questions) {
        _questions = questions;
    }

    public String getSharedText() {
        return _sharedText;
    }

    public void setSharedText(String sharedText) {
        _sharedText = sharedText;
    }

    public ItemModel getSharedItem() {
        return _sharedItem;
    }

    public void setSharedItem(ItemModel sharedItem) {
        // Stores the given object itself, so later changes to it show through this row.
        _sharedItem = sharedItem;
    }
}
