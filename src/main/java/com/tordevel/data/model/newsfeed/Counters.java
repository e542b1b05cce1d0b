/*
 * Holds a set of counter values that Gson parses from JSON, with a getter and setter for each.
 * Gson uses only the fields marked @Expose when it is built to exclude unannotated fields, and
 * @SerializedName binds each field to its JSON key. Implementing Serializable lets instances pass
 * through Java serialization.
 */
package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Counters implements Serializable
{
    /**
     * Declared as a boxed Integer rather than int, so a missing JSON key stays null instead of
     * becoming zero.
     */
    @Expose
    @SerializedName("invites")
    private Integer invites;
    @Expose
    @SerializedName("fives")
    private Integer fives;
    @Expose
    @SerializedName("shares")
    private Integer shares;
    /**
     * The remaining counters are typed as String, so Gson keeps a numeric JSON value as its text
     * and callers must parse it themselves.
     */
    @Expose
    @SerializedName("entered")
    private String entered;
    @Expose
    @SerializedName("entries")
    private String entries;
    @Expose
    @SerializedName("cards")
    private String cards;
    @Expose
    @SerializedName("friends")
    private String friends;

    public Integer getInvites()
    {
        return invites;
    }

    public void setInvites(Integer invites)
    {
        this.invites = invites;
    }

    public Integer getFives()
    {
        return fives;
    }

    public void setFives(Integer fives)
    {
        this.fives = fives;
    }

    public String getEntered()
    {
        return entered;
    }

    public void setEntered(String entered)
    {
        this.entered = entered;
    }

    public Integer getShares()
    {
        return shares;
    }

    public void setShares(Integer shares)
    {
        this.shares = shares;
    }

    public String getEntries()
    {
        return entries;
    }

    public void setEntries(String entries)
    {
        this.entries = entries;
    }

    public String getCards()
    {
        return cards;
    }

    public void setCards(String cards)
    {
        this.cards = cards;
    }

    public String getFriends()
    {
        return friends;
    }

    public void setFriends(String friends)
    {
        this.friends = friends;
    }
}
