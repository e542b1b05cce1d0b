/*
 * Holds a comment's text, image, five count, time and author details, each defaulting to empty,
 * zero or false.
 */
package com.tordevel.model;

public class Comment {
    public int id = 0;
    public String txt = "";
    public String img = "";
    public int fives = 0;
    public String time = "";
    public int userId = 0;
    public String avatar = "";
    public String user_name = "";
    public boolean my_five = false;

    public Comment() {
    }

    public Comment(String txt) {
        this.txt = txt;
    }
}
