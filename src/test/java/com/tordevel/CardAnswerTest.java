/*
 * Drives the card-answering screens end to end under Robolectric: each test signs in through
 * AppRun, opens a card from the cards screen, steps through its pages with the helpers below, then
 * checks both the views and the stub server's Db. The helpers build on each other: openCard
 * returns the card browser, page finds the pager's current page by its tag, and answer types into
 * that page, presses send and waits for another page to come up. Tests that change the Db in the
 * middle of a flow do it inside synchronized (db) blocks. The EventBus sticky events a test leaves
 * behind are cleared after it.
 */
package com.tordevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.view.imagetabbedview.TabbedView;
import com.tordevel.model.card.Answer;
import com.tordevel.model.card.Card;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.card.comments.CardCommentsActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Db;

import static com.tordevel.CardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppRun, whose static helpers (signIn, openNext, waitFor, tapRow, visibleTexts, server)
 * every test here uses to reach the app and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardAnswerTest extends AppRun {

    /** The screens that would take the sticky card of the comments screen never come back here: drop it for the next test. */
    @After
    public void dropStickyMessages() {
        // JUnit runs @After methods even when the test fails, so a leftover sticky Card cannot
        // reach the screens of the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the card of a row of the cards screen's page and waits for its first page. */
    private static Activity openCard(Activity books, int page, String name) {
        // For page 0 no tab is tapped and the tab the screen opens on is used; a page past the tab
        // count makes getTabAt return null and this line throws.
        if (page > 0) ((TabLayout) books.findViewById(R.id.cards_tabs)).getTabAt(page).select();
        RecyclerView list = cardList(books, page);
        // With no bound rows the loop below would click nothing and openNext would have no card
        // screen to return.
        AppRun.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row whose visible texts contain the name is clicked, with no break, so two
            // rows with the same name would both be clicked.
            if (AppRun.visibleTexts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
        }
        Activity browser = AppRun.openNext();
        // Callers read R.id.first_page_listview as soon as this returns, so the wait is for that
        // view and not only for the activity.
        AppRun.waitFor(() -> browser.findViewById(R.id.first_page_listview) != null);
        return browser;
    }

    /**
     * Item 0 is the question list; tapping the first question lands on item 1 and the third on
     * item 3, so question n sits at item n.
     */
    private static ViewPager pager(Activity browser) {
        return browser.findViewById(R.id.pages_view_pager);
    }

    /** The page the browser shows. */
    private static View page(Activity browser) {
        ViewPager pager = pager(browser);
        // Pages carry their position as a tag; right after a page change the current item can have
        // no attached view yet, hence the wait.
        until(() -> pager.findViewWithTag(pager.getCurrentItem()) != null);
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    private static void answer(Activity browser, String text) {
        View page = page(browser);
        ((EditText) page.findViewById(R.id.card_answer_edit_text)).setText(text);
        page.findViewById(R.id.card_answer_send_button).performClick();
        // Success is seen as a different View object at the current item, so this returns only
        // after the page has changed, and the next answer goes to the next page.
        until(() -> page(browser) != page);
    }

    @Test
    public void aFriendAnswersEachQuestionEditsOneUsesAStickerAndSendsTheCardToItsOwner() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("piotr@example.com", "secret3");
        Activity browser = openCard(openCards(tabs), 1, "All about Ann");
        ListView questions = browser.findViewById(R.id.first_page_listview);
        // One row per question; the same five questions are later matched by five stored answers.
        assertEquals(5, questions.getAdapter().getCount());
        AppRun.tapRow(questions, "What is your favourite colour?");
        until(() -> pager(browser).getCurrentItem() == 1);

        answer(browser, "Red");
        // answer moved the pager on to item 2, so this jumps back to item 1 without animation to
        // reopen the answered page.
        pager(browser).setCurrentItem(1, false);
        View first = page(browser);
        assertEquals("Red", ((TextView) first.findViewById(R.id.card_answer_text_view)).getText().toString());
        // Tapping the shown answer reopens its edit box filled with the old text; the answer call
        // below replaces Red with Green, which is why Red is never among the stored answers.
        first.findViewById(R.id.card_answer_text_view).performClick();
        assertEquals("Red", ((EditText) first.findViewById(R.id.card_answer_edit_text)).getText().toString());
        answer(browser, "Green");

        View second = page(browser);
        second.findViewById(R.id.card_answer_emoji).performClick();
        // The page's own panel sits below its answers list, which holds one of the same id.
        TabbedView stickers = (TabbedView) ((ViewGroup) ((ViewGroup) second).getChildAt(0)).getChildAt(1);
        stickers.getTabLayout().getTabAt(1).select();
        ViewPager groups = stickers.getViewPager();
        // Child left edges are only meaningful after the sticker panel has been measured.
        until(() -> stickers.getHeight() > 0);
        groups.setCurrentItem(groups.getCurrentItem(), false); // ends the tab's scroll, which runs as the screen draws
        for (int i = 0; i < groups.getChildCount(); i++) {
            // The visible group page is the child whose left edge equals the pager's scroll
            // offset; only that page's sticker is clicked.
            if (groups.getChildAt(i).getLeft() == groups.getScrollX()) groups.getChildAt(i).findViewById(R.id.sticker_image_view).performClick();
        }
        // Picking a sticker answers the question on its own and moves the pager on, as answer
        // does.
        until(() -> page(browser) != second);
        answer(browser, "Jokes");
        answer(browser, "The sea");
        answer(browser, "Robinson Crusoe");

        View last = page(browser);
        // Five answers, one per question, bring up the last page with its success container.
        assertTrue(last.findViewById(R.id.card_last_page_success_container).isShown());
        last.findViewById(R.id.card_last_page_send_button).performClick();
        AppRun.waitFor(browser::isFinishing);

        Db db = AppRun.server().db();
        // Card 1 with user 3 are the card and the signed-in friend as the stub Db stores them; the
        // sticker is stored as the text "[sticker:cat]".
        List<String> sent = db.answers.stream().filter(a -> a.cardId == 1 && a.userId == 3).map(a -> a.text).collect(Collectors.toList());
        assertEquals(5, sent.size());
        assertTrue(sent.containsAll(Arrays.asList("Green", "[sticker:cat]", "Jokes", "The sea", "Robinson Crusoe")));
        // Exactly one entry notification goes to the owner (user 2), pointing at the friend (3).
        assertEquals(1, db.notifications.stream().filter(n -> n.type.equals("card.user.entered") && n.userId == 2 && n.relatedId == 3).count());

        // The owner finds the same card on tab 0, and the third question, "What makes you laugh?",
        // is pager item 3.
        Activity owners = openCard(openCards(switchUser(tabs, "ann@example.com", "secret2")), 0, "All about Ann");
        AppRun.tapRow((ListView) owners.findViewById(R.id.first_page_listview), "What makes you laugh?");
        until(() -> pager(owners).getCurrentItem() == 3);
        View answers = page(owners);
        until(() -> AppRun.visibleTexts(answers).contains("Jokes"));
        // The owner sees the friend's answer together with the friend's name.
        assertTrue(AppRun.visibleTexts(answers).contains("Piotr Nowak"));
    }

    @Test
    public void whenTheCardCannotBeSentToItsOwnerAfterTheAnswersTheScreenSaysSoAndStaysOpen() throws Exception {
        Activity browser = openCard(openCards(AppRun.signIn("piotr@example.com", "secret3")), 1, "All about Ann");
        AppRun.tapRow((ListView) browser.findViewById(R.id.first_page_listview), "What is your favourite colour?");
        until(() -> pager(browser).getCurrentItem() == 1);
        // Each answer goes to the next question page; no answer is edited here, so all five are
        // meant to be stored.
        for (String text : Arrays.asList("Red", "Pink", "Jokes", "The sea", "Robinson Crusoe")) answer(browser, text);
        page(browser).findViewById(R.id.card_last_page_send_button).performClick();

        // The session ends once the five answers are stored, before the owner request goes out.
        Db db = AppRun.server().db();
        long stored = 0;
        // Polls every 25 ms for at most 400 rounds (about 10 s); as soon as 5 answers are counted,
        // the tokens are cleared under the same Db lock, so the owner request that comes next is
        // refused.
        for (int i = 0; i < 400 && stored < 5; i++) {
            Thread.sleep(25);
            synchronized (db) {
                stored = db.answers.stream().filter(a -> a.cardId == 1 && a.userId == 3).count();
                if (stored == 5) db.tokens.clear();
            }
        }
        // The refused request shows up as this toast.
        AppRun.waitFor(() -> "Server error occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(browser.isFinishing());
        // No entry notification may reach the owner when the owner request failed.
        assertEquals(0, db.notifications.stream().filter(n -> n.type.equals("card.user.entered") && n.userId == 2).count());
    }

    /** Logs out through the menu and signs in as another user. */
    private static BaseTabsActivity switchUser(BaseTabsActivity tabs, String email, String password) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        // Tab 3 holds the menu, whose lower list is built only once the tab is shown.
        AppRun.waitFor(() -> tabs.findViewById(R.id.hamburger_lower_listview) != null);
        AppRun.tapRow((ListView) tabs.findViewById(R.id.hamburger_lower_listview), tabs.getString(R.string.logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Takes the screen that logout started before signing in again.
        AppRun.openNext();
        return AppRun.signIn(email, password);
    }

    @Test
    public void theOwnerSeesAnswersWithoutAnAnswerBoxLikesOneAndCommentsOnIt() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Activity browser = openCard(openCards(tabs), 0, "Jan's summer");
        // The owner's card gives the pager four items.
        assertEquals(4, pager(browser).getAdapter().getCount());
        AppRun.tapRow((ListView) browser.findViewById(R.id.first_page_listview), "Sea or mountains?");
        until(() -> pager(browser).getCurrentItem() == 1);
        View page = page(browser);
        until(() -> AppRun.visibleTexts(page).contains("Sea, always."));
        // The owner gets neither the edit box nor the preview, only the answers.
        assertFalse(page.findViewById(R.id.card_view_answer_edit_container).isShown());
        assertFalse(page.findViewById(R.id.card_view_answer_preview_container).isShown());
        assertTrue(AppRun.visibleTexts(page).contains("Ann Lee"));

        Db db = AppRun.server().db();
        page.findViewById(R.id.comment_like_button_image).performClick();
        // Waits until the stub Db records the five for answer 1, then checks that the count on the
        // page went up.
        AppRun.waitFor(() -> db.hasFive("answer", 1, 1));
        assertEquals("1", ((TextView) page.findViewById(R.id.comment_like_text)).getText().toString());
        // Liking notifies the answer's author, user 2.
        assertEquals(1, db.notifications.stream().filter(n -> n.type.equals("five.added.answer") && n.userId == 2).count());
        // A second tap takes the five back and the count returns to 0.
        page.findViewById(R.id.comment_like_button_image).performClick();
        AppRun.waitFor(() -> !db.hasFive("answer", 1, 1));
        assertEquals("0", ((TextView) page.findViewById(R.id.comment_like_text)).getText().toString());

        page.findViewById(R.id.comment_comment_button_image).performClick();
        Activity comments = AppRun.openNext();
        AppRun.waitFor(() -> comments.findViewById(R.id.comment_edittext) != null);
        ((EditText) comments.findViewById(R.id.comment_edittext)).setText("Me too!");
        comments.findViewById(R.id.comment_send_button).performClick();
        // Exactly one comment stored: its postId is the answer's id and its userId the signed-in
        // user.
        AppRun.waitFor(() -> db.answerComments.size() == 1);
        Db.Comment sent = db.answerComments.get(0);
        assertEquals("Me too!", sent.text);
        assertEquals(1, sent.postId);
        assertEquals(1, sent.userId);
        until(() -> shows(comments, "Me too!"));
        assertTrue(shows(comments, "Jan Kowalski"));
        // The comment notifies the answer's author (user 2) once.
        assertEquals(1, db.notifications.stream().filter(n -> n.type.equals("answer.comment.added") && n.userId == 2).count());
    }

    @Test
    public void theCommentsScreenKeepsItsCardWhenRecreatedAndSaysSoWhenACommentIsNotSaved() throws Exception {
        Activity browser = openCard(openCards(AppRun.signIn("jan@example.com", "secret1")), 0, "Jan's summer");
        AppRun.tapRow((ListView) browser.findViewById(R.id.first_page_listview), "Sea or mountains?");
        until(() -> pager(browser).getCurrentItem() == 1);
        View page = page(browser);
        until(() -> AppRun.visibleTexts(page).contains("Sea, always."));
        page.findViewById(R.id.comment_comment_button_image).performClick();
        // The comment button's intent is taken without starting it, then used to build a fresh
        // comments activity that is recreated at once, so the screen has to show its card again
        // after recreation.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity comments = Robolectric.buildActivity(CardCommentsActivity.class, intent).setup().recreate().get();
        AppRun.waitFor(() -> comments.findViewById(R.id.comment_edittext) != null);

        Db db = AppRun.server().db();
        synchronized (db) {
            db.answers.removeIf(a -> a.id == 1); // its author takes the answer back meanwhile
        }
        ((EditText) comments.findViewById(R.id.comment_edittext)).setText("Me too!");
        comments.findViewById(R.id.comment_send_button).performClick();
        // Saving fails because answer 1 no longer exists on the server; the error comes as a
        // dialog message.
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(comments.getString(R.string.comment_send_error), AppRun.dialogMessage());
        // The sticky Card still has answer 1 under its first question, and the unsaved comment
        // must not have been added to it; get() throws if answer 1 is gone from the card.
        Card card = EventBus.getDefault().getStickyEvent(Card.class);
        List<Answer> answers = card.getQuestions().getData().get(0).getAnswers().getData();
        assertEquals(0, answers.stream().filter(a -> a.getId().equals("1")).findFirst().get().getComments().getData().size());
    }
}
