/*
 * Drives the card screens under Robolectric against the stub server. Tests seed or edit the
 * server's Db, sign in through AppRun, walk the screens with the CardSteps helpers, then check
 * visible texts, adapter counts, intent extras, toasts and the data the managers downloaded.
 * Server data has to be changed before signIn for the screens to load it. The last test also
 * drives CardPagerPresenter on its own, through a view that records each call in order.
 */
package com.tordevel;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.questions.QuestionManager;
import com.tordevel.data.interactors.theme.ThemeManager;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.QuestionGroup;
import com.tordevel.model.card.ThemeGroup;
import com.tordevel.presenter.card.browser.CardPagerPresenter;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.card.browser.CardPagerView;
import com.tordevel.view.menuoptions.OptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static com.tordevel.CardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest extends AppRun {

    /**
     * Appends count cards for the given owner straight into the stub server's store, holding the
     * Db's lock as every other touch of the store here does. Each card gets a fresh id from newId
     * and theme 1, so it shows on the next load of that owner's list.
     */
    private static void addCards(int owner, int count) {
        Db db = AppRun.server().db();
        synchronized (db) {
            for (int i = 0; i < count; i++) {
                Db.Card c = new Db.Card();
                c.id = db.newId();
                c.ownerId = owner;
                c.themeId = 1;
                c.name = "Old card " + i;
                c.createdAt = "2015-01-01 10:00:0" + i;
                db.cards.add(c);
            }
        }
    }

    /**
     * Returns the first attached row whose visible texts include the text. Rows not among the
     * list's current children are not searched, so callers scroll first or use rows near the top.
     * The error message lists what was visible.
     */
    private static View rowShowing(RecyclerView list, String text) {
        AppRun.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + AppRun.visibleTexts(list));
    }

    @Test
    public void myCardsPageByTenWatchedCardsHaveTheirTabAndARowOpensTheCard() throws Exception {
        // Eleven added cards plus the one the server already holds for user 1 make 12: the first
        // page shows 10 and the second page brings the other 2.
        addCards(1, 11);
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        OptionsActivity books = openCards(tabs);
        RecyclerView mine = cardList(books, 0);
        assertEquals(10, mine.getAdapter().getItemCount());
        assertTrue(AppRun.visibleTexts(mine).contains("Jan's summer"));
        // Bringing the first page's last row into view makes the list ask for the next page; the
        // wait passes only once the count reaches 12.
        mine.scrollToPosition(9);
        AppRun.waitFor(() -> mine.getAdapter().getItemCount() == 12);

        ((TabLayout) books.findViewById(R.id.cards_tabs)).getTabAt(1).select();
        // The second tab's page holds one watched card. Its row opens the browser for card id "1",
        // which arrives as a string extra.
        RecyclerView watched = cardList(books, 1);
        assertEquals(1, watched.getAdapter().getItemCount());
        rowShowing(watched, "All about Ann").performClick();
        Activity browser = AppRun.openNext();
        assertEquals("1", browser.getIntent().getStringExtra(CardBrowserActivity.EXTRA_BOOK_ID));
        AppRun.waitFor(() -> shows(browser, "What is your favourite colour?"));
    }

    @Test
    public void anotherUsersCardsShowInOneTabAndNoCardsShowTheEmptyState() throws Exception {
        // User 3 owns no cards, so once the first page's adapter is set, that page shows the
        // empty-state text instead of rows.
        BaseTabsActivity tabs = AppRun.signIn("piotr@example.com", "secret3");
        OptionsActivity own = openCards(tabs);
        cardList(own, 0);
        // The empty view is looked up inside the pager's first child, the same page cardList
        // waited on.
        TextView empty = (TextView) ((ViewGroup) own.findViewById(R.id.cards_viewpager)).getChildAt(0).findViewById(R.id.cards_empty_state);
        assertTrue(empty.isShown());
        assertEquals(own.getString(R.string.cards_my_empty_state), empty.getText().toString());

        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(0).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null);
        RecyclerView feed = ((SuperRecyclerView) tabs.findViewById(R.id.list)).getRecyclerView();
        // The owner name inside the feed row, not the row itself, opens that user's profile. Its
        // cards button then opens the cards screen for that other user.
        rowShowing(feed, "Jan Kowalski").findViewById(R.id.feed_item_owner_name).performClick();
        Activity profile = AppRun.openNext();
        AppRun.waitFor(() -> profile.findViewById(R.id.books_profile_button) != null);
        profile.findViewById(R.id.books_profile_button).performClick();
        Activity jans = AppRun.openNext();
        RecyclerView list = cardList(jans, 0);
        // For another user's cards the tabs are hidden, the pager has a single page and the add
        // button is gone, leaving just one list.
        assertEquals(View.GONE, jans.findViewById(R.id.cards_tabs).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) jans.findViewById(R.id.cards_viewpager)).getAdapter().getCount());
        assertTrue(AppRun.visibleTexts(rowShowing(list, "Jan's summer")).contains("Jan's summer"));
        assertEquals(View.GONE, jans.findViewById(R.id.floating_button_add_book).getVisibility());
    }

    /**
     * Types into a search field. Its adapter's filter throws until the first results arrive; on a
     * device the filter thread swallows that, under Robolectric it reaches the caller.
     */
    private static void type(AutoCompleteTextView input, String text) {
        // Only a NullPointerException is caught here; any other failure still reaches the test.
        try {
            input.setText(text);
        } catch (NullPointerException onTheFilterThreadOnADevice) {
            // see above
        }
    }

    @Test
    public void searchInTheToolbarOpensThePickedCard() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        OptionsActivity books = openCards(tabs);
        books.findViewById(R.id.search_button).performClick();
        until(() -> books.findViewById(R.id.search_autocomplete).isShown());
        AutoCompleteTextView input = (AutoCompleteTextView) ((ViewGroup) books.findViewById(R.id.search_autocomplete)).getChildAt(0);
        // "ann" matches a single card. until lets the main looper's clock run while waiting, so
        // the results reach the adapter.
        type(input, "ann");
        until(() -> input.getAdapter().getCount() == 1);
        // The item listener is called directly with position 0 rather than through the suggestion
        // popup. It opens the browser for card id "1".
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Activity browser = AppRun.openNext();
        assertEquals("1", browser.getIntent().getStringExtra(CardBrowserActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void signingInDownloadsTheThemesTheDefaultThemeAndTheQuestionGroups() throws Exception {
        // The first theme group, its first theme and the first question group are renamed before
        // sign-in. The wait below can then only pass once the managers hold data fetched after
        // these edits.
        Db db = AppRun.server().db();
        synchronized (db) {
            db.themeGroups.get(0).name = "Fresh themes";
            db.themeGroups.get(0).themes.get(0).name = "Fresh default";
            db.questionGroups.get(0).name = "Fresh questions";
        }
        AppRun.signIn("jan@example.com", "secret1");
        // The managers keep the downloaded data in static state, read here directly. The default
        // theme must carry the renamed first theme's name.
        AppRun.waitFor(() -> ThemeManager.getThemeGroups() != null && "Fresh themes".equals(ThemeManager.getThemeGroups().getThemeGroups().get(0).getName())
                && "Fresh default".equals(ThemeManager.getDefaultTheme().getName())
                && "Fresh questions".equals(QuestionManager.getQuestionsGroups().getData().get(0).getName()));
        ThemeGroup classic = ThemeManager.getThemeGroups().getThemeGroups().get(0);
        // The first group carries two themes, and the first question group's first question comes
        // back with its text.
        assertEquals(2, classic.getThemes().getData().size());
        QuestionGroup about = QuestionManager.getQuestionsGroups().getData().get(0);
        assertEquals("What is your favourite colour?", about.getQuestions().getData().get(0).getQuestion());
    }

    @Test
    public void aCardThatCannotBeLoadedSaysSoAndAPassedCardIsShownWithoutALoad() {
        AppRun.signIn("jan@example.com", "secret1");
        // Card id "999" is not on the server. Once the progress bar is hidden, the latest toast is
        // the request error text.
        Activity browser = AppRun.open(CardBrowserActivity.class, new Intent().putExtra(CardBrowserActivity.EXTRA_BOOK_ID, "999"));
        AppRun.waitFor(() -> browser.findViewById(R.id.cards_progress_bar).getVisibility() == View.GONE);
        assertEquals(browser.getString(R.string.retrofit_error), ShadowToast.getTextOfLatestToast());

        // setDataFromBundle hands the presenter a card, and requestData reports it. The order is:
        // progress shown, the data, the card's name as title, then progress hidden, with no error
        // call.
        List<String> calls = new ArrayList<>();
        Card card = new Card();
        card.setName("Passed card");
        CardPagerPresenter presenter = new CardPagerPresenter(new CardPagerView() {
            public void setData(Card card) { calls.add("data"); }
            public void showProgressBar() { calls.add("progress shown"); }
            public void hideProgressBar() { calls.add("progress hidden"); }
            public void setToolbarTitle(String title) { calls.add(title); }
            public void showApiError() { calls.add("error"); }
        }, new CardInteractor());
        presenter.setDataFromBundle(card, null);
        presenter.requestData();
        assertEquals(Arrays.asList("progress shown", "data", "Passed card", "progress hidden"), calls);
    }
}
