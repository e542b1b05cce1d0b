/*
 * Shows the final page of a card browser and acts as the view for a LastPagePresenter. The card
 * constructor inflates the layout, creates the presenter with an AnswersInteractor, wires the send
 * button and then asks the presenter for data. The public methods switch between success and fail
 * containers, show or hide a progress indicator, report a server error with a toast, or close the
 * screen. A presenter holding this view can call them. Closing posts a FinishActivityMessage on
 * the default EventBus instead of touching an activity. Data is requested again whenever the page
 * becomes visible.
 */
package com.tordevel.view.card.browser.lastpage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevel.R;
import com.tordevel.data.interactors.card.AnswersInteractor;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.card.browser.lastpage.LastPagePresenter;
import com.tordevel.presenter.card.eventbus.FinishActivityMessage;

import de.greenrobot.event.EventBus;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LastPageView extends FrameLayout {

    private View _successContainer;
    private View _failContainer;
    private Card _card;
    private LastPagePresenter _presenter;
    private int _position;
    /**
     * This listener is created before any constructor body runs. It only reaches a presenter when
     * the card constructor has set _presenter.
     */
    private View.OnClickListener _onSendButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onSendButtonClick();
        }
    };
    private View _progressBar;

    public LastPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LastPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Order matters here. The layout is inflated before init looks up the containers, and
     * requestData runs last, so any presenter callback finds those views already bound.
     */
    public LastPageView(Context context, Card card) {
        super(context);
        setContentView(R.layout.view_last_page);
        _presenter = new LastPagePresenter(this, card, new AnswersInteractor());
        _card = card;
        init();
        _presenter.requestData();
    }

    private void setContentView(@LayoutRes int layoutId) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    private void init() {
        _successContainer = findViewById(R.id.card_last_page_success_container);
        _failContainer = findViewById(R.id.card_last_page_fail_container);
        // The send button is wired once here. The containers and progress view are kept in fields
        // so the show methods need no further lookups.
        findViewById(R.id.card_last_page_send_button).setOnClickListener(_onSendButtonClickListener);
        _progressBar = findViewById(R.id.card_last_page_progress);
    }

    public void setPageTitle(String title) {
        final TextView questionTextView = (TextView) findViewById(R.id.last_page_book_title);
        questionTextView.setText(title);
        // setLines fixes the title's height at exactly two lines, so short titles keep the same
        // space and longer ones are held to two lines.
        questionTextView.setLines(2);
    }

    /**
     * Same styling as the first page: both drawables are replaced with horizontal ones on each
     * call, then the value is applied.
     */
    public void setProgress(int progress) {
        MaterialProgressBar progressBar = (MaterialProgressBar) findViewById(R.id.card_progress);
        progressBar.setIndeterminateDrawable(new IndeterminateHorizontalProgressDrawable((getContext())));
        progressBar.setProgressDrawable(new HorizontalProgressDrawable((getContext())));
        progressBar.setProgress(progress);
    }

    /**
     * The success and fail containers are always set as a pair, so after either method exactly one
     * of them is visible.
     */
    public void showSuccessScreen() {
        _successContainer.setVisibility(View.VISIBLE);
        _failContainer.setVisibility(View.GONE);
    }

    public void showFailScreen() {
        _successContainer.setVisibility(View.GONE);
        _failContainer.setVisibility(View.VISIBLE);
    }

    /**
     * This request comes on top of the one made in the constructor, so the page refreshes its data
     * each time it is shown.
     */
    public void onVisibleToUser() {
        _presenter.requestData();
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden indicator takes up no layout space.
     */
    public void showProgress(boolean showProgress) {
        final int visibility = showProgress ? View.VISIBLE : View.GONE;
        _progressBar.setVisibility(visibility);
    }

    public void closeScreen() {
        // Delivered to whatever subscribers are registered on the default bus; this view keeps no
        // reference to the activity it sits in.
        EventBus.getDefault().post(new FinishActivityMessage(true));
    }

    public void showApiError() {
        // Shows a fixed short message; no error detail reaches this method.
        Toast.makeText(getContext(), "Server error occurred", Toast.LENGTH_SHORT).show();
    }
}
