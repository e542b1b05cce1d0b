package com.tordevel.data.model.newsfeed.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike the newsfeed models, this class does not implement Serializable. Java serialization of
 * any object holding it throws NotSerializableException.
 */
public class Image {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("public")
    private Integer _public;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * CreatedAt resolves to this package, while updatedAt uses the UpdatedAt type from the user
     * package.
     */
    @Expose
    @SerializedName("created_at")
    private CreatedAt createdAt;
    @Expose
    @SerializedName("updated_at")
    private com.tordevel.data.model.user.UpdatedAt updatedAt;
    /**
     * The image key holds a nested object parsed as Image_, not another Image.
     */
    @Expose
    @SerializedName("image")
    private Image_ image;
    @Expose
    @SerializedName("image_hash")
    private String imageHash;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The _public
     */
    public Integer getPublic() {
        return _public;
    }

    /**
     * 
     * @param _public
     *     The public
     */
    public void setPublic(Integer _public) {
        this._public = _public;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public CreatedAt getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param createdAt
     *     The created_at
     */
    public void setCreatedAt(CreatedAt createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public com.tordevel.data.model.user.UpdatedAt getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(com.tordevel.data.model.user.UpdatedAt updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 
     * @return
     *     The image
     */
    public Image_ getImage() {
        return image;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(Image_ image) {
        this.image = image;
    }

    /**
     * 
     * @return
     *     The imageHash
     */
    public String getImageHash() {
        return imageHash;
    }

    /**
     * 
     * @param imageHash
     *     The image_hash
     */
    public void setImageHash(String imageHash) {
        this.imageHash = imageHash;
    }

}
