/*
 * Top-level Gson model for a news feed response, which splits the JSON into the data array of
 * items and the meta object.
 */
package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedData implements Serializable
{
    @Expose
    @SerializedName("data")
    private List<NewsFeedItem> newsFeedItems = new ArrayList();
    @Expose
    @SerializedName("meta")
    private Meta meta;

    public List<NewsFeedItem> getNewsFeedItems()
    {
        return newsFeedItems;
    }

    public void setNewsFeedItems(List<NewsFeedItem> newsFeedItems)
    {
        this.newsFeedItems = newsFeedItems;
    }

    public Meta getMeta()
    {
        return meta;
    }

    public void setMeta(Meta meta)
    {
        this.meta = meta;
    }
}
