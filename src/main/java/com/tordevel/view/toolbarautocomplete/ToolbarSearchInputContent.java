/*
 * Provides a plain EditText as the toolbar search content. The layout is inflated once in the
 * constructor, and the given TextWatcher is attached to the edit text. The given key listener is
 * passed on to ToolbarSearch for every key except back. Clearing sets the text to empty, which the
 * watcher also sees.
 */
package com.tordevel.view.toolbarautocomplete;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tordevel.R;

/**
 * Simple content just a EditText as result of the autocomplete or search.
 */
public class ToolbarSearchInputContent implements ToolbarSearch.ToolbarSearchContent {

    private LayoutInflater _layoutInflater;
    private TextWatcher _textWatcher;
    private View.OnKeyListener _onKeyListener;

    private View _content;

    public ToolbarSearchInputContent(LayoutInflater layoutInflater, TextWatcher textWatcher, View.OnKeyListener onKeyListener) {

        _layoutInflater = layoutInflater;
        _textWatcher = textWatcher;
        _onKeyListener = onKeyListener;

        inflateContent();
    }

    private void inflateContent() {
        // Inflated against a detached LinearLayout so the root gets layout params, which
        // ToolbarSearch resizes.
        _content = _layoutInflater.inflate(R.layout.toolbar_search, new LinearLayout(_layoutInflater.getContext()), false);

        EditText searchEditText = ((EditText) _content.findViewById(R.id.search_edittext));
        searchEditText.addTextChangedListener(_textWatcher);
    }

    @Override
    public View getMainView() {
        return _content;
    }

    @Override
    public View getInputView() {
        return _content.findViewById(R.id.search_edittext);
    }

    @Override
    public void clearInputText() {
        ((EditText)_content.findViewById(R.id.search_edittext)).setText("");
    }

    @Override
    public View getSearchButton() {
        return _content.findViewById(R.id.search_button);
    }

    @Override
    public View.OnKeyListener getInputViewOnKeyListener() {
        // May be null; ToolbarSearch then leaves non-back keys unhandled.
        return _onKeyListener;
    }
}
