/*
 * Wraps an AutoCompleteTextView in a RelativeLayout and keeps a selected element in step with the
 * field's text. Each text change either clears the selection or restores the last one when the
 * typed text equals its name. Then, if an adapter is set, it schedules a data source refresh 500
 * ms after the last edit of three or more characters, or clears the data for shorter text.
 * Choosing a dropdown row calls setSelectedElement, which sets _selectedFromList and requests a
 * layout. onLayout then writes the element's name into the field, and the text change this causes
 * sees the flag and keeps the selection. Click and item-click listeners set from outside are
 * stored and called after the widget's own handling.
 */
package com.renmetra.restautocompleteedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.renmetra.ViewUtils;

public class RestAutocompleteEditText extends RelativeLayout implements IRestAutocompleteEditText {
    private static final String TAG = "RestAutocompleteEditText";

    private int _atrTextColor;

    private IAutocompleteElement _selectedAutocompleteElement;
    /**
     * Kept after editing clears the current selection, so that retyping the exact remembered name
     * restores it.
     */
    private IAutocompleteElement _lastSelectedAutocompleteElement;
    private String _lastSelectedElementName;

    private AutoCompleteTextView _autocompleteView;
    /**
     * Set by setSelectedElement so that the text change from onLayout writing the name does not
     * clear the selection; cleared by that text change or at the end of onLayout.
     */
    private boolean _selectedFromList = false;


    private View.OnClickListener _wrappedOnClickListener;
    private OnItemClickListener _wrappedOnItemClickListener;
    private BaseRestAutocompleteAdapter _restAdapter;
    private Handler _handler;

    public RestAutocompleteEditText(Context context) {
        super(context);
        init();
    }

