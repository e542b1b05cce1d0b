package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture of a post, comment or answer: its paths, the URL per use (image) and the pixel
 * sizes (image_size).
 */
public class Image implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("paths")
    @Expose
    private Paths paths;
    @SerializedName("image")
    @Expose
    private Image_ image;
    @SerializedName("image_size")
    @Expose
    private ImageSize imageSize;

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

    /**
     * @return The image
     */
    public Image_ getImage() {
        return image;
    }

    /**
     * @param image The image
     */
    public void setImage(Image_ image) {
        this.image = image;
    }

    /**
     * @return The imageSize
     */
    public ImageSize getImageSize() {
        return imageSize;
    }

    /**
     * @param imageSize The image_size
     */
    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }
}
