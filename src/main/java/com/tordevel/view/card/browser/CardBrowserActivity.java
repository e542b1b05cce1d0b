/*
 * Hosts the card pager fragment and passes it the intent's "card_id" extra as the card id. When
 * the intent has no extras, the fragment is built with a null id and has only that id to go on.
 */
package com.tordevel.view.card.browser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tordevel.R;

public class CardBrowserActivity extends AppCompatActivity  {

    public static final String EXTRA_BOOK_ID = "card_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_test);
        String cardId = null;
        if (getIntent().getExtras() != null) {
            cardId = getIntent().getExtras().getString(EXTRA_BOOK_ID);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment_container, CardPagerFragment.getInstance(cardId)).commit();
    }
}
