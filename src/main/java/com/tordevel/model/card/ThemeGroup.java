package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group of themes (GET themes/groups).
 */
public class ThemeGroup implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * URL of the group's icon.
     */
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("themes")
    @Expose
    private Themes themes;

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

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return The themes
     */
    public Themes getThemes() {
        return themes;
    }

    /**
     * @param themes The themes
     */
    public void setThemes(Themes themes) {
        this.themes = themes;
    }
}
