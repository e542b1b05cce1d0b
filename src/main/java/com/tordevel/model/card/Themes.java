package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The themes of a group: {"data":[...]}. Starts as an empty list.
 */
public class Themes implements Serializable {

    @SerializedName("data")
    @Expose
    private List<Theme> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<Theme> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<Theme> data) {
        this.data = data;
    }
}
