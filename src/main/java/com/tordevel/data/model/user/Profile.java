package com.tordevel.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's profile details; each key may be absent, so any getter may return null.
 */
public class Profile implements Serializable {

    @SerializedName("birth_date")
    @Expose
    private String birthDate;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("sentence")
    @Expose
    private String sentence;
    @SerializedName("town")
    @Expose
    private String town;
    @SerializedName("street")
    @Expose
    private String street;
    @SerializedName("school")
    @Expose
    private String school;
    @SerializedName("cellphone")
    @Expose
    private String cellphone;

    /**
     * @return The birthDate
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * @param birthDate The birth_date
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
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
     * @return The sentence
     */
    public String getSentence() {
        return sentence;
    }

    /**
     * @param sentence The sentence
     */
    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    /**
     * @return The town
     */
    public String getTown() {
        return town;
    }

    /**
     * @param town The town
     */
    public void setTown(String town) {
        this.town = town;
    }

    /**
     * @return The street
     */
    public String getStreet() {
        return street;
    }

    /**
     * @param street The street
     */
    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * @return The school
     */
    public String getSchool() {
        return school;
    }

    /**
     * @param school The school
     */
    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * @return The cellphone
     */
    public String getCellphone() {
        return cellphone;
    }

    /**
     * @param cellphone The cellphone
     */
    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
}
