/*
 * Builds the toolbar search content around a REST autocomplete edit text. The constructor inflates
 * the layout once and wires the given adapter and item-click listener into the edit text.
 * ToolbarSearch then reads the main view, input and search button from that single inflated view,
 * and clearing the input resets the selected element rather than setting text.
 */
package com.tordevel.view.toolbarautocomplete;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tordevel.R;
import com.renmetra.restautocompleteedittext.BaseRestAutocompleteAdapter;
import com.renmetra.restautocompleteedittext.RestAutocompleteEditText;

/**
 * Content implementation with Autocomplete
 */
public class ToolbarSearchAutocompleteContent implements ToolbarSearch.ToolbarSearchContent{

    private LayoutInflater _layoutInflater;
    private RestAutocompleteEditText.OnItemClickListener _onItemClickListener;
    private BaseRestAutocompleteAdapter _autocompleteAdapter;

    private View _content;

    /**
     * Same view that getInputView returns, kept typed so clearInputText can call
     * setSelectedElement.
     */
    RestAutocompleteEditText _restAutocompleteEditText; //helper to set and get the data of the autocomplete


    public ToolbarSearchAutocompleteContent(LayoutInflater layoutInflater,
                                            RestAutocompleteEditText.OnItemClickListener onItemClickListener, BaseRestAutocompleteAdapter autocompleteAdapter){

        _layoutInflater = layoutInflater;
        _onItemClickListener = onItemClickListener;
        _autocompleteAdapter = autocompleteAdapter;

        inflateContent();
    }

    private void inflateContent(){
        // The detached LinearLayout supplies layout params without attaching the root, so
        // getLayoutParams() is non-null when ToolbarSearch sets its width.
        _content = _layoutInflater.inflate(R.layout.toolbar_search_autocomplete, new LinearLayout(_layoutInflater.getContext()), false);

        _restAutocompleteEditText = (RestAutocompleteEditText)_content.findViewById(R.id.search_autocomplete);
        _restAutocompleteEditText.setRestAdapter(_autocompleteAdapter);
        _restAutocompleteEditText.setOnItemClickListener(_onItemClickListener);
    }

    @Override
    public View getMainView() {
        return _content;
    }

    @Override
    public View getInputView() {
        return _content.findViewById(R.id.search_autocomplete);
    }

    @Override
    public void clearInputText() {
        _restAutocompleteEditText.setSelectedElement(null);
    }

    @Override
    public View getSearchButton() {
        return _content.findViewById(R.id.search_button);
    }

    @Override
    public View.OnKeyListener getInputViewOnKeyListener() {
        // No extra key handling, so ToolbarSearch returns false for every key except back.
        return null;
    }
}
