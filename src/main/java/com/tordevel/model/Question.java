/*
 * Holds a question's number, text, type code, open flag, response in text, boolean and integer
 * forms, and its list of answers.
 */
package com.tordevel.model;

import java.util.ArrayList;

public class Question {

    /**
     * Names for the two values of isOpen.
     */
    public static final boolean OPEN = true;
    public static final boolean CLOSE = false;

    public int id = 0;
    public int num = 0;
    public String txt = "";
    public int type = 0;
    public boolean isOpen = false;
    public String response_txt = "";
    public boolean response_bool = false;
    public int response_int = 0;
    public boolean answered = false;
    public ArrayList<Answer> answers = new ArrayList<>();

    public Question() {
    }

    public Question(int num, String txt, int type, boolean isOpen) {
        this.num = num;
        this.txt = txt;
        this.type = type;
        this.isOpen = isOpen;
    }

}
