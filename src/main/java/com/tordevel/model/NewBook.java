/*
 * A Book subclass with one lazily created shared instance. clear resets most fields to Book's
 * defaults and gives the instance a fresh Theme and question list.
 */
package com.tordevel.model;

import java.util.ArrayList;

public class NewBook extends Book {
    private static NewBook instance = null;

    public static NewBook getInstance() {
        if (instance == null)
            instance = new NewBook();
        return instance;
    }

    public NewBook() {
    }

    /**
     * Leaves my_five, observed, entered, owner_img, owner_name, can_view and can_post as they
     * were.
     */
    public void clear() {
        this.id = 0;
        this.img = "";
        this.title = "";
        this.recived_cnt = 0;
        this.signed_cnt = 0;
        this.high_five_cnt = 0;
        this.is_private = true;
        this.theme = new Theme();
        this.editable = false;
        this.owner_id = 0;
        // The old list is emptied before it is replaced, so any code still holding it also sees it
        // empty.
        this.questions.removeAll(this.questions);
        this.questions.clear();
        this.questions = new ArrayList<>();
    }
}
