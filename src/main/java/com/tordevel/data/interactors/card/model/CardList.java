package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordevel.model.card.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of cards (a user's, the watched ones, or a search): {"data":[...]}.
 */
public class CardList {

    @SerializedName("data")
    @Expose
    private List<Card> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<Card> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<Card> data) {
        this.data = data;
    }
}
