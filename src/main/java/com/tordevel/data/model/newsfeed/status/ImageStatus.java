package com.tordevel.data.model.newsfeed.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST post for an image status; image_id is the id POST images returned.
 */
public class ImageStatus extends Status {

    @SerializedName("post_type")
    @Expose
    private String postType;
    @SerializedName("image_id")
    @Expose
    private Integer imageId;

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
     * @return The imageId
     */
    public Integer getImageId() {
        return imageId;
    }

    /**
     * @param imageId The image_id
     */
    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }
}
