/*
 * Gson-mapped reply to a saved comment, holding the integer id read from the JSON key "id".
 */
package com.tordevel.data.interactors.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentResponse {

  @SerializedName("id") @Expose
  private int id;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
