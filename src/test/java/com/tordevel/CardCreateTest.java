/*
 * Tests card creation end to end under Robolectric: starting a card from the feed or the cards
 * tab, choosing a classic or own cover, adding closed question groups and open questions in the
 * creator, reordering them, publishing, and inviting friends, each checked against the stub
 * server's Db. Most tests chain the CardSteps helpers in the order startCard, cover, addClosed or
 * addOpen, publish, and then read the stored card back with serverCard. Failures are forced by
 * changing the Db under its lock (clearing tokens, slots or open themes) just before the step that
 * has to fail. Two tests drive the creator and the question adapter directly, without the server
 * flow.
 */
package com.tordevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tordevel.controller.QuestionsAdapter;
import com.tordevel.model.Question;
import com.tordevel.model.card.Card;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.card.CardCreatorActivity;
import com.tordevel.view.friend.choose.FriendChooseActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.Db;

import static com.tordevel.CardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppRun, which supplies sign-in, screen hand-off, waiting and the stub server used by
 * every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardCreateTest extends AppRun {

    /** The screens that would take the sticky "card added" message never come back here: drop it for the next test. */
    @After
    public void dropStickyMessages() {
        // Runs after failing tests too, so a sticky message from one test cannot reach the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Db.Card serverCard(String name) {
        Db db = AppRun.server().db();
        // The Db is read under its own lock, which the tests also take when they change it;
        // returns null when no card has the name, which the refusal tests assert.
        synchronized (db) {
            return db.cards.stream().filter(c -> c.name.equals(name)).findFirst().orElse(null);
        }
    }

    private static List<String> questions(Db.Card card) {
        // Question texts in stored order, so tests can compare the published order and not only
        // the set.
        List<String> texts = new ArrayList<>();
        for (Db.Question q : card.questions) texts.add(q.question);
        return texts;
    }

    @Test
    public void aCardAddedFromTheFeedIsPublishedWithItsQuestionsTakesASlotAndOpensTheFriendPicker() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Activity themes = startCard(tabs, "My trip");
        // classicCover returns the cover screen first and the creator second.
        Activity[] coversAndCreator = classicCover(themes);
        Activity creator = coversAndCreator[1];
        // Four questions from the group plus one open question make the five published below.
        addClosed(creator, "About you", 4);
        addOpen(creator, "Your favourite film?");

        publish(creator);
        Activity friends = AppRun.openNext();
        assertTrue(friends instanceof FriendChooseActivity);
        assertEquals(creator.getString(R.string.book_creator_questions_adding_success), ShadowToast.getTextOfLatestToast());
        // Passing the creator's result back through the cover screen to the themes screen is what
        // makes the themes screen finish.
        deliverResult(creator, coversAndCreator[0]);
        deliverResult(coversAndCreator[0], themes);
        assertTrue(themes.isFinishing());

        Db.Card card = serverCard("My trip");
        // Owner 1 is the signed-in user and theme 1 the classic cover; a card started from the
        // feed is stored as public (isPublic 1).
        assertEquals(1, card.ownerId);
        assertEquals(1, card.themeId);
        assertEquals(1, card.isPublic);
        assertEquals(Arrays.asList("What is your favourite colour?", "Where were you born?", "What makes you laugh?",
                "What is your best memory?", "Your favourite film?"), questions(card));
        // Publishing takes a slot, leaving the user with 2.
        assertEquals(2, AppRun.server().db().user(1).slots);
    }

    @Test
    public void theCardsTabAddButtonRefusesAShortNameALockedCoverAndTooFewOrTooManyQuestions() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Activity books = openCards(tabs);
        cardList(books, 0);
        until(() -> books.findViewById(R.id.floating_button_add_book).isShown());
        books.findViewById(R.id.floating_button_add_book).performClick();
        Dialog dialog = statusDialog((FragmentActivity) books);
        nameCard(dialog, "a");
        // A one-letter name is refused, with the error shown on the name's input layout and not as
        // a toast.
        assertEquals(books.getString(R.string.status_too_short_book_name),
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.book_text_input_layout)).getError()));
        nameCard(dialog, "Big card");
        // A name that passes brings up the button for a private card.
        AppRun.waitFor(() -> dialog.findViewById(R.id.status_add_private_book_button).isShown());
        dialog.findViewById(R.id.status_add_private_book_button).performClick();
        Activity themes = AppRun.openNext();
        until(() -> shows(themes, "Bright"));

        // The cover named Bright is locked: OK shows an error toast and starts no screen, and
        // finishing it by hand returns to the themes screen for classicCover.
        tapText(root(themes), "Bright");
        Activity locked = AppRun.openNext();
        locked.findViewById(R.id.cover_chooser_ok_button).performClick();
        assertEquals(themes.getString(R.string.cover_chooser_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(locked).getNextStartedActivity());
        locked.finish();

        Activity creator = classicCover(themes)[1];
        addClosed(creator, "About you", 4);
        creator.findViewById(R.id.question_groups_chooser_publish_button).performClick();
        // Four questions are too few: the minimum error shows and no card reaches the server.
        assertEquals(themes.getString(R.string.book_creator_questions_count_min_error), ShadowToast.getTextOfLatestToast());
        assertNull(serverCard("Big card"));

        addClosed(creator, "About you", 2);
        addClosed(creator, "Summer", 6);
        // 4 + 2 from the first group, 6 from the second and 3 open questions make 15.
        for (int i = 1; i <= 3; i++) addOpen(creator, "Question " + i);
        // A sixteenth question is refused with the maximum error, so the count stays at 15.
        tapText(root(creator), creator.getString(R.string.open_question));
        assertEquals(themes.getString(R.string.book_creator_questions_count_max_error), ShadowToast.getTextOfLatestToast());
        publish(creator);
        assertEquals(15, serverCard("Big card").questions.size());
        // The card added through the private button is stored with isPublic 0.
        assertEquals(0, serverCard("Big card").isPublic);
    }

    @Test
    public void publishingIsRefusedWhenTheNameIsTakenOrTheServerHasNoSlotLeft() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        // The signed-in user already owns a card with this name.
        Activity creator = classicCover(startCard(tabs, "Jan's summer"))[1];
        addClosed(creator, "Summer", 5);
        creator.findViewById(R.id.question_groups_chooser_publish_button).performClick();
        // Publishing a taken name is refused with the name error.
        AppRun.waitFor(() -> creator.getString(R.string.card_error_name_error).equals(ShadowToast.getTextOfLatestToast()));

        Db db = AppRun.server().db();
        synchronized (db) {
            // With no slots left the next publish is refused for a different reason than the name.
            db.user(1).slots = 0;
        }
        creator.findViewById(R.id.question_groups_chooser_publish_button).performClick();
        AppRun.waitFor(() -> creator.getString(R.string.card_error_no_slots).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(creator.isFinishing());
        // The creator stays open and the user still owns one card.
        assertEquals(1, db.cards.stream().filter(c -> c.ownerId == 1).count());
    }

    @Test
    public void withoutFreeSlotsTheFeedAndTheCardsTabRefuseANewCard() throws Exception {
        // This user has no free slots from the start.
        BaseTabsActivity tabs = AppRun.signIn("piotr@example.com", "secret3");
        AppRun.waitFor(() -> tabs.findViewById(R.id.fab) != null);
        tabs.findViewById(R.id.fab).performClick();
        Dialog dialog = statusDialog(tabs);
        AppRun.waitFor(() -> dialog.findViewById(R.id.status_add_book_button) != null);
        dialog.findViewById(R.id.status_add_book_button).performClick();
        // From the feed, the refusal (error code 601) shows inside the status dialog itself.
        AppRun.waitFor(() -> AppRun.visibleTexts(dialog.getWindow().getDecorView()).contains(tabs.getString(R.string.error_code_601)));
        dialog.dismiss();

        Activity books = openCards(tabs);
        cardList(books, 0);
        until(() -> books.findViewById(R.id.floating_button_add_book).isShown());
        books.findViewById(R.id.floating_button_add_book).performClick();
        // From the cards tab the same refusal shows as an alert dialog message instead.
        assertEquals(tabs.getString(R.string.error_code_601), AppRun.dialogMessage());
    }

    /** Jan's card with a picture from the gallery as its cover and five questions, ready to publish. Returns {themes, creator}. */
    private static Activity[] ownCover(String name) throws Exception {
        // A Db image is copied into a fresh temp directory so the gallery result points at a real
        // file.
        File picture = new File(Files.createTempDirectory("cards").toFile(), "holiday.png");
        Files.copy(Paths.get(Db.IMAGES, "green.png"), picture.toPath());
        Activity themes = startCard(AppRun.signIn("jan@example.com", "secret1"), name);
        tapText(root(themes), themes.getString(R.string.theme_category_your_cover));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_cover_from_gallery).performClick();
        // The gallery pick is answered directly, with the copied file's Uri, as if the user had
        // chosen it.
        Intent pick = shadowOf(themes).getNextStartedActivityForResult().intent;
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Activity creator = AppRun.openNext();
        until(() -> shows(creator, "About you"));
        // Five questions make the card ready to publish.
        addClosed(creator, "About you", 5);
        return new Activity[] {themes, creator};
    }

    /** LEGACY graphics: native bitmap decoding needs "--add-opens java.base/java.io", which the build does not pass. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void anOwnCoverPickedFromTheGalleryIsUploadedAndAppliedToThePublishedCard() throws Exception {
        Activity[] themesAndCreator = ownCover("My cover");
        Activity themes = themesAndCreator[0], creator = themesAndCreator[1];
        publish(creator);
        assertTrue(AppRun.openNext() instanceof FriendChooseActivity);
        deliverResult(creator, themes);
        assertTrue(themes.isFinishing());

        Db.Card card = serverCard("My cover");
        // The first open theme is bound to the published card both ways, and its image is an
        // upload stored under an "upload-" key with non-empty bytes.
        Db.OpenTheme own = AppRun.server().db().openThemes.get(0);
        assertEquals(own.id, card.themeId);
        assertEquals(Integer.valueOf(card.id), own.cardId);
        assertTrue(own.image.startsWith("upload-"));
        assertTrue(AppRun.server().db().files.get(own.image).length > 0);
    }

    /** LEGACY graphics, as above. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void anOwnCoverWhoseOpenThemesWereUsedMeanwhileIsNotUploadedAndTheSaveErrorShows() throws Exception {
        Activity creator = ownCover("Late cover")[1];
        Db db = AppRun.server().db();
        synchronized (db) {
            // With the open themes gone, saving fails before the cover is uploaded.
            db.openThemes.clear();
        }
        creator.findViewById(R.id.question_groups_chooser_publish_button).performClick();
        AppRun.waitFor(() -> "Error while saving book".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(db.files.keySet().stream().noneMatch(file -> file.startsWith("upload-")));
        // The failure hides the progress view again.
        assertEquals(View.GONE, creator.findViewById(R.id.question_groups_chooser_progress).getVisibility());
    }

    @Test
    public void yourCoverWithoutOpenThemesIsRefused() throws Exception {
        // This user has no open themes, so choosing an own cover is refused straight away.
        BaseTabsActivity tabs = AppRun.signIn("ann@example.com", "secret2");
        Activity themes = startCard(tabs, "Ann's cover");
        tapText(root(themes), themes.getString(R.string.theme_category_your_cover));
        AppRun.waitFor(() -> themes.getString(R.string.no_open_themes_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends a touch event to the list at a point relative to it. */
    private static void touch(RecyclerView list, int action, float x, float y) {
        // Down time and event time are both now; obtain takes the event from a pool, which is why
        // it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        AppRun.waitFor(() -> true);
    }

    @Test
    public void theContentEditorReordersAndRemovesQuestionsAndThePublishedCardKeepsThatOrder() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Activity creator = classicCover(startCard(tabs, "Ordered"))[1];
        // Six questions from the group, in the order colour, born, laugh, memory, book, Sunday.
        addClosed(creator, "About you", 6);
        ((Toolbar) creator.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_show_card_content, 0);
        AppRun.waitFor(() -> creator.findViewById(R.id.recycler) != null);
        RecyclerView list = creator.findViewById(R.id.recycler);
        AppRun.waitFor(() -> list.getChildCount() == 6);

        creator.findViewById(R.id.drag_and_drop_button).performClick();
        // Drag handles show only in drag mode, switched on by the button above.
        AppRun.waitFor(() -> list.getChildAt(0).findViewById(R.id.drag_and_drop).isShown());
        View first = list.getChildAt(0);
        View caption = first.findViewById(R.id.question_caption_textview);
        // The press starts 5 px inside the caption at the row's vertical middle.
        float x = caption.getLeft() + 5, y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Six moves of a quarter row each carry the first row 1.5 rows down, and the release there
        // puts it after the second row: born, colour, laugh, and so on.
        for (int step = 1; step <= 6; step++) touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 4f);
        touch(list, MotionEvent.ACTION_UP, x, y + 1.5f * first.getHeight());

        creator.findViewById(R.id.remove_button).performClick();
        AppRun.waitFor(() -> list.getChildAt(2).findViewById(R.id.remove).isShown());
        // In remove mode, row 2 is now "What makes you laugh?", so removing it leaves born,
        // colour, memory, book, Sunday, the order asserted below.
        list.getChildAt(2).findViewById(R.id.remove).performClick();
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Back returns to the question chooser, where publishing happens.
        creator.onBackPressed();
        AppRun.waitFor(() -> creator.findViewById(R.id.question_groups_chooser_publish_button) != null);
        publish(creator);

        assertEquals(Arrays.asList("Where were you born?", "What is your favourite colour?", "What is your best memory?",
                "Which book would you take to an island?", "What do you do on Sunday mornings?"), questions(serverCard("Ordered")));
    }

    /** The laid-out row of a list that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found; the
        // error lists the texts that are visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + AppRun.visibleTexts(list));
    }

    private static CheckBox check(RecyclerView list, String name) {
        return (CheckBox) row(list, name).findViewById(R.id.friend_check);
    }

    @Test
    public void theFriendPickerFiltersSelectsAndInvitesEachChosenFriendOnce() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Activity friends = publishedCard(tabs, "Party");
        RecyclerView list = friends.findViewById(R.id.friend_choose_recycler);
        // The user has two friends.
        AppRun.waitFor(() -> list.getChildCount() == 2);
        EditText filter = friends.findViewById(R.id.friend_search);
        filter.setText("ann");
        // The filter "ann" leaves a single row.
        AppRun.waitFor(() -> list.getChildCount() == 1);
        check(list, "Ann Lee").performClick();
        filter.setText("");
        AppRun.waitFor(() -> list.getChildCount() == 2);
        friends.findViewById(R.id.select_all_container).findViewById(R.id.friend_check).performClick();
        // Select all also checks the friend who was hidden by the filter.
        AppRun.waitFor(() -> check(list, "Piotr Nowak").isChecked());
        // Tapping the first friend again unchecks them, so only user 3 stays chosen.
        check(list, "Ann Lee").performClick();
        friends.findViewById(R.id.invites_send_button).performClick();
        AppRun.waitFor(friends::isFinishing);

        Db db = AppRun.server().db();
        // Each chosen friend is invited once and sent exactly one invite notification.
        assertEquals(Arrays.asList(3), serverCard("Party").invited);
        assertEquals(1, db.notifications.stream().filter(n -> n.type.equals("card.invite") && n.userId == 3).count());
    }

    @Test
    public void theFriendPickerSaysSoWhenTheFriendsCannotBeLoaded() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Activity creator = classicCover(startCard(tabs, "Lonely"))[1];
        addClosed(creator, "About you", 5);
        publish(creator);
        // Tokens are cleared after publishing but before the friend picker loads, so loading the
        // friends fails.
        AppRun.server().db().tokens.clear();
        AppRun.openNext();
        AppRun.waitFor(() -> "Error while loading friends".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCardWithoutAQuestionListRefusesPublishingAndTakesItsFirstQuestion() {
        AppRun.signIn("jan@example.com", "secret1");
        Card card = new Card();
        card.setName("Empty card");
        // The creator gets a card whose question list is null.
        card.setQuestions(null);
        Activity creator = AppRun.open(CardCreatorActivity.class, new Intent().putExtra("book", card));
        until(() -> shows(creator, "About you"));
        creator.findViewById(R.id.question_groups_chooser_publish_button).performClick();
        // Publishing with no list counts as too few questions.
        assertEquals(creator.getString(R.string.book_creator_questions_count_min_error), ShadowToast.getTextOfLatestToast());
        addClosed(creator, "About you", 1);
        // Adding one question fills the list of the card that was put into the intent.
        assertEquals(1, card.getQuestions().getData().size());
    }

    @Test
    public void theQuestionsAdapterGivesANewQuestionAnIdOfItsOwnAndCountsTheListGivenLast() {
        // A plain activity is all the adapter needs as a context.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Question first = new Question(1, "First", 0, true), second = new Question(2, "Second", 0, true);
        QuestionsAdapter adapter = new QuestionsAdapter(screen, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(first, second)));
        adapter.notifyDataSetChanged(new ArrayList<>(Arrays.asList(new Question(3, "Added", 0, true), first, second)));
        // The new question is put first, ahead of the two old ones, and all three item ids must
        // still differ.
        assertEquals(3, new HashSet<>(Arrays.asList(adapter.getItemId(0), adapter.getItemId(1), adapter.getItemId(2))).size());
        adapter.notifyDataSetChanged(new ArrayList<>(Arrays.asList(second)));
        // The count follows only the list given last.
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void aFailedInviteSaysSoAndLeavesTheSendButtonOnForAnotherTry() throws Exception {
        Activity friends = publishedCard(AppRun.signIn("jan@example.com", "secret1"), "Retry");
        RecyclerView list = friends.findViewById(R.id.friend_choose_recycler);
        AppRun.waitFor(() -> list.getChildCount() == 2);
        check(list, "Ann Lee").performClick();
        // Clearing the tokens makes the invite request fail.
        AppRun.server().db().tokens.clear();
        friends.findViewById(R.id.invites_send_button).performClick();
        AppRun.waitFor(() -> "Error while sending".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the send button stays enabled for another try.
        assertTrue(friends.findViewById(R.id.invites_send_button).isEnabled());
    }
}
