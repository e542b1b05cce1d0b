package com.tordevel.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;
import com.tordevel.data.model.newsfeed.Avatar;
import com.tordevel.data.model.newsfeed.Counters;
import com.tordevel.data.model.newsfeed.Paths;

import java.io.Serializable;

/**
 * Gson model of a user, as GET user/{id} sends it with avatar.paths, counters, profile, common
 * and invite included. Feed owners, comment authors and search results are the same object with
 * fewer keys, so every holder may be null unless the request included it. id is numeric text.
 */
public class User implements Serializable, IAutocompleteElement {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * 1 when the e-mail address is confirmed.
     */
    @SerializedName("confirmed")
    @Expose
    private int confirmed;
    /**
     * Free card slots; sign-in stores it as user_slots.
     */
    @SerializedName("slots")
    @Expose
    private int slots;
    @SerializedName("avatar")
    @Expose
    private Avatar avatar;
    @SerializedName("profile")
    @Expose
    private Profile profile;
    @SerializedName("counters")
    @Expose
    private Counters counters;
    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("invite")
    @Expose
    private Invite invite;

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
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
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
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return The confirmed
     */
    public int getConfirmed() {
        return confirmed;
    }

    /**
     * @param confirmed The confirmed
     */
    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * @return The slots
     */
    public int getSlots() {
        return slots;
    }

    /**
     * @param slots The slots
     */
    public void setSlots(int slots) {
        this.slots = slots;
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

    /**
     * @return The profile
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * @param profile The profile
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * @return The counters
     */
    public Counters getCounters() {
        return counters;
    }

    /**
     * @param counters The counters
     */
    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    /**
     * @return The common
     */
    public Common getCommon() {
        return common;
    }

    /**
     * @param common The common
     */
    public void setCommon(Common common) {
        this.common = common;
    }

    /**
     * @return The invite
     */
    public Invite getInvite() {
        return invite;
    }

    /**
     * @param invite The invite
     */
    public void setInvite(Invite invite) {
        this.invite = invite;
    }

    /**
     * "First Last" for the suggestion row; falls back to name when both parts are missing.
     */
    @Override
    public String getDisplayName() {
        if (firstName == null && lastName == null)
            return name;
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    /**
     * The small list avatar, or null when the user came without avatar paths.
     */
    @Override
    public String getThumbnailUrl() {
        if (avatar == null)
            return null;
        Paths paths = avatar.getPaths();
        return paths == null ? null : paths.getListSm();
    }
}
