/*
 * Holds every visual setting of a theme: thumbnail, body font and colors, background, cover image
 * and colors, and the position, size and font of the cover title and badge. Defaults give black
 * 14-size text on white. A copy comes from clone, which is enough to duplicate a theme because
 * every field is a primitive or a String.
 */
package com.tordevel.model;

public class Theme implements Cloneable {

    public int id = 0;
    public String name = "";
    public String thumb = "";
    public int thumbRes = 0;
    public String preview_cover = "";
    public String preview_bg = "";
    /**
     * Body text defaults to size 14 in black, on a white background and white answer background.
     */
    public int font_size = 14;
    public String font_color = "#000000";
    public String font_file_name = "";
    public String font_variant = "";
    public String font_file = "";
    public int background_id = 0;
    public String background_color = "#FFFFFF";
    public String background = "";
    public String answer_bg_color = "#FFFFFF";
    public int cover_id = 0;
    public String cover_bg_file = "";
    public String cover_bg_color = "#FFFFFF";
    /**
     * The cover title and badge boxes are floats that start at zero until a theme sets them.
     */
    public float cover_title_pos_x = 0;
    public float cover_title_pos_y = 0;
    public float cover_title_width = 0;
    public float cover_title_height = 0;
    /**
     * The cover title has its own font settings, with the same 14 and black defaults as the body.
     */
    public int cover_title_font_size = 14;
    public String cover_title_font_color = "#000000";
    public String cover_title_font_file_name = "";
    public String cover_title_font_variant = "";
    public String cover_title_font_file = "";
    public float cover_badge_pos_x = 0;
    public float cover_badge_pos_y = 0;
    public float cover_badge_width = 0;
    public float cover_badge_height = 0;
    public String cover_badge_file = "";

    public String question_font_color = "";

    public boolean isOpen = false;
    public boolean customCover = false;

    public Theme() {
    }

    /**
     * The constructors give the thumbnail either as the int thumbRes or as the String thumb; the
     * other stays at its default.
     */
    public Theme(int id, String name, int thumbRes) {
        this.id = id;
        this.name = name;
        this.thumbRes = thumbRes;
    }

    public Theme(int id, String name, int thumbRes, boolean isOpen) {
        this.id = id;
        this.name = name;
        this.thumbRes = thumbRes;
        this.isOpen = isOpen;
    }

    public Theme(int id, String name, String thumb) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
    }

    public Theme(int id, String name, String thumb, boolean isOpen) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.isOpen = isOpen;
    }

    /**
     * Object.clone copies every field, and since these are primitives or immutable Strings the
     * copy shares nothing that can change. The exception cannot occur because the class implements
     * Cloneable, so null is not returned here.
     */
    @Override
    public Theme clone() {
        Theme o = null;
        try {
            o = (Theme) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
