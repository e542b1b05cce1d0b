/*
 * Holds one notification: ids, friend flag, type, image, title, subtitle, time, read state and an
 * optional JSON payload. The type field is compared against the dotted constants, which name
 * events for fives, comments and mentions, card invites, observations and entries, and friend
 * invites and status changes.
 */
package com.tordevel.model;

import org.json.JSONObject;

public class Notification {

    /**
     * Dotted type names grouped by prefix, such as five.added.* for fives on posts, cards, answers
     * and comments.
     */
    public static final String FIVE_ADDED_POST = "five.added.post";
    public static final String FIVE_ADDED_CARD = "five.added.card";
    public static final String FIVE_ADDED_ANSWER = "five.added.answer";
    public static final String FIVE_ADDED_COMMENT = "five.added.comment";
    public static final String POST_COMMENT_ADDED = "post.comment.added";
    public static final String POST_COMMENT_MENTION = "post.comment.mention";
    public static final String CARD_COMMENT_ADDED = "card.comment.added";
    public static final String ANSWER_COMMENT_ADDED = "answer.comment.added";
    public static final String CARD_INVITE = "card.invite";
    public static final String CARD_OBSERVED = "card.observed";
    public static final String CARD_USER_ENTERED = "card.user.entered";
    public static final String OBSERVED_USER_ENTERED = "observed.user.entered";
    public static final String FRIEND_INVITE_ADDED = "friend.invite.added";
    public static final String FRIEND_INVITE_ACCEPTED = "friend.invite.accepted";
    public static final String FRIEND_INVITE_REJECTED = "friend.invite.rejected";
    public static final String FRIEND_STATUS_CHANGED = "friend.status.changed";

    public int id = 0;
    public int user_id = 0;
    public boolean isFriend = false;
    public int related_id = 0;
    public String type = "";
    public String img = "";
    public String title = "";
    public String subtitle = "";
    public String time = "";
    /**
     * Unlike the other strings, read has no default, so it is null after the no-argument
     * constructor.
     */
    public String read;
    /**
     * Stays null unless set after construction; neither constructor takes a payload.
     */
    public JSONObject payload = null;

    public Notification() {
    }

    /**
     * Leaves user_id, isFriend, related_id, type and payload at their defaults.
     */
    public Notification(int id, String img, String title, String subtitle, String time, String read) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.subtitle = subtitle;
        this.time = time;
        this.read = read;
    }

}
