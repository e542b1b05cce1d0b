/*
 * Lets the user pick a cover theme for a card in a swipeable pager, then go on to the question
 * editor. The activity only displays things: button clicks go to CoverChooserPresenter, which
 * calls back through CoverChooserView to set the title, fill the pager, move it or show a
 * locked-cover error. The card and theme group come from the extras "book" and "theme_group". The
 * editor is started for a result, and its outcome either closes this screen with success or passes
 * an updated card back to the presenter.
 */
package com.tordevel.view.card.cover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevel.R;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Theme;
import com.tordevel.model.card.ThemeGroup;
import com.tordevel.presenter.card.cover.CoverChooserPresenter;
import com.tordevel.presenter.card.cover.ICoverChooserPresenter;
import com.tordevel.view.card.CardCreatorActivity;
import com.tordevel.view.card.questions.QuestionGroupChooserFragment;

import java.util.List;

public class CoverChooserActivity extends AppCompatActivity implements CoverChooserView{
	/**
	 * Request code for starting this screen; the question editor started from here uses 54556
	 * instead.
	 */
	public static final int REQUEST_CODE = 54555;

	private ViewPager _pager;
	private ICoverChooserPresenter _coverChooserPresenter;

	private View.OnClickListener _onLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_coverChooserPresenter.onLeftButtonClick();
		}
	};

	private View.OnClickListener _onRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_coverChooserPresenter.onRightButtonClick();
		}
	};

	private View.OnClickListener _onOkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the index of the page currently shown, which equals the theme's position in
			// the list given to setThemes.
			_coverChooserPresenter.onOkButtonClick(_pager.getCurrentItem());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover_chooser);

		initToolbar();

		_pager = (ViewPager) findViewById(R.id.covers_view_pager);

		findViewById(R.id.cover_chooser_left_button).setOnClickListener(_onLeftClickListener);
		findViewById(R.id.cover_chooser_right_button).setOnClickListener(_onRightClickListener);
		findViewById(R.id.cover_chooser_ok_button).setOnClickListener(_onOkClickListener);

		Card card = null;
		ThemeGroup themeGroup = null;
		// Without extras, both the card and the group reach the presenter as null.
		if (getIntent().getExtras() != null) {
			card = (Card) getIntent().getExtras().getSerializable("book");
			themeGroup = (ThemeGroup) getIntent().getExtras().getSerializable("theme_group");
		}

		_coverChooserPresenter = new CoverChooserPresenter(this);
		// setDataFromBundle runs first, so the presenter already holds the card and group when
		// requestData is called.
		_coverChooserPresenter.setDataFromBundle(card, themeGroup);

		_coverChooserPresenter.requestData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Success in the editor closes this screen as well and passes RESULT_OK up to its caller.
		if (requestCode == 54556 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 54556 && resultCode == QuestionGroupChooserFragment.RESULT_NEW_QUESTIONS) {
			Card card = (Card) data.getExtras().getSerializable("book");
			setResult(resultCode, data);

			_coverChooserPresenter.setCard(card);
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setBookTitle(String bookTitle) {
		((TextView) findViewById(R.id.cover_chooser_book_title)).setText(bookTitle);
	}

	@Override
	public void setThemes(List<Theme> themes) {
		CoversPagerAdapter adapter = new CoversPagerAdapter(themes);
		_pager.setAdapter(adapter);
	}

	@Override
	public void swipeLeft() {
		// Stays on the first page, index 0.
		if (_pager.getCurrentItem() >= 1)
			_pager.setCurrentItem(_pager.getCurrentItem() - 1, true);
	}

	@Override
	public void swipeRight() {
		// Stops at the last page: with 5 covers, moves go no further than index 4.
		if (_pager.getCurrentItem() < _pager.getAdapter().getCount() - 1)
			_pager.setCurrentItem(_pager.getCurrentItem() + 1, true);
	}

	@Override
	public void showQuestionsScreen(Card card) {
		Intent intent = new Intent(this, CardCreatorActivity.class);
		intent.putExtra("book", card);
		// The editor's result comes back in onActivityResult under this same code, 54556.
		startActivityForResult(intent, 54556);
	}

	@Override
	public void showLockedCoverError() {
		Toast.makeText(this, R.string.cover_chooser_error, Toast.LENGTH_SHORT).show();
	}
}
