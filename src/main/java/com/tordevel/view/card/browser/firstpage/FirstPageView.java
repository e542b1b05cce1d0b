/*
 * Builds the opening page of a card browser as a full-size frame holding the card's name, a list
 * of its questions and a progress bar. The card constructor stores the card and click listener,
 * inflates the layout and looks up its child views, and then init fills them from the card. init
 * depends on all of that having run first. Taps on question rows go to the listener supplied by
 * the caller, and the progress bar starts at zero.
 */
package com.tordevel.view.card.browser.firstpage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.model.card.Card;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FirstPageView extends FrameLayout {

    private TextView _titleTextView;
    private Card _card;
    private AdapterView.OnItemClickListener _itemClickListener;
    private ListView _questionsListView;

    /**
     * This is the only constructor that stores a card and inflates the content. init and
     * setProgress rely on both, so views built through the attribute constructors have nothing for
     * them to work with.
     */
    public FirstPageView(Context context, Card card, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        _card = card;
        _itemClickListener = itemClickListener;
        initContentLayout();
        init();
    }

    public FirstPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FirstPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initContentLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_first_page, this, true);
        _titleTextView = (TextView) findViewById(R.id.first_page_book_title);
        _questionsListView = (ListView) findViewById(R.id.first_page_listview);
    }

    /**
     * Each call builds a fresh adapter over _card and resets the progress bar to 0, so calling it
     * again rebinds the page to the card's current questions.
     */
    public void init() {
        _titleTextView.setText(_card.getName());

        CardQuestionsAdapter adapter = new CardQuestionsAdapter(_card);
        _questionsListView.setAdapter(adapter);
        setProgress(0);
        _questionsListView.setOnItemClickListener(_itemClickListener);
    }

    /**
     * The bar is looked up on each call, and both its drawables are replaced with new horizontal
     * ones before the value is set. The bar therefore always gets the horizontal style, whatever
     * the layout declared.
     */
    public void setProgress(int progress) {
        MaterialProgressBar progressBar = (MaterialProgressBar) findViewById(R.id.card_progress);
        progressBar.setIndeterminateDrawable(new IndeterminateHorizontalProgressDrawable((getContext())));
        progressBar.setProgressDrawable(new HorizontalProgressDrawable((getContext())));
        progressBar.setProgress(progress);
    }
}
