/*
 * Toggles one screen area between a comment-entry holder and a tabbed emoji browser, with only one
 * of them visible at a time. The constructor builds the browser at once and marks the selected tab
 * by its background colour, repainting on each page change because the tab underline is hidden.
 * showEmojiBrowser hides the keyboard and opens the browser. An item tap or a back press returns
 * to the holder, and a tap is then passed on to the caller's listener.
 */
package com.renmetra.view.commentsview.emoji;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renmetra.view.imagetabbedview.ITabbedViewAdapter;
import com.renmetra.view.imagetabbedview.TabbedView;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;

public class EmojiManager {

    private TabbedView _tabbedView;
    private View _messageCreateHolder;
    private EditText _commentEditText;
    private OnEmojiItemClick _externalItemClickListener;

    private static final String TAB_SELECTED_BACKGROUND = "#F0F0F0";

    /**
     * Shows the holder before calling the outside listener, so the browser is already hidden when
     * that listener runs.
     */
    private OnEmojiItemClick _onEmojiItemClick = new OnEmojiItemClick() {
        @Override
        public void onItemClick(ViewModelItem viewModelItem, ViewModelGroupItem viewModelGroupItem) {
            showMessageCreator();
            _externalItemClickListener.onItemClick(viewModelItem, viewModelGroupItem);

        }
    };

    private ViewPager.OnPageChangeListener _onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Background colour is the only selection cue, so every tab is repainted on each page
            // change.
            setupTabBackgroundColors(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public EmojiManager(TabbedView tabbedView, View messageCreateHolder, EditText commentEditText, OnEmojiItemClick onItemClick) {
        _tabbedView = tabbedView;
        _messageCreateHolder = messageCreateHolder;
        _commentEditText = commentEditText;
        _externalItemClickListener = onItemClick;

        init();
    }

    private void init() {
        // Null content makes the adapter use CacheManager.getViewModel(), so a model must be
        // cached or loadable from the store before this manager is built.
        ITabbedViewAdapter<TabbedViewAdapter.ImageHolder> adapter = new TabbedViewAdapter(null, _tabbedView.getContext(), _onEmojiItemClick);
        _tabbedView.setAdapter(adapter);
        // With a zero-height underline, setupTabBackgroundColors is what shows the selection.
        _tabbedView.getTabLayout().setSelectedTabIndicatorHeight(0);
        _tabbedView.getViewPager().addOnPageChangeListener(_onPageChangeListener);
        // Paints the initial selection. TabLayout reports -1 when no tab is selected, which
        // matches no index and leaves every tab transparent.
        setupTabBackgroundColors(_tabbedView.getTabLayout().getSelectedTabPosition());
    }

    /**
     * With selectedPosition 1 and three tabs, tab 1 gets the selected background and tabs 0 and 2
     * become transparent. Tabs without a custom view are skipped.
     */
    private void setupTabBackgroundColors(int selectedPosition) {
        TabLayout tabLayout = _tabbedView.getTabLayout();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view != null) {
                    if (i == selectedPosition) {
                        view.setBackgroundColor(Color.parseColor(TAB_SELECTED_BACKGROUND));
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }

    public void showEmojiBrowser() {
        // Uses the holder's window token, so the keyboard is hidden before the holder is set to
        // GONE.
        hideKeyboard(_messageCreateHolder, _commentEditText.getContext());
        _messageCreateHolder.setVisibility(View.GONE);
        _tabbedView.setVisibility(View.VISIBLE);
    }

    private void showMessageCreator() {
        _tabbedView.setVisibility(View.GONE);
        _messageCreateHolder.setVisibility(View.VISIBLE);
    }

    private static void hideKeyboard(View view, Context context) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True means closing the browser consumed the press. False leaves the press to the caller.
     */
    public boolean onBackPressed() {
        if (_tabbedView.getVisibility() == View.VISIBLE) {
            showMessageCreator();
            return true;
        } else
            return false;
    }
}