    public RestAutocompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(attrs);
        init();
    }

    public RestAutocompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAttributes(attrs);
        init();
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.RestAutoCompleteEditText, 0, 0);
        // White when the attribute is absent.
        _atrTextColor = a.getColor(R.styleable.RestAutoCompleteEditText_fontColor, Color.WHITE);
    }

    @Override
    public void setSelectedElement(IAutocompleteElement selectedElement) {
        // Null is accepted; it clears both the current and the remembered selection, and the flag
        // then lets onLayout empty a non-empty field.
        _selectedFromList = true;

        _lastSelectedAutocompleteElement = selectedElement;
        _selectedAutocompleteElement = selectedElement;
        _lastSelectedElementName = selectedElement != null ? selectedElement.getDisplayName() : null;

        // The text is not written here; the layout request makes onLayout copy the name into the
        // field.
        invalidate();
        requestLayout();
    }

    @Override
    public void setRestAdapter(BaseRestAutocompleteAdapter restAdapter) {
        _restAdapter = restAdapter;
        _autocompleteView.setAdapter(_restAdapter);
    }

    @Override
    public IAutocompleteElement getElement(int position) {
        IAutocompleteElement result = null;
        if (_restAdapter != null && _restAdapter.getDataSource() != null) {
            // Indexes the data source list directly, so position must lie within it; returns null
            // when no adapter or data source is set.
            result = (IAutocompleteElement) _restAdapter.getDataSource().getData().get(position);
        }
        return result;
    }

    @Override
    public IAutocompleteElement getSelectedElement() {
        return _selectedAutocompleteElement;
    }

    @Override
    public String getText() {
        return _autocompleteView.getText().toString();
    }

    @Override
    public void setError(String errorMsg) {
        _autocompleteView.setError(errorMsg);
    }

    private void init() {
        setGravity(Gravity.RIGHT);

        LayoutParams autocompleteViewParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        _autocompleteView = new AutoCompleteTextView(getContext());
        _autocompleteView.setId(ViewUtils.generateViewId());
        _autocompleteView.setLayoutParams(autocompleteViewParams);
        _autocompleteView.setOnItemClickListener(_onItemClickListener);
        _autocompleteView.setTextColor(Color.WHITE);
        // This is the widget's own listener; the overridden setOnClickListener only stores the
        // outer listener, which this one then calls.
        _autocompleteView.setOnClickListener(_onClickListener);

        addView(_autocompleteView);
        initAutocomplete();
        invalidate();
        requestLayout();
    }

    private void initAutocomplete() {
        _autocompleteView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Example: after selecting an element named Paris, deleting the final s clears the
                // selection, and typing s again restores it because the text equals the remembered
                // name.
                if (!_selectedFromList) {
                    _selectedAutocompleteElement = null;
                    if (isSameElementEntered(value)) {
                        _selectedAutocompleteElement = _lastSelectedAutocompleteElement;
                    }
                } else {
                    // This change came from onLayout writing the selected name, so the selection
                    // is kept and the flag is used up.
                    _selectedFromList = false;
                }

                if (_restAdapter != null) {
                    // 'Par' schedules a search, while 'Pa' hides the dropdown and empties both the
                    // data source and the adapter.
                    if (value.length() > 2) {
                        // The term is stored before scheduling, so the delayed refresh uses the
                        // latest text.
                        _restAdapter.getDataSource().getQueryParams().setSearchTerm(s.toString());
                        searchDelayed();
                    } else {
                        _autocompleteView.dismissDropDown();
                        _restAdapter.getDataSource().clearData();
                        _restAdapter.clear();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        _autocompleteView.setSingleLine(true);
        _autocompleteView.setMaxLines(1);
        // Created without a looper argument, so it posts delayed searches to the thread that built
        // this view.
        _handler = new Handler();
    }

    private View.OnClickListener _onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reopens a closed dropdown on tap only at three or more characters, the same
            // threshold that triggers a search.
            if (!_autocompleteView.isPopupShowing() && _autocompleteView.getText().length() >= 3) {
                _autocompleteView.showDropDown();
            }
            if (_wrappedOnClickListener != null)
                _wrappedOnClickListener.onClick(v);
        }
    };

    private AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position is treated as an index into the data source list, which getView also
            // uses to draw rows.
            IAutocompleteElement selected = getElement(position);
            if (selected != null) {
                setSelectedElement(selected);
                if (_wrappedOnItemClickListener != null)
                    _wrappedOnItemClickListener.onAutocompleteItemClick(selected);
            }
        }
    };

    /**
     * True only while onLayout runs; layout requests made then, including those raised by the
     * child's setText and propagated up, are dropped so they do not start another pass.
     */
    private boolean _inLayout = false;

    @Override
    public void requestLayout() {
        if (!_inLayout)
            super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        _inLayout = true;
        if (_selectedAutocompleteElement != null) {
            String currentText = _autocompleteView.getText().toString();
            String targetText = _selectedAutocompleteElement.getDisplayName();
            // Writes only when the text differs, so a pass with the name already shown changes
            // nothing; otherwise the cursor moves to the end and the dropdown closes.
            if (targetText != null && !currentText.equals(targetText)) {
                _autocompleteView.setText(targetText);
                int pos = _autocompleteView.getText().length();
                _autocompleteView.setSelection(pos);
                _autocompleteView.dismissDropDown();
            }
        } else if (!_autocompleteView.getText().toString().isEmpty() && _selectedFromList) {
            _autocompleteView.setText(null);
        }
        // A selection whose name the field already shows causes no text change, so the flag is
        // cleared here rather than left for the next edit.
        _selectedFromList = false;
        _inLayout = false;
    }

    private boolean isSameElementEntered(String elementName) {
        boolean result = false;
        // An empty name never matches, so an empty field cannot restore a selection.
        if (_lastSelectedElementName != null && !_lastSelectedElementName.isEmpty()
                && elementName != null && !elementName.isEmpty()) {
            if (_lastSelectedElementName.equals(elementName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A delayed search request. Before that, all delayed posts in the message queue are removed.
     */
    private void searchDelayed() {
        if (_handler != null) {
            // Drops every pending search so that only the last edit in a 500 ms window runs:
            // typing 'Par', 'Pari', 'Paris' 200 ms apart gives one refresh, 500 ms after 'Paris'.
            _handler.removeCallbacksAndMessages(null);
        }

        Runnable searchRunnable = getDelayedSearchRunnable();
        _handler.postDelayed(searchRunnable, 500);
    }

    /**
     * Returns a runnable to be executed delayed.
     *
     * @return runnable.
     */
    private Runnable getDelayedSearchRunnable() {
        Runnable result = new Runnable() {
            @Override
            public void run() {
                // Uses the search term that onTextChanged stored before posting this runnable.
                _restAdapter.getDataSource().refreshData();
            }
        };
        return result;
    }

    /**
     * The listener is called only when a clicked row resolves to a non-null element, and only
     * after the selection has been set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this._wrappedOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        // Unlike clicks, the key listener is passed straight to the inner view and is not wrapped.
        _autocompleteView.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        _wrappedOnClickListener = onClickListener;
    }

    /**
     * Listener interface for RestAutocompleteEditText item clicks.
     */
    public interface OnItemClickListener {
        void onAutocompleteItemClick(IAutocompleteElement element);
    }
}
