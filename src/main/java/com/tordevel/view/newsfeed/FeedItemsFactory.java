/*
 * Turns a NewsFeedItem from the API into the feed view's ItemModel. getItemType chooses the row
 * kind from the post type string. getDecoratedItem first fills the owner, time, comment and
 * counter fields shared by all posts, then fills the fields of that kind: book cover and
 * questions, shared post, status text, image or link. A share post decorates its embedded post
 * through the same method, so nested shares become nested models.
 */
package com.tordevel.view.newsfeed;

import android.util.Log;

import com.tordevel.MyApplication;
import com.tordevel.data.model.newsfeed.Card;
import com.tordevel.data.model.newsfeed.CommentItem;
import com.tordevel.data.model.newsfeed.NewsFeedItem;
import com.tordevel.data.model.newsfeed.QuestionItem;
import com.tordevel.data.model.newsfeed.Theme;
import com.tordevel.data.model.newsfeed.Thumbnail;
import com.tordevel.data.model.newsfeed.ThumbnailSize;
import com.tordevel.utils.CommentsFactory;
import com.renmetra.DateUtils;
import com.renmetra.dateutils.DateTimeFormatter;
import com.renmetra.feedview.model.FeedComment;
import com.renmetra.feedview.model.ItemMode;
import com.renmetra.feedview.model.ItemModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedItemsFactory {

    /**
     * The model is filled in place and returned. Fields skipped on the way keep whatever values
     * the passed-in model already held.
     */
    public static ItemModel getDecoratedItem(final int position, final NewsFeedItem feedItem, final ItemModel item) {
        item.setId(feedItem.getId());
        item.setPosition(position);
        item.setOwnerName(feedItem.getOwner().getFirstName() + " " + feedItem.getOwner().getLastName());
        item.setCreationTime(getCreationTime(feedItem.getCreatedAt()));
        // The owner avatar and the user avatar are both set from the same large list-size path.
        item.setOwnerAvatar(feedItem.getOwner().getAvatar().getPaths().getListLg());
        item.setUserId(feedItem.getOwner().getId());
        item.setUserAvatar(feedItem.getOwner().getAvatar().getPaths().getListLg());
        item.setUserFirstName(feedItem.getOwner().getFirstName());
        item.setUserLastName(feedItem.getOwner().getLastName());
        item.setComments(getComments(feedItem));

        // Counters and the viewer's like status may be absent; then the like, share and liked
        // fields are left untouched.
        if (feedItem.getCounters() != null) {
            item.setItemLikes(feedItem.getCounters().getFives());
            item.setItemShares(feedItem.getCounters().getShares());
        }

        if(feedItem.getMyFive() != null) {
            item.setLiked(feedItem.getMyFive().getStatus());
        }

        ItemMode itemType = getItemType(feedItem);
        item.setItemMode(itemType);

        Log.e("item", "item id: " + feedItem.getId() + ", type: " + feedItem.getPostType());

        // The switch uses the mode just chosen, so a post of unknown type gets only its text
        // through the STATUS branch.
        switch (itemType) {
            case BOOK:
                Card card = feedItem.getCard();
                Theme theme = card.getTheme();
                Thumbnail thumbnail = theme.getThumbnail();
                ThumbnailSize thumbnailSize = theme.getThumbnailSize();

                item.setBookId(feedItem.getCardId());
                item.setBookCover(thumbnail.getSmall());
                // Cover size comes from the theme's small thumbnail size, matching the small cover
                // URL set above.
                item.setBookCoverWidth(thumbnailSize.getSmall().getWidth());
                item.setBookCoverHeight(thumbnailSize.getSmall().getHeight());

                item.setBookTitle(card.getName());

                List<String> questions = new ArrayList<>();

                // Only the question texts are kept, in the order the card lists them.
                for (QuestionItem questionItem : card.getQuestions().getQuestionItems()) {
                    questions.add(questionItem.getQuestion());
                }
                item.setQuestions(questions);
                item.setBookUsers(card.getCounters().getInvites());
                item.setBookLikes(card.getCounters().getFives());

                break;
            case SHARE:
                item.setSharedText(feedItem.getContent());
                // the shared post is decorated as a nested item
                ItemModel sharedItem = getDecoratedItem(position, feedItem.getPost(), new ItemModel());
                item.setSharedItem(sharedItem);
                break;
            case STATUS:
                item.setStatus(feedItem.getContent());
                break;
            case IMAGE:
                item.setStatus(feedItem.getContent());
                item.setImageUrl(feedItem.getPostImage().getImage().getNewsfeed());
                item.setImageWidth(feedItem.getPostImage().getImageSize().getNewsfeed().getWidth());
                item.setImageHeight(feedItem.getPostImage().getImageSize().getNewsfeed().getHeight());
                break;
            case LINK:
                item.setStatus(feedItem.getContent());
                item.setLink(feedItem.getLink().getUrl());
                item.setIsLinkImage(feedItem.getLink().getIsImage());
                break;
        }

        return item;
    }

    /**
     * Parses the API time string into a Date and formats it, using the application context, as a
     * relative time-ago label.
     */
    private static String getCreationTime(final String timeInApiFormat) {
        String result = "";
        Date date = DateUtils.getDateAndTimeFromApiString(timeInApiFormat);
        String dateInApp = DateTimeFormatter.getTimeAgo(MyApplication.getContext(), date);
        result = dateInApp;
        return result;
    }

    /**
     * Exact, case-sensitive match on the post type, where "card" maps to BOOK. Any other value
     * is shown as a STATUS, its text alone.
     */
    public static ItemMode getItemType(final NewsFeedItem data) {
        ItemMode result = null;
        Log.e("adpater", "feedItem.getPostType(): " + data.getPostType());
        if (data.getPostType().equals("card")) {
            result = ItemMode.BOOK;
        } else if (data.getPostType().equals("status")) {
            result = ItemMode.STATUS;
        } else if (data.getPostType().equals("share")) {
            result = ItemMode.SHARE;
        } else if (data.getPostType().equals("link")) {
            result = ItemMode.LINK;
        } else if (data.getPostType().equals("image")) {
            result = ItemMode.IMAGE;
        } else {
            result = ItemMode.STATUS;
        }

        return result;
    }

    /**
     * A post whose comment list is null yields an empty list, so the model always gets a non-null
     * list. Each comment is converted by CommentsFactory in its original order.
     */
    public static List<FeedComment> getComments(final NewsFeedItem data) {
        List<FeedComment> result = new ArrayList<>();

        if (data.getComments().getCommentItems() != null) {
            for (CommentItem item : data.getComments().getCommentItems()) {
                result.add(CommentsFactory.getFeedComment(item));
            }
        }

        return result;
    }
}
