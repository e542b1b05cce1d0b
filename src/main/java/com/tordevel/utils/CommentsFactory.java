/*
 * Converts comments between the API model CommentItem and the feed view's FeedComment.
 * getFeedComment builds a display comment with a joined full name, a relative time string, a
 * parsed date and, when present, a medium-size image. getApiComment goes the other way and puts
 * the whole display name into the first name. getCreationTime turns an API date string into
 * localized time-ago text using the application context.
 */
package com.tordevel.utils;

import com.tordevel.MyApplication;
import com.tordevel.data.model.newsfeed.CommentItem;
import com.tordevel.data.model.newsfeed.Image;
import com.renmetra.DateUtils;
import com.renmetra.dateutils.DateTimeFormatter;
import com.renmetra.feedview.model.FeedComment;

import java.util.Date;

public class CommentsFactory {

    /**
     * The user, its avatar and the avatar's paths must be non-null. For first name "Ann" and last
     * name "Lee", the name becomes "Ann Lee".
     */
    public static FeedComment getFeedComment(CommentItem commentItem) {
        FeedComment comment = new FeedComment();
        comment.setUserId(commentItem.getUserId());
        String userName = commentItem.getUser().getFirstName() + " " + commentItem.getUser().getLastName();
        comment.setUserName(userName);
        comment.setAvatar(commentItem.getUser().getAvatar().getPaths().getListLg());
        comment.setCreationTime(getCreationTime(commentItem.getCreatedAt()));
        comment.setCreatedAt(DateUtils.getDateFromApiString(commentItem.getCreatedAt()));
        comment.setContent(commentItem.getText());
        setCommentImage(comment, commentItem);

        return comment;
    }

    /**
     * Relies on a new CommentItem already holding a user, avatar and paths to write into. The API
     * date string comes from the stored Date, and the relative time text is not carried over.
     */
    public static CommentItem getApiComment(FeedComment comment){
        CommentItem commentItem = new CommentItem();
        commentItem.setUserId(comment.getUserId());
        commentItem.getUser().setFirstName(comment.getUserName());
        commentItem.getUser().setLastName("");
        commentItem.getUser().getAvatar().getPaths().setListLg(comment.getAvatar());
        commentItem.setCreatedAt(DateUtils.getApiStringFromDateAndTime(comment.getCreatedAt()));
        commentItem.setText(comment.getContent());

        return commentItem;
    }

    public static String getCreationTime(String createdAt) {
        Date date = DateUtils.getDateAndTimeFromApiString(createdAt);
        String result = DateTimeFormatter.getTimeAgo(MyApplication.getContext(), date);
        return result;
    }

    /**
     * Copies the medium path and size only when both the image and its size info exist. Otherwise
     * the image fields keep FeedComment's defaults.
     */
    private static void setCommentImage(FeedComment comment, CommentItem commentItem) {
        if(commentItem.getImage() != null && commentItem.getImage().getImageSize() != null) {
            Image image = commentItem.getImage();
            String imagePath = image.getPaths().getMedium();
            int imageWidth = image.getImageSize().getMedium().getWidth();
            int imageHeight = image.getImageSize().getMedium().getHeight();
            comment.setImagePath(imagePath);
            comment.setImageWidth(imageWidth);
            comment.setImageHeight(imageHeight);
        }
    }
}
