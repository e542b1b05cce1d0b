package com.tordevel.data.model.newsfeed.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST post for a link status.
 */
public class LinkStatus extends Status {

    @SerializedName("post_type")
    @Expose
    private String postType;
    @SerializedName("link")
    @Expose
    private String link;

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
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link The link
     */
    public void setLink(String link) {
        this.link = link;
    }
}
