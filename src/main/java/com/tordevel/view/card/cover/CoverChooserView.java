/*
 * Calls the cover chooser presenter makes on its screen: title, pager pages, paging, the next
 * screen and a locked-cover error.
 */
package com.tordevel.view.card.cover;

import com.tordevel.model.card.Card;
import com.tordevel.model.card.Theme;

import java.util.List;

public interface CoverChooserView {
	void setBookTitle(String bookTitle);

	void setThemes(List<Theme> themes);

	void showQuestionsScreen(Card card);

	void swipeLeft();

	void swipeRight();

	void showLockedCoverError();
}
