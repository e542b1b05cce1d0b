package com.tordevel.data.model.newsfeed.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST post: the created post's id and type.
 */
public class StatusResponse {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("post_type")
    @Expose
    private String postType;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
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
}
