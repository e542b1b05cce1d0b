/*
 * Receives the suggestions an interactor loaded for a query.
 */
package com.renmetra.view.suggestionsedittext;

import com.renmetra.view.suggestionsedittext.model.Suggestion;

import java.util.List;

public interface ISuggestionsCallback {

    void onSuggestionsLoaded(List<Suggestion> suggestions);

}
