/*
 * Routes a query from an edit text to the interactor set beforehand.
 */
package com.renmetra.view.suggestionsedittext;

public interface ISuggestionsManager {

    void setInteractor(ISuggestionsInteractor suggestionsInteractor);
    void getSuggestions(SuggestionEditText editText, String query);
}
