/*
 * Robolectric tests of the messages tab and the conversation screen, run against a stub server
 * whose Db the tests both seed and read back. The static helpers chain into one another: sign in,
 * select the messages tab, tap a row, take the activity that tap started, then wait until a list
 * holds an exact row count before asserting. Assertions check either the texts rendered in list
 * rows or the server's stored messages in "sender:text" form, so both what the screen shows and
 * what was sent are verified.
 */
package com.tordevel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevel.view.ConversationActivity;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.basetabs.MessagesTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class MessagesTest extends AppRun {

    /**
     * Tab index 2 is the one that creates the messages list. Selecting it builds the list
     * asynchronously, so the caller passes the row count it expects and gets the list back only
     * once it holds exactly that many rows.
     */
    static ListView openMessages(BaseTabsActivity tabs, int rows) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(2).select();
        return waitForRows(tabs, rows);
    }

    private static ListView waitForRows(BaseTabsActivity tabs, int rows) {
        // The null check is needed because the list view may not exist yet right after the tab is
        // selected. An exact count rather than "> 0" keeps a stale list from passing: after a
        // refresh the caller waits for 2 rows, not the old 1.
        AppRun.waitFor(() -> tabs.findViewById(R.id.messages_list) != null
                && ((ListView) tabs.findViewById(R.id.messages_list)).getCount() == rows);
        return (ListView) tabs.findViewById(R.id.messages_list);
    }

    /** Signs Jan in and opens his conversation with Ann from the messages tab. */
    static ConversationActivity openConversationWithAnn(int rows) {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        // The signed-in user is expected to have exactly one conversation listed before its row is
        // tapped.
        AppRun.tapRow(openMessages(tabs, 1), "Ann Lee");
        // The cast holds only if tapping the row started the conversation screen.
        ConversationActivity conversation = (ConversationActivity) AppRun.openNext();
        // rows counts grouped message rows, not messages; the three seeded messages give 3.
        AppRun.waitFor(() -> items(conversation).getCount() == rows);
        return conversation;
    }

    /**
     * The list is looked up afresh on every call, so waitFor lambdas always see the screen's
     * current list.
     */
    static ListView items(Activity conversation) {
        return conversation.findViewById(R.id.conversation_messages_list);
    }

    /** The texts of every row of a list, shown or scrolled away. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView inflates a fresh row for every position, so rows
        // scrolled out of view are read too. Each row adds several texts (name, message, time),
        // flattened in position order.
        for (int i = 0; i < list.getCount(); i++) {
            texts.addAll(AppRun.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Returns the server's stored messages for the conversation, in storage order; user 1 sending
     * "See you at six" becomes "1:See you at six".
     */
    static List<String> messages(int conversationId) {
        return AppRun.server().db().messagesOf(conversationId).stream()
                .map(m -> m.sender + ":" + m.message).collect(Collectors.toList());
    }

    /**
     * Field and button ids are parameters because the conversation screen and the send-message
     * screen use different ones.
     */
    static void send(Activity screen, int field, int button, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    /** Picks a copy of a server picture, named with the suffix, in ImageChooseActivity and hands its path back to the screen. */
    static void attachPicture(Activity screen, int button, String suffix) throws Exception {
        screen.findViewById(button).performClick();
        // The request is peeked, not consumed, so the same intent can be fed back later together
        // with the chooser's result.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity chooser = AppRun.openNext();
        // The gallery button starts one more activity for result; it is answered below with a file
        // URI rather than a real pick.
        chooser.findViewById(R.id.image_choose_gallery).performClick();
        // An empty suffix gives a file with no extension, which one test relies on.
        File picture = File.createTempFile("picked", suffix);
        // Copying a real server picture means the bytes that get sent decode as an image.
        Files.copy(new File(Db.IMAGES, "green.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The chooser must finish itself once it has the pick; its result code and intent are read
        // from it afterwards.
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result to the screen the way the system does when an activity
        // started for result finishes.
        shadowOf(screen).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void theTabListsConversationsOpensOneAndReloads() {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        ListView list = openMessages(tabs, 1);
        // The conversation row shows the other participant's name, the last message text and the
        // unread marker.
        assertTrue(rows(list).containsAll(Arrays.asList("Ann Lee", "Great, thanks :)", tabs.getString(R.string.messages_unread))));

        AppRun.tapRow(list, "Ann Lee");
        Intent opened = shadowOf(tabs).peekNextStartedActivityForResult().intent;
        // The seeded conversation has id 1; 0 would mean the extra was missing.
        assertEquals(1, opened.getIntExtra("conversationId", 0));

        // A second conversation, id 77, between users 3 and 1 is added straight into the server's
        // Db, so only a reload can show it.
        Db.Conversation withPiotr = new Db.Conversation();
        withPiotr.id = 77;
        withPiotr.users = Arrays.asList(3, 1);
        AppRun.server().db().conversations.add(withPiotr);
        ((MessagesTab) tabs.getSupportFragmentManager().findFragmentByTag(BaseTabsActivity.TAB_MESSAGES)).refreshMessages();
        assertTrue(rows(waitForRows(tabs, 2)).contains("Piotr Nowak"));
    }

    /** Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric on JDK 17. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aConversationShowsItsMessagesMarksThemReadAndSendsTextAndPictures() throws Exception {
        ConversationActivity conversation = openConversationWithAnn(3);
        // The title is the "me" string followed by the other participant's first name.
        assertEquals(conversation.getString(R.string.me) + ", Ann", conversation.getActionBar().getTitle());
        // Rows from the other side start with the sender's name; the user's own message row has no
        // name, only text and time.
        assertEquals(Arrays.asList("Ann Lee", "Hi Jan, did you see my card?", "05.06.2016, 12:10", "Yes, answering now!",
                "05.06.2016, 12:20", "Ann Lee", "Great, thanks :)", "05.06.2016, 12:40"), rows(items(conversation)));
        // Opening the conversation marks it read for user 1, so the unread count is 0.
        assertEquals(0, AppRun.server().db().unread(1, 1));

        send(conversation, R.id.conversation_add_message_edit_text, R.id.conversation_send_message_button, "See you at six");
        // Waiting for the fourth row makes sure the first message has arrived before a picture is
        // attached.
        AppRun.waitFor(() -> items(conversation).getCount() == 4);
        attachPicture(conversation, R.id.conversation_add_message_attachment, ".png");
        // The delete-attachment control shows only while a picture is attached.
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.conversation_add_message_delete_attachment).getVisibility());
        send(conversation, R.id.conversation_add_message_edit_text, R.id.conversation_send_message_button, "My balcony");
        AppRun.waitFor(() -> items(conversation).getCount() == 5);

        // The three seeded messages sit at indices 0 to 2, so subList(3, 5) holds just the two new
        // ones.
        assertEquals(Arrays.asList("1:See you at six", "1:My balcony"), messages(1).subList(3, 5));
        assertNotNull(AppRun.server().db().lastMessage(1).imageId);
        // Both new messages count as unread for the other participant, user 2.
        assertEquals(2, AppRun.server().db().unread(1, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void anEmptySendKeepsPollingAndAPictureWithoutExtensionIsSent() throws Exception {
        ConversationActivity conversation = openConversationWithAnn(3);
        // A text of a single space sends nothing, so the list stays at 3 rows.
        send(conversation, R.id.conversation_add_message_edit_text, R.id.conversation_send_message_button, " ");
        // Added at 13:00, 20 minutes after the last seeded message at 12:40, so it cannot merge
        // and forms a row of its own.
        addMessage(2, "Still there?", "2016-06-05 13:00:00");
        // Advancing the main looper's clock by 5 seconds lets scheduled polling run; the count
        // reaching 4 proves polling went on after the empty send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppRun.waitFor(() -> items(conversation).getCount() == 4);

        attachPicture(conversation, R.id.conversation_add_message_attachment, "");
        send(conversation, R.id.conversation_add_message_edit_text, R.id.conversation_send_message_button, "Yes");
        // The fifth row is "Yes"; the assertion below shows the extension-less picture went with
        // it.
        AppRun.waitFor(() -> items(conversation).getCount() == 5);
        assertNotNull(AppRun.server().db().lastMessage(1).imageId);
    }

    @Test
    public void theConversationMenuStartsAConversationWithAPickedFriendAndLogsOut() {
        ConversationActivity conversation = openConversationWithAnn(3);
        // The menu item starts a friend picker for result; the request is peeked so the picker's
        // result can be fed back to it.
        shadowOf(conversation).clickMenuItem(R.id.action_menu_button_send_message_to);
        Intent request = shadowOf(conversation).peekNextStartedActivityForResult().intent;
        Activity picker = AppRun.openNext();
        ListView friends = picker.findViewById(R.id.friends_list_holder);
        AppRun.waitFor(() -> friends.getCount() == 2);
        // The search icon reloads the friends list, which is why the count is awaited a second
        // time.
        picker.findViewById(R.id.search_friend_ico).performClick();
        friends.onTouchModeChanged(true); // a touch lays the list out again before the reload answers
        AppRun.waitFor(() -> friends.getCount() == 2);
        AppRun.tapRow(friends, "Piotr Nowak");
        picker.findViewById(R.id.button_ok).performClick();
        // Hands the picker's result, carrying the chosen friend, back to the conversation screen
        // as the system would.
        shadowOf(conversation).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Activity sendMessage = AppRun.openNext();
        // The send-message screen hides its wait indicator once loading has finished; sending
        // earlier would race that load.
        AppRun.waitFor(() -> sendMessage.findViewById(R.id.ui_wait).getVisibility() == View.GONE);
        send(sendMessage, R.id.message, R.id.message_send, "Hi Piotr");
        ConversationActivity started = (ConversationActivity) AppRun.openNext();
        // Index 0 is the seeded conversation, so index 1 is the one just created.
        Db.Conversation withPiotr = AppRun.server().db().conversations.get(1);
        // The new conversation lists the sender first, then the recipient: [1, 3].
        assertEquals(Arrays.asList(1, 3), withPiotr.users);
        assertEquals(Arrays.asList("1:Hi Piotr"), messages(withPiotr.id));
        assertEquals(withPiotr.id, started.getIntent().getIntExtra("conversationId", 0));

        shadowOf(started).clickMenuItem(R.id.action_menu_button_logout);
        assertTrue(AppRun.openNext() instanceof MainActivity);
        // Logging out returns to MainActivity and leaves the server with no tokens at all.
        assertTrue(AppRun.server().db().tokens.isEmpty());
    }

    @Test
    public void aProfileStartsAConversationWithTheTypedText() {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        AppRun.tapRow(NotificationsTest.openNotifications(tabs), "Ewa Zielinska");
        Activity profile = AppRun.openNext();
        // The profile has loaded once the user's name is visible anywhere in its window.
        AppRun.waitFor(() -> AppRun.visibleTexts(profile.getWindow().getDecorView()).contains("Ewa Zielinska"));
        profile.findViewById(R.id.user_profile_send_message).performClick();

        Activity sendMessage = AppRun.openNext();
        AppRun.waitFor(() -> sendMessage.findViewById(R.id.ui_wait).getVisibility() == View.GONE);
        send(sendMessage, R.id.message, R.id.message_send, "Hello Ewa");
        ConversationActivity conversation = (ConversationActivity) AppRun.openNext();
        Db.Conversation withEwa = AppRun.server().db().conversations.get(1);
        // As with the menu route, the sender comes first: users [1, 4].
        assertEquals(Arrays.asList(1, 4), withEwa.users);
        assertEquals(Arrays.asList("1:Hello Ewa"), messages(withEwa.id));
        // The new conversation screen must show its one message.
        AppRun.waitFor(() -> items(conversation).getCount() == 1);
    }

    @Test
    public void sameSenderMessagesWithinFiveMinutesShowAsOne() {
        // Both messages are seeded before the conversation opens. 12:43 is 3 minutes after the
        // seeded 12:40 message from the same sender, so it merges into that row: newer text on
        // top, newer time shown. 12:50 is 7 minutes later, over five, so it starts a new row with
        // the name again, 4 rows in all.
        addMessage(2, "One more thing", "2016-06-05 12:43:00");
        addMessage(2, "Bye", "2016-06-05 12:50:00");
        ConversationActivity conversation = openConversationWithAnn(4);
        assertEquals(Arrays.asList("Ann Lee", "Hi Jan, did you see my card?", "05.06.2016, 12:10", "Yes, answering now!",
                "05.06.2016, 12:20", "One more thing\nGreat, thanks :)", "05.06.2016, 12:43", "Ann Lee", "Bye",
                "05.06.2016, 12:50"), rows(items(conversation)));
    }

    /**
     * Always adds to conversation 1; newId keeps the id from clashing with seeded rows, and
     * createdAt uses the "yyyy-MM-dd HH:mm:ss" form of the seeded data.
     */
    private static void addMessage(int sender, String text, String createdAt) {
        Db.Message m = new Db.Message();
        m.id = AppRun.server().db().newId();
        m.conversationId = 1;
        m.sender = sender;
        m.message = text;
        m.createdAt = createdAt;
        AppRun.server().db().messages.add(m);
    }
}
