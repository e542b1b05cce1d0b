package com.tordevel.model.card;

import java.io.Serializable;

/**
 * The viewer's answer to a question, kept on the device until the card is sent.
 */
public class LocalCardAnswer implements Serializable {

    private String answer;

    /**
     * @return The answer
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * @param answer The answer
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
