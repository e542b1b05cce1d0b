/*
 * Operations a presenter uses to fill the card content list and to toggle its reorder and remove
 * modes.
 */
package com.tordevel.view.card;

import com.tordevel.model.card.Question;

import java.util.List;

public interface ICardContentView {
    void setData(List<Question> data);

    void enableDragAndDrop();

    void disableDragAndDrop();

    void refreshContent();

    void enableRemove();

    void disableRemove();

}
