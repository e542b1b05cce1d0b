package com.tordevel.data.model.newsfeed.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST post for a text status; the server takes post_type "status" when none is sent.
 */
public class Status {

    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The app sends 1 (public).
     */
    @SerializedName("public")
    @Expose
    private Integer _public;

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return The public
     */
    public Integer getPublic() {
        return _public;
    }

    /**
     * @param _public The public
     */
    public void setPublic(Integer _public) {
        this._public = _public;
    }
}
