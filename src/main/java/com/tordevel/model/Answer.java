/*
 * Holds an answer's text, image, five count, time, author details and its comments, all starting
 * as empty strings, zero, false or an empty list.
 */
package com.tordevel.model;

import java.util.ArrayList;
import java.util.List;

public class Answer {
    public int id = 0;
    public String txt = "";
    public String img = "";
    public int fives = 0;
    public List<Comment> comments = new ArrayList<>();
    public String time = "";
    public int userId = 0;
    public String avatar = "";
    public String user_name = "";
    public boolean my_five = false;

    public Answer() {
    }

    public Answer(String txt) {
        this.txt = txt;
    }
}
