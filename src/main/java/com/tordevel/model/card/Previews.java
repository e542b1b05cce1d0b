/*
 * Holds the metadata of a theme's preview images as Gson maps it from JSON. There are two parallel
 * groups, one for the cover preview and one for the background preview, each with a file name,
 * file size, content type and update time, plus the record's own id, theme id and timestamps.
 * Every value stays a raw String with no parsing or validation, so callers convert sizes and times
 * themselves and must handle null when a key is absent.
 */
package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Previews implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Links this record to its theme by id, kept as a String like every other field here.
     */
    @SerializedName("theme_id")
    @Expose
    private String themeId;
    /**
     * The four theme_cover_preview_* fields describe the cover image. They are independent of each
     * other, so any one of them may be null while the others are set.
     */
    @SerializedName("theme_cover_preview_file_name")
    @Expose
    private String themeCoverPreviewFileName;
    /**
     * The size comes as text, not a number. Code that needs bytes must parse it and deal with null
     * or non-numeric input.
     */
    @SerializedName("theme_cover_preview_file_size")
    @Expose
    private String themeCoverPreviewFileSize;
    @SerializedName("theme_cover_preview_content_type")
    @Expose
    private String themeCoverPreviewContentType;
    /**
     * Kept as the unparsed JSON string; no date conversion happens in this class.
     */
    @SerializedName("theme_cover_preview_updated_at")
    @Expose
    private String themeCoverPreviewUpdatedAt;
    /**
     * The four theme_bg_preview_* fields mirror the cover group for the background image, with the
     * same String types and the same null behaviour.
     */
    @SerializedName("theme_bg_preview_file_name")
    @Expose
    private String themeBgPreviewFileName;
    /**
     * Like the cover size, this is a String that needs parsing before any arithmetic.
     */
    @SerializedName("theme_bg_preview_file_size")
    @Expose
    private String themeBgPreviewFileSize;
    @SerializedName("theme_bg_preview_content_type")
    @Expose
    private String themeBgPreviewContentType;
    @SerializedName("theme_bg_preview_updated_at")
    @Expose
    private String themeBgPreviewUpdatedAt;
    /**
     * Unlike Card, which maps created_at and updated_at to CreatedAt and UpdatedAt objects, this
     * class keeps both timestamps as plain strings.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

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
     * @return The themeId
     */
    public String getThemeId() {
        return themeId;
    }

    /**
     * @param themeId The theme_id
     */
    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    /**
     * @return The themeCoverPreviewFileName
     */
    public String getThemeCoverPreviewFileName() {
        return themeCoverPreviewFileName;
    }

    /**
     * @param themeCoverPreviewFileName The theme_cover_preview_file_name
     */
    public void setThemeCoverPreviewFileName(String themeCoverPreviewFileName) {
        // Setters only store the value, so a caller can put in any text, including null, without a
        // check.
        this.themeCoverPreviewFileName = themeCoverPreviewFileName;
    }

    /**
     * @return The themeCoverPreviewFileSize
     */
    public String getThemeCoverPreviewFileSize() {
        return themeCoverPreviewFileSize;
    }

    /**
     * @param themeCoverPreviewFileSize The theme_cover_preview_file_size
     */
    public void setThemeCoverPreviewFileSize(String themeCoverPreviewFileSize) {
        this.themeCoverPreviewFileSize = themeCoverPreviewFileSize;
    }

    /**
     * @return The themeCoverPreviewContentType
     */
    public String getThemeCoverPreviewContentType() {
        return themeCoverPreviewContentType;
    }

    /**
     * @param themeCoverPreviewContentType The theme_cover_preview_content_type
     */
    public void setThemeCoverPreviewContentType(String themeCoverPreviewContentType) {
        this.themeCoverPreviewContentType = themeCoverPreviewContentType;
    }

    /**
     * @return The themeCoverPreviewUpdatedAt
     */
    public String getThemeCoverPreviewUpdatedAt() {
        return themeCoverPreviewUpdatedAt;
    }

    /**
     * @param themeCoverPreviewUpdatedAt The theme_cover_preview_updated_at
     */
    public void setThemeCoverPreviewUpdatedAt(String themeCoverPreviewUpdatedAt) {
        this.themeCoverPreviewUpdatedAt = themeCoverPreviewUpdatedAt;
    }

    /**
     * @return The themeBgPreviewFileName
     */
    public String getThemeBgPreviewFileName() {
        return themeBgPreviewFileName;
    }

    /**
     * @param themeBgPreviewFileName The theme_bg_preview_file_name
     */
    public void setThemeBgPreviewFileName(String themeBgPreviewFileName) {
        this.themeBgPreviewFileName = themeBgPreviewFileName;
    }

    /**
     * @return The themeBgPreviewFileSize
     */
    public String getThemeBgPreviewFileSize() {
        return themeBgPreviewFileSize;
    }

    /**
     * @param themeBgPreviewFileSize The theme_bg_preview_file_size
     */
    public void setThemeBgPreviewFileSize(String themeBgPreviewFileSize) {
        this.themeBgPreviewFileSize = themeBgPreviewFileSize;
    }

    /**
     * @return The themeBgPreviewContentType
     */
    public String getThemeBgPreviewContentType() {
        return themeBgPreviewContentType;
    }

    /**
     * @param themeBgPreviewContentType The theme_bg_preview_content_type
     */
    public void setThemeBgPreviewContentType(String themeBgPreviewContentType) {
        this.themeBgPreviewContentType = themeBgPreviewContentType;
    }

    /**
     * @return The themeBgPreviewUpdatedAt
     */
    public String getThemeBgPreviewUpdatedAt() {
        return themeBgPreviewUpdatedAt;
    }

    /**
     * @param themeBgPreviewUpdatedAt The theme_bg_preview_updated_at
     */
    public void setThemeBgPreviewUpdatedAt(String themeBgPreviewUpdatedAt) {
        this.themeBgPreviewUpdatedAt = themeBgPreviewUpdatedAt;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        // Changing a field's Java name is safe only if its @SerializedName stays the same, because
        // Gson matches the JSON key, not the field name.
        this.updatedAt = updatedAt;
    }

}
