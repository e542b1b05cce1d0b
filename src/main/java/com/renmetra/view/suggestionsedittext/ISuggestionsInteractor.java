/*
 * Looks up suggestions for a query and reports them through the callback.
 */
package com.renmetra.view.suggestionsedittext;

public interface ISuggestionsInteractor {

    void getSuggestions(String query, ISuggestionsCallback callback);
}
