package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one string per JSON key, and each key can be absent on its own, so any getter may return
 * null. All fields are String, so Java serialization needs nothing more.
 */
public class Paths implements Serializable
{

    /**
     * The list_ and profile_ families each carry xs, sm, md and lg, while small, medium and large
     * stand alone. All eleven are read independently.
     */
    @Expose
    @SerializedName("list_xs")
    private String listXs;
    @Expose
    @SerializedName("list_sm")
    private String listSm;
    @Expose
    @SerializedName("list_md")
    private String listMd;
    @Expose
    @SerializedName("list_lg")
    private String listLg;
    @Expose
    @SerializedName("profile_xs")
    private String profileXs;
    @Expose
    @SerializedName("profile_sm")
    private String profileSm;
    @Expose
    @SerializedName("profile_md")
    private String profileMd;
    @Expose
    @SerializedName("profile_lg")
    private String profileLg;
    @Expose
    @SerializedName("small")
    private String small;
    @Expose
    @SerializedName("medium")
    private String medium;
    @Expose
    @SerializedName("large")
    private String large;

    /**
     * 
     * @return
     *     The listXs
     */
    public String getListXs() {
        // Getter docs name the Java field, while setter docs name the JSON key.
        return listXs;
    }

    /**
     * 
     * @param listXs
     *     The list_xs
     */
    public void setListXs(String listXs) {
        this.listXs = listXs;
    }

    /**
     * 
     * @return
     *     The listSm
     */
    public String getListSm() {
        return listSm;
    }

    /**
     * 
     * @param listSm
     *     The list_sm
     */
    public void setListSm(String listSm) {
        this.listSm = listSm;
    }

    /**
     * 
     * @return
     *     The listMd
     */
    public String getListMd() {
        return listMd;
    }

    /**
     * 
     * @param listMd
     *     The list_md
     */
    public void setListMd(String listMd) {
        this.listMd = listMd;
    }

    /**
     * 
     * @return
     *     The listLg
     */
    public String getListLg() {
        return listLg;
    }

    /**
     * 
     * @param listLg
     *     The list_lg
     */
    public void setListLg(String listLg) {
        this.listLg = listLg;
    }

    /**
     * 
     * @return
     *     The profileXs
     */
    public String getProfileXs() {
        return profileXs;
    }

    /**
     * 
     * @param profileXs
     *     The profile_xs
     */
    public void setProfileXs(String profileXs) {
        this.profileXs = profileXs;
    }

    /**
     * 
     * @return
     *     The profileSm
     */
    public String getProfileSm() {
        return profileSm;
    }

    /**
     * 
     * @param profileSm
     *     The profile_sm
     */
    public void setProfileSm(String profileSm) {
        this.profileSm = profileSm;
    }

    /**
     * 
     * @return
     *     The profileMd
     */
    public String getProfileMd() {
        return profileMd;
    }

    /**
     * 
     * @param profileMd
     *     The profile_md
     */
    public void setProfileMd(String profileMd) {
        this.profileMd = profileMd;
    }

    /**
     * 
     * @return
     *     The profileLg
     */
    public String getProfileLg() {
        return profileLg;
    }

    /**
     * 
     * @param profileLg
     *     The profile_lg
     */
    public void setProfileLg(String profileLg) {
        this.profileLg = profileLg;
    }

    /**
     * 
     * @return
     *     The small
     */
    public String getSmall() {
        return small;
    }

    /**
     * 
     * @param small
     *     The small
     */
    public void setSmall(String small) {
        this.small = small;
    }

    /**
     * 
     * @return
     *     The medium
     */
    public String getMedium() {
        return medium;
    }

    /**
     * 
     * @param medium
     *     The medium
     */
    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * 
     * @return
     *     The large
     */
    public String getLarge() {
        return large;
    }

    /**
     * 
     * @param large
     *     The large
     */
    public void setLarge(String large) {
        this.large = large;
    }

}
