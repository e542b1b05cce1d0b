package com.tordevel.view.card;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.tordevel.R;
import com.tordevel.model.card.Card;
import com.tordevel.view.card.questions.QuestionGroupChooserFragment;

/**
 * Hosts the question group chooser for the card in the "book" extra (and the optional cover in
 * "photo_uri"), and the card content editor picked from the fragment's menu. Results are set by
 * the fragment, never here.
 */
public class CardCreatorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_creator);
        initToolbar();

        // Read first through the intent, so the extras are unparcelled once and every later
        // getExtras().get("book") (CardContentFragment) returns this same Card.
        Card card = (Card) getIntent().getSerializableExtra("book");
        Uri uri = getIntent().getParcelableExtra("photo_uri");

        // On re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.card_creator_container, QuestionGroupChooserFragment.getInstance(card, uri))
                    .commit();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up closes the whole screen, also while the content editor shows.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_card_content) {
            showCardContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the content editor over the chooser on the back stack, so back returns to the chooser.
     * Does nothing while the editor is already shown.
     */
    private void showCardContent() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.card_creator_container, CardContentFragment.getInstance())
                .addToBackStack(null)
                .commit();
    }
}
