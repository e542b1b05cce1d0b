/*
 * Shared singleton that passes each query to its interactor and hands the loaded list to the edit
 * text that asked. It remembers only one field, so when several fields query, results go to
 * whichever called most recently. setInteractor must be called before the first query, because
 * getSuggestions calls the interactor directly.
 */
package com.renmetra.view.suggestionsedittext;

import android.util.Log;

import com.renmetra.view.suggestionsedittext.model.Suggestion;

import java.util.Arrays;
import java.util.List;

public class SuggestionsManager implements ISuggestionsManager {

    private static SuggestionsManager instance;
    private SuggestionEditText _editText;

    private ISuggestionsInteractor _suggestionsInteractor;

    public static SuggestionsManager getInstance() {
        if (instance == null) {
            instance = new SuggestionsManager();
        }
        return instance;
    }

    @Override
    public void setInteractor(ISuggestionsInteractor suggestionsInteractor) {
        _suggestionsInteractor = suggestionsInteractor;
    }

    @Override
    public void getSuggestions(SuggestionEditText editText, String query) {
        // Overwritten on each query, so the callback always targets the latest caller.
        _editText = editText;
        _suggestionsInteractor.getSuggestions(query, suggestionsCallback);
    }

    private ISuggestionsCallback suggestionsCallback = new ISuggestionsCallback() {
        @Override
        public void onSuggestionsLoaded(List<Suggestion> suggestions) {
            Log.e("SuggestionsManager", Arrays.toString(suggestions.toArray()));
            // Runs on whatever thread the interactor calls back on, and passes the list straight
            // to the field's setSuggestions.
            _editText.setSuggestions(suggestions);
        }
    };
}
