/*
 * Describes one link from a news feed JSON payload: its URL, whether it points to an image, and
 * its content type. Gson maps each field through its @SerializedName key.
 */
package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable
{

    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Uses a Boolean wrapper, so an absent is_image key reads as null, and callers must check for
     * null before unboxing.
     */
    @Expose
    @SerializedName("is_image")
    private Boolean isImage;
    /**
     * Kept as the raw content_type string; nothing here parses or checks it.
     */
    @Expose
    @SerializedName("content_type")
    private String contentType;

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The isImage
     */
    public Boolean getIsImage() {
        return isImage;
    }

    /**
     * 
     * @param isImage
     *     The is_image
     */
    public void setIsImage(Boolean isImage) {
        this.isImage = isImage;
    }

    /**
     * 
     * @return
     *     The contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * 
     * @param contentType
     *     The content_type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

}
