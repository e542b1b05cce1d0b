/*
 * Holds one card record as Gson parses it from JSON: each @Expose/@SerializedName field maps one
 * JSON key, and nested objects such as theme, counters, owner and questions are parsed into their
 * own model types. The card also acts as an autocomplete element, showing its name as the display
 * text and its theme's small thumbnail as the image. It is Serializable, so any nested object that
 * is non-null when the card is serialized must also be Serializable, or Java serialization fails.
 */
package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;

import java.io.Serializable;

public class Card implements Serializable, IAutocompleteElement {

    public static final String EXTRA_BOOK = "book";

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("owner_id")
    @Expose
    private String ownerId;
    @SerializedName("public")
    @Expose
    private String _public;
    @SerializedName("created_at")
    @Expose
    private CreatedAt createdAt;
    @SerializedName("updated_at")
    @Expose
    private UpdatedAt updatedAt;
    @SerializedName("counters")
    @Expose
    private Counters counters;
    @SerializedName("questions")
    @Expose
    private Questions questions = new Questions();
    @SerializedName("owner")
    @Expose
    private Owner owner;

    @SerializedName("theme")
    @Expose
    private Theme theme;

    @Expose
    @SerializedName("my_five")
    private MyFive myFive;

    @Expose
    @SerializedName("fives")
    private Fives fives;

    @Expose
    @SerializedName("editable")
    private Editable editable;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getThumbnailUrl() {
        // Walks theme, then thumbnail, then small, and returns null as soon as a link is missing.
        // For example, a card with a theme but no thumbnail yields null, so callers must accept a
        // null URL.
        Theme theme = getTheme();
        if (theme == null)
            return null;
        Thumbnail thumbnail = theme.getThumbnail();
        if (thumbnail == null)
            return null;
        return thumbnail.getSmall();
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
     * @return The ownerId
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * @param ownerId The owner_id
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * @return The public
     */
    public String getPublic() {
        return _public;
    }

    /**
     * @param _public The public
     */
    public void setPublic(String _public) {
        this._public = _public;
    }

    /**
     * @return The createdAt
     */
    public CreatedAt getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(CreatedAt createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The updatedAt
     */
    public UpdatedAt getUpdatedAt() {
        return updatedAt;
    }

    /**
     * @param updatedAt The updated_at
     */
    public void setUpdatedAt(UpdatedAt updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * @return The counters
     */
    public Counters getCounters() {
        return counters;
    }

    /**
     * @param counters The counters
     */
    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    /**
     * @return The questions
     */
    public Questions getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(Questions questions) {
        // Passing null here breaks code that reads getQuestions().getData() without a check, such
        // as CardContentPresenter.onViewCreated.
        this.questions = questions;
    }

    /**
     * @return The owner
     */
    public Owner getOwner() {
        return owner;
    }

    /**
     * @param owner The owner
     */
    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * @return The theme
     */
    public Theme getTheme() {
        return theme;
    }

    /**
     * @param theme The theme
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public MyFive getMyFive() {
        return myFive;
    }

    public void setMyFive(MyFive myFive) {
        this.myFive = myFive;
    }

    public Fives getFives() {
        return fives;
    }

    public void setFives(Fives fives) {
        this.fives = fives;
    }

    public Editable getEditable() {
        return editable;
    }

    public void setEditable(Editable editable) {
        this.editable = editable;
    }
}
