/*
 * Holds a serializable user profile: names, contact and personal details, counters, avatar,
 * status, friend and invite state, an entered book and a selection flag.
 */
package com.tordevel.model;

import java.io.Serializable;

public class User implements Serializable {
    public int id = 0;
    public String name = "";
    public String first_name = "";
    public String last_name = "";
    public String email = "";
    public int confirmed = 0;
    public int friends = 0;
    public int cards = 0;
    public int entries = 0;
    public int fives = 0;
    public String birth_date = "";
    /**
     * Unlike the other strings, gender defaults to null, not an empty string.
     */
    public String gender = null;
    public String town = "";
    public String street = "";
    public String school = "";
    public String cellphone = "";
    public String sentence = "";
    public String img = "";
    public int status = 0;
    public boolean friend = false;
    public String inviteStatus = "";
    public String enteredBookName = "";
    public int enteredBookId = 0;
    public boolean selected = false;

    public User() {
    }

    /**
     * Fills the avatar, first name, counters and status; other fields keep their defaults.
     */
    public User(String img, String first_name, int cards, int fives, int entries, int status) {
        this.img = img;
        this.first_name = first_name;
        this.cards = cards;
        this.fives = fives;
        this.entries = entries;
        this.status = status;
    }

}
