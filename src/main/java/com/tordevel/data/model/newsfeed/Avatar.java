package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's avatar; paths starts non-null, so new Avatar().getPaths() can be filled in place.
 */
public class Avatar implements Serializable {

    @SerializedName("paths")
    @Expose
    private Paths paths;

    public Avatar() {
        paths = new Paths();
    }

    /**
     * @return The paths
     */
    public Paths getPaths() {
        return paths;
    }

    /**
     * @param paths The paths
     */
    public void setPaths(Paths paths) {
        this.paths = paths;
    }
}
