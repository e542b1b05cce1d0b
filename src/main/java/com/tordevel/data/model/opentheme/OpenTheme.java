package com.tordevel.data.model.opentheme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A theme the user may give an own cover (GET themes/open).
 */
public class OpenTheme {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }
}
