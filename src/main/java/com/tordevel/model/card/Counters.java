package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * All counters are kept as String. Gson accepts JSON numbers here and stores their text, so
 * callers must parse them and handle null or non-numeric values.
 */
public class Counters implements Serializable {

    @SerializedName("invites")
    @Expose
    private String invites;
    @SerializedName("fives")
    @Expose
    private String fives;
    @SerializedName("entered")
    @Expose
    private String entered;
    @SerializedName("friends")
    @Expose
    private String friends;

    /**
     * @return The invites
     */
    public String getInvites() {
        return invites;
    }

    /**
     * @param invites The invites
     */
    public void setInvites(String invites) {
        this.invites = invites;
    }

    /**
     * @return The fives
     */
    public String getFives() {
        return fives;
    }

    /**
     * @param fives The fives
     */
    public void setFives(String fives) {
        this.fives = fives;
    }

    /**
     * @return The entered
     */
    public String getEntered() {
        return entered;
    }

    /**
     * @param entered The entered
     */
    public void setEntered(String entered) {
        this.entered = entered;
    }

    /**
     * @return The friends
     */
    public String getFriends() {
        return friends;
    }

    /**
     * @param friends The friends
     */
    public void setFriends(String friends) {
        this.friends = friends;
    }

}
