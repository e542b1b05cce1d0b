package com.tordevel.data.model.emoticons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of GET emoji (a bare array of groups). Groups with is_emoji true are the stickers,
 * the others the emoticons that text replaces.
 */
public class EmoticonsModel implements Serializable {

    @SerializedName("is_emoji")
    @Expose
    private boolean isEmoji;
    @SerializedName("icons")
    @Expose
    private List<Icon> icons = new ArrayList<>();

    /**
     * @return The isEmoji
     */
    public boolean getIsEmoji() {
        return isEmoji;
    }

    /**
     * @param isEmoji The is_emoji
     */
    public void setIsEmoji(boolean isEmoji) {
        this.isEmoji = isEmoji;
    }

    /**
     * @return The icons
     */
    public List<Icon> getIcons() {
        return icons;
    }

    /**
     * @param icons The icons
     */
    public void setIcons(List<Icon> icons) {
        this.icons = icons;
    }
}
