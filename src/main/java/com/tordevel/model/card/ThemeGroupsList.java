/*
 * Gson wrapper that turns a JSON object's "data" array into a list of theme groups.
 */
package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeGroupsList implements Serializable {

    @SerializedName("data")
    @Expose
    private List<ThemeGroup> themeGroups = new ArrayList<>();

    /**
     * @return The themeGroups
     */
    public List<ThemeGroup> getThemeGroups() {
        return themeGroups;
    }

    /**
     * @param themeGroups The data
     */
    public void setThemeGroups(List<ThemeGroup> themeGroups) {
        this.themeGroups = themeGroups;
    }
}
