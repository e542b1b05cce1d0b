/*
 * Filters a news feed, keeping only items whose data is complete enough to display. transformData
 * copies the meta into a new NewsFeedData and adds, in their original order, the items that pass
 * the share, image and card checks. The input list is left as is.
 */
package com.tordevel.utils;

import com.tordevel.data.model.newsfeed.NewsFeedData;
import com.tordevel.data.model.newsfeed.NewsFeedItem;

import java.util.ArrayList;

public class NewsFeedDataTransformer {

    public static NewsFeedData transformData(NewsFeedData newsFeedData) {
        NewsFeedData transformedData = new NewsFeedData();
        transformedData.setMeta(newsFeedData.getMeta());
        transformedData.setNewsFeedItems(new ArrayList<NewsFeedItem>());
        for(NewsFeedItem newsFeedItem : newsFeedData.getNewsFeedItems()) {
            if(isCorrectPost(newsFeedItem)) {
                transformedData.getNewsFeedItems().add(newsFeedItem);
            }
        }

        return transformedData;
    }

    /**
     * The order matters: && stops at a share with no post, so the later checks can call getPost()
     * on a share without getting null. Each item needs a non-null post type.
     */
    private static boolean isCorrectPost(NewsFeedItem newsFeedItem) {

        return isCorrectShare(newsFeedItem)
                && isCorrectImage(newsFeedItem)
                && isCorrectCard(newsFeedItem);
    }

    private static boolean isCorrectShare(NewsFeedItem newsFeedItem) {
        return !newsFeedItem.getPostType().equals("share") || newsFeedItem.getPost() != null;
    }

    /**
     * Example: a share whose inner post is of type image but lacks image size info returns false,
     * and the item is dropped. Other post types pass.
     */
    private static boolean isCorrectImage(NewsFeedItem newsFeedItem) {
        if(newsFeedItem.getPostType().equals("image")) {
            return isCorrectImageData(newsFeedItem);
        } else if(newsFeedItem.getPostType().equals("share") && newsFeedItem.getPost().getPostType().equals("image")) {
            return isCorrectShareImageData(newsFeedItem);
        }
        return true;
    }

    /**
     * A card, or a share of a card, needs a card object. Other types pass.
     */
    private static boolean isCorrectCard(NewsFeedItem newsFeedItem) {
        boolean isCorrect = true;
        if(newsFeedItem.getPostType().equals("card")) {
            if(newsFeedItem.getCard() == null) isCorrect = false;
        } else if (newsFeedItem.getPostType().equals("share") && newsFeedItem.getPost().getPostType().equals("card")) {
            if(newsFeedItem.getPost().getCard() == null) {
                isCorrect = false;
            }
        }

        return isCorrect;
    }

    private static boolean isCorrectImageData(NewsFeedItem newsFeedItem) {
        return newsFeedItem.getPostImage() != null && newsFeedItem.getPostImage().getImage() != null && newsFeedItem.getPostImage().getImageSize() != null;
    }

    private static boolean isCorrectShareImageData(NewsFeedItem newsFeedItem) {
        return newsFeedItem.getPost().getPostImage() != null && newsFeedItem.getPost().getPostImage().getImage() != null && newsFeedItem.getPost().getPostImage().getImageSize() != null;
    }
}
