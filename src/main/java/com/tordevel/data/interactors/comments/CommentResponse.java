package com.tordevel.data.interactors.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentResponse {

  /**
   * Gson fills this from the JSON "id" key, and both accessors read and write it.
   */
  @SerializedName("id") @Expose
  private int id;

  public int getText() {
    return id;
  }

  public void setText(int text) {
    this.id = text;
  }
}
