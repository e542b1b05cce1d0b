/*
 * Robolectric tests that drive the friends screen, the e-mail invite screen and the comment
 * mention popup through the real activities, against a stub server whose Db each test seeds and
 * then reads back. addFriends seeds the Db before sign-in. friendsScreen walks from the tab bar
 * through the menu to the friends activity. settle runs delayed main-looper work so that searches
 * and paging requests can fire. names reads the first visible text of each adapter row, so the
 * assertions can compare lists by display name and check both what was shown and what reached the
 * server.
 */
package com.tordevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renmetra.view.suggestionsedittext.SuggestionEditText;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.newsfeed.detailsscreen.FeedDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends screen of the menu, invitations by e-mail and @mention suggestions. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppRun {

    /** Gives the user ten more friends, "Friend 01" to "Friend 10". */
    static void addFriends(int userId) {
        // The Db is held while adding, so each user and its friendship are added together with
        // respect to any other code that synchronizes on the same object.
        Db db = AppRun.server().db();
        synchronized (db) {
            for (int i = 1; i <= 10; i++) {
                Db.User u = new Db.User();
                u.id = db.newId();
                u.firstName = "Friend";
                // %02d pads to two digits: i = 1 gives "01" and i = 10 gives "10". The names
                // therefore compare as strings in numeric order.
                u.lastName = String.format("%02d", i);
                db.users.add(u);
                Db.Friendship f = new Db.Friendship();
                // Each friendship runs from the new user to userId and is already accepted, so the
                // ten users count as friends rather than as pending invitations.
                f.from = u.id;
                f.to = userId;
                f.status = "accepted";
                db.friendships.add(f);
            }
        }
    }

    /**
     * Selects the tab at index 3 and waits for the upper menu list to exist. It then taps the row
     * whose text is the friends label and returns the activity that the tap started.
     */
    static Activity friendsScreen(BaseTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.hamburger_upper_listview) != null);
        AppRun.tapRow((ListView) tabs.findViewById(R.id.hamburger_upper_listview), tabs.getString(R.string.friends));
        return AppRun.openNext();
    }

    static void settle() {
        // Advances the paused main looper by 50 ms five times, 250 ms in all, so callbacks posted
        // with delays inside that window run in short steps.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void friendsListPagesSearchesProposesAndInvites() throws Exception {
        // User 3 gets exactly ten friends, so the first load must show 10 rows and no more.
        addFriends(3);
        Activity screen = friendsScreen(AppRun.signIn("piotr@example.com", "secret3"));
        ListView list = screen.findViewById(R.id.friends_list_holder);
        AppRun.waitFor(() -> list.getCount() == 10);
        screen.findViewById(R.id.search_button).performClick();
        EditText search = screen.findViewById(R.id.search_edittext);
        // After one letter and a settle the count stays at 10. Scrolling to the last row, index 9,
        // then makes the list grow to 11, and the appended row at index 10 is the match from the
        // server.
        search.setText("j");
        settle();
        assertEquals(10, list.getCount());
        list.setSelection(9);
        settle();
        AppRun.waitFor(() -> list.getCount() == 11);
        assertEquals("Jan Kowalski", names(list).get(10));

        // A second letter narrows the list to the single match.
        search.setText("ja");
        AppRun.waitFor(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("Jan Kowalski"), names(list));

        // The proposed view replaces the rows with one suggestion. Tapping its invite icon must
        // show the sent dialog and leave a pending friendship between users 3 and 2.
        screen.findViewById(R.id.button_proposed_friends).performClick();
        AppRun.waitFor(() -> names(list).equals(Arrays.asList("Ann Lee")));
        list.getAdapter().getView(0, null, list).findViewById(R.id.friend_invite_ico).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(screen.getString(R.string.friend_invite_sent_male), AppRun.dialogMessage());
        // getView is called again with no convertView, so the visibility comes from the adapter's
        // current data and not from the view that was clicked.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.friend_invite_ico).getVisibility());
        Db db = AppRun.server().db();
        assertEquals("pending", db.friendship(3, 2).status);
        // Only the newest notification is checked: it must be addressed to user 2, relate to user
        // 3 and have the invite type.
        Db.Notification n = db.notifications.get(db.notifications.size() - 1);
        assertEquals(Arrays.asList(2, 3, "friend.invite.added"), Arrays.asList(n.userId, n.relatedId, n.type));
    }

    @Test
    public void aRefreshWhileTheFirstPageLoadsListsItOnce() throws Exception {
        addFriends(3);
        BaseTabsActivity tabs = AppRun.signIn("piotr@example.com", "secret3");
        Activity screen;
        // The Db monitor is held while the screen opens and a refresh starts. If the server locks
        // the same Db, both the first-page request and the refresh wait, so they are in flight
        // together. The list must still end with ten rows, not twenty.
        synchronized (AppRun.server().db()) {
            screen = friendsScreen(tabs);
            AppRun.refresh(screen.findViewById(R.id.friends_list_refresh_holder));
        }
        ListView list = screen.findViewById(R.id.friends_list_holder);
        // The wait uses >= 10 so that a duplicated page cannot hang it. The ten rounds of 50 ms
        // sleeps and settles then give a late second response time to land before the exact count
        // is checked.
        AppRun.waitFor(() -> list.getCount() >= 10);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals(10, list.getCount());
    }

    /**
     * Each row is built with a fresh view and its first visible text is taken, so the result
     * follows adapter order. An empty adapter yields an empty list.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(AppRun.visibleTexts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    @Test
    public void inviteByEmailRefusesAnEmptyAddressAndSendsAGoodOne() throws Exception {
        // Sending with an empty field only sets an error on the field.
        friendsScreen(AppRun.signIn("jan@example.com", "secret1")).findViewById(R.id.button_invite_email).performClick();
        Activity invite = AppRun.openNext();
        EditText email = invite.findViewById(R.id.invite_email);
        invite.findViewById(R.id.button_send).performClick();
        assertEquals(invite.getString(R.string.invite_email_empty), String.valueOf(email.getError()));

        // An address without a dotted domain is refused with a 422 error, which is shown verbatim
        // in a dialog, and no invite is stored.
        email.setText("marta@example");
        invite.findViewById(R.id.button_send).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals("Error #422: The email must be a valid e-mail address", AppRun.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AppRun.server().db().emailInvites.isEmpty());

        // A full address is stored as an invite from user 1. The neutral button of the
        // confirmation dialog then finishes the invite screen.
        email.setText("marta@example.com");
        invite.findViewById(R.id.button_send).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(invite.getString(R.string.invite_email_sent), AppRun.dialogMessage());
        Db.EmailInvite sent = AppRun.server().db().emailInvites.get(0);
        assertEquals(Arrays.asList(1, "marta@example.com"), Arrays.asList(sent.from, sent.email));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.waitFor(invite::isFinishing);
    }

    @Test
    public void mentionSuggestionsListFriendsAndThePickIsSentAsATag() throws Exception {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        // The wait needs both the feed list and at least one item before a post row can be found
        // by its text.
        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null && ProfileTest.feed(tabs).getAdapter().getItemCount() > 0);
        ProfileTest.row(ProfileTest.feed(tabs), "Who is up for a game tonight?").findViewById(R.id.feed_item_comments_button).performClick();
        // The comments button starts the details screen for a result. The application's next
        // started intent is taken as well, so it is off the queue.
        ShadowActivity.IntentForResult details = shadowOf(tabs).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedDetailsActivity post = AppRun.open(FeedDetailsActivity.class, details.intent);
        SuggestionEditText comment = post.findViewById(R.id.comment_edittext);
        // With the cursor at the end, after "@" and two letters, the popup must offer exactly one
        // friend.
        comment.setText("Tonight @An");
        comment.setSelection(comment.length());
        AppRun.waitFor(() -> comment.getAdapter() != null && comment.isPopupShowing());
        assertEquals(1, comment.getAdapter().getCount());
        assertEquals("Ann Lee", comment.getAdapter().getItem(0).toString());

        comment.setListSelection(0);
        // Completion replaces the typed fragment with the full name. On send, the server stores it
        // as a tag carrying friend id 2, in the fifth comment (index 4), on post 14, by user 1.
        comment.performCompletion();
        assertEquals("Tonight @Ann Lee", comment.getText().toString().trim());
        post.findViewById(R.id.comment_send_button).performClick();
        Db db = AppRun.server().db();
        AppRun.waitFor(() -> db.comments.size() == 5);
        assertEquals(Arrays.asList(14, 1, "Tonight @[Ann Lee:2]"), Arrays.asList(db.comments.get(4).postId, db.comments.get(4).userId, db.comments.get(4).text));
    }
}
