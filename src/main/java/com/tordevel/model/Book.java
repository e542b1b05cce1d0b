/*
 * Holds a book's cover, title, counters, privacy, theme, owner, viewer flags and questions. A
 * fresh instance already has its own Theme and an empty question list.
 */
package com.tordevel.model;

import java.util.ArrayList;

public class Book {
    public int id = 0;
    public String img = "";
    public String title = "";
    public int recived_cnt = 0;
    public int signed_cnt = 0;
    public int high_five_cnt = 0;
    public boolean my_five = false;
    public Boolean is_private = true;
    public Theme theme = new Theme();
    public boolean editable = false;
    public boolean observed = false;
    /**
     * Kept as text, defaulting to the string "false", not as a boolean.
     */
    public String entered = "false";
    public int owner_id = 0;
    public String owner_img = "";
    public String owner_name = "";
    public boolean can_view = false;
    public boolean can_post = false;
    public ArrayList<Question> questions = new ArrayList<>();

    public Book() {
    }

    /**
     * Sets only the summary fields; theme, owner, flags and questions keep their defaults.
     */
    public Book(int id, String img, String title, int recived_cnt, int signed_cnt,
                int high_five_cnt, Boolean is_private) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.recived_cnt = recived_cnt;
        this.signed_cnt = signed_cnt;
        this.high_five_cnt = high_five_cnt;
        this.is_private = is_private;
    }
}
