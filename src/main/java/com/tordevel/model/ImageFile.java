/*
 * Holds an image id together with its full image and thumbnail strings.
 */
package com.tordevel.model;

public class ImageFile {
    public int id = 0;
    public String img = "";
    public String thumb = "";

    public ImageFile(int id, String img, String thumb) {
        this.id = id;
        this.img = img;
        this.thumb = thumb;
    }
}
