/*
 * Holds a message's title, short title, text, time, sender id, images and flags. left defaults to
 * true and isNew to false. The two argument constructors differ only in whether messageImg is set.
 */
package com.tordevel.model;

public class Message {
    public int id = 0;
    public String img = "";
    public String title = "";
    public String titleShort = "";
    public String text = "";
    public String time = "";
    public int senderId = 0;
    public boolean left = true;
    public String messageImg = "";
    public boolean isNew = false;

    public Message() {
    }

    public Message(int id, String img, String title, String text) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.text = text;
    }

    public Message(int id, String img, String title, String text, String messageImg) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.text = text;
        this.messageImg = messageImg;
    }

}
