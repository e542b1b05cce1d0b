package com.tordevel.data.model.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordevel.data.model.newsfeed.Avatar;

import java.io.Serializable;

/**
 * A friend as the friend lists and the friend search send it (with avatar.paths).
 */
public class Friend implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("avatar")
    @Expose
    private Avatar avatar;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The first_name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The last_name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The avatar
     */
    public Avatar getAvatar() {
        return avatar;
    }

    /**
     * @param avatar The avatar
     */
    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }
}
