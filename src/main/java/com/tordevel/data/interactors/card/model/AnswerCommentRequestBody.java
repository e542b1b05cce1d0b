/*
 * Gson-mapped request body that carries one text value, written under the JSON key "text".
 */
package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerCommentRequestBody {

  @SerializedName("text") @Expose
  private String text;

  public String getText() {
    return text;
  }

  public void setText(String answer) {
    this.text = answer;
  }
}
