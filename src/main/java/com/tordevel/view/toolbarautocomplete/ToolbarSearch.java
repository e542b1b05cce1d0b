/*
 * Puts a collapsible search box into a toolbar as an always-shown menu action view and toggles it
 * open and closed. The content object supplies the views. The search button widens the main view,
 * shows the input, saves and removes the navigation icon and then focuses the input. A second tap
 * or the back key collapses it through hideSearch, which puts the saved icon back, so
 * navigationIcon carries the icon between the two steps.
 */
package com.tordevel.view.toolbarautocomplete;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class ToolbarSearch {

    /**
     * Set when search opens; while still null, hideSearch leaves the toolbar's icon as it is.
     */
    private Drawable navigationIcon = null;

    public interface ToolbarSearchContent {
        View getMainView();

        View getInputView();

        void clearInputText();

        View getSearchButton();

        View.OnKeyListener getInputViewOnKeyListener();
    }

    private Toolbar _toolbar;
    private ToolbarSearchContent _toolbarSearchContent;

    public ToolbarSearch(Toolbar toolbar, ToolbarSearchContent toolbarSearchContent) {
        this._toolbar = toolbar;
        this._toolbarSearchContent = toolbarSearchContent;

        init();
    }

    private void init() {
        // Menu item with group, id and order 0 and no title; it hosts the content's main view in
        // the toolbar.
        MenuItem searchEditText = _toolbar.getMenu().add(0, 0, 0, "");
        searchEditText.setActionView(_toolbarSearchContent.getMainView());
        searchEditText.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        _toolbarSearchContent.getInputView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                //if the back key on device is halted we close search instead the activity
                if (i == KeyEvent.KEYCODE_BACK) {
                    hideSearch();
                    return true;// remove the event
                } else {
                    // Any other key goes to the content's own listener if it supplies one;
                    // returning false lets the input handle the key normally.
                    View.OnKeyListener inputViewListener = _toolbarSearchContent.getInputViewOnKeyListener();
                    if(inputViewListener == null){
                        return false;
                    }else{
                        return inputViewListener.onKey(view,i,keyEvent);
                    }
                }
            }
        });

        _toolbarSearchContent.getSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //shows the text view
                if (_toolbarSearchContent.getInputView().getVisibility() != View.VISIBLE) {
                    // Widening the main view to fill the toolbar makes room for the input;
                    // hideSearch later shrinks it back to the search button's width.
                    _toolbarSearchContent.getMainView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    _toolbarSearchContent.getInputView().setVisibility(View.VISIBLE);
                    //remove the back arrow
                    navigationIcon = _toolbar.getNavigationIcon();
                    _toolbar.setNavigationIcon(null);

                    //Delay the focus till the end of the current layer
                    _toolbarSearchContent.getMainView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 200 ms after the button tap, once the input made visible above
                            // has had time to appear; the down and up events at point 0,0 together
                            // form a tap.
                            _toolbarSearchContent.getInputView().requestFocus();
                            //Simulate click on the edit text to open keyboard
                            _toolbarSearchContent.getInputView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_DOWN, 0, 0, 0));
                            _toolbarSearchContent.getInputView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_UP, 0, 0, 0));
                        }
                    }, 200);

                } else {
                    // Collapsing also waits 200 ms, the same pause the opening branch uses.
                    _toolbarSearchContent.getMainView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSearch();
                        }
                    }, 200);

                }

            }
        });
        // Redraw and relayout so the newly added action view shows.
        _toolbar.invalidate();
        _toolbar.requestLayout();
    }


    /**
     * Method to hide the search content
     */
    private void hideSearch() {
        // Called from the back-key handler and from the button's collapse branch.
        View toolbarSearchRoot = _toolbarSearchContent.getMainView();
        _toolbarSearchContent.clearInputText(); //clean edit text
        toolbarSearchRoot.getLayoutParams().width = _toolbarSearchContent.getSearchButton().getWidth();//make the toolbar content to ocupate the size of the search button instead of ocuppy the remaining content
        _toolbarSearchContent.getInputView().clearFocus();
        _toolbarSearchContent.getInputView().setVisibility(View.GONE);

        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly; the input's
        // window token picks the window to close it in.
        InputMethodManager imm = (InputMethodManager) _toolbarSearchContent.getInputView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_toolbarSearchContent.getInputView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//hide keyboard

        //Restore the back arrow
        if (navigationIcon != null) {
            // Skipped while nothing was saved, so a toolbar whose icon was never captured keeps
            // its current one.
            _toolbar.setNavigationIcon(navigationIcon);
        }
    }
}
