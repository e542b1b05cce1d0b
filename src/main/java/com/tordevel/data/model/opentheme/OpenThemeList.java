/*
 * Gson data model that wraps the list of OpenTheme objects read from the JSON key data, with a
 * plain getter and setter.
 */
package com.tordevel.data.model.opentheme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OpenThemeList{

    @SerializedName("data")
    @Expose
    private List<OpenTheme> data = new ArrayList<>();

    /**
     * 
     * @return
     *     The data
     */
    public List<OpenTheme> getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(List<OpenTheme> data) {
        // Keeps the passed reference as is, so passing null makes getData return null.
        this.data = data;
    }

}
