/*
 * Tests the notifications tab: listing, opening each kind of target, marking read, accepting an
 * invitation, polling that keeps going, paging by ten and pull-to-refresh. Tests drive the list
 * through the UI, then change the server's Db directly and advance the main looper's clock so the
 * next poll brings the change in. openNotifications is also used by the messages tests to reach a
 * profile.
 */
package com.tordevel;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.newsfeed.detailsscreen.FeedDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class NotificationsTest extends AppRun {

    /**
     * Tab index 1 holds the notifications list; the wait asks only for a non-empty list, since the
     * count differs from test to test.
     */
    static ListView openNotifications(BaseTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(1).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.notification_list) != null
                && ((ListView) tabs.findViewById(R.id.notification_list)).getCount() > 0);
        return (ListView) tabs.findViewById(R.id.notification_list);
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Inflates a fresh row for the item, so buttons found on it act on that item; an
            // AssertionError is thrown if no row shows the text.
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Db.Notification notification(int id) {
        // get() throws NoSuchElementException if no notification has that id.
        return AppRun.server().db().notifications.stream().filter(n -> n.id == id).findFirst().get();
    }

    @Test
    public void listsOpensTargetsMarksReadAndAnswersAnInvitation() {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        ListView list = openNotifications(tabs);
        assertEquals(7, list.getCount());
        // The tab header shows the count of the seven notifications.
        assertTrue(AppRun.visibleTexts(tabs.findViewById(R.id.base_tabs)).contains("7"));

        AppRun.tapRow(list, "gave your post a high five");
        // Tapping marks notification 6 read on the server before the post screen opens.
        AppRun.waitFor(() -> notification(6).read == 1);
        FeedDetailsActivity post = (FeedDetailsActivity) AppRun.openNext();
        AppRun.waitFor(() -> AppRun.visibleTexts(post.getWindow().getDecorView()).contains("Rainy Friday."));

        AppRun.tapRow(list, "answered your card");
        // The card notification starts CardBrowserActivity, with the card id passed as the string
        // "2".
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardBrowserActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2", card.getStringExtra("card_id"));

        // Accepting the invitation shows a confirmation dialog, removes the row (7 down to 6),
        // makes users 1 and 4 friends and marks notification 7 read.
        row(list, "Ewa Zielinska").findViewById(R.id.invite_accept_button).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(tabs.getString(R.string.invite_accepted), AppRun.dialogMessage());
        assertEquals(6, list.getCount());
        assertTrue(AppRun.server().db().areFriends(1, 4));
        assertEquals(1, notification(7).read);

        // marking read paused polling: it goes on
        AppRun.server().db().notify(1, "friend.status.changed", 3, null);
        poll(list, 7);
    }

    /** Lets the next poll run and waits for the list it brings. */
    private static void poll(ListView list, int rows) {
        // Advances the main looper's clock by 31 seconds so any poll scheduled within that time
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AppRun.waitFor(() -> list.getCount() == rows);
    }

    @Test
    public void pollingGoesOnAfterAPollBringsFewerRowsThanWereSeen() {
        ListView list = openNotifications(AppRun.signIn("jan@example.com", "secret1"));
        // Scrolling to index 6, the last of 7 rows, marks every row as seen.
        list.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        // With the invitation read on the server, the next poll returns 6 rows, fewer than were
        // seen; a new notification must still bring the count back to 7.
        notification(7).read = 1; // the invitation is answered elsewhere
        poll(list, 6);
        AppRun.server().db().notify(1, "friend.status.changed", 3, null);
        poll(list, 7);
    }

    @Test
    public void theListPagesByTenAndPullToRefreshReloadsIt() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve extra notifications at 10:10 to 10:21; together with the 7 seeded ones that
            // makes 19.
            AppRun.server().db().notify(1, "card.observed", 2, null).createdAt = "2016-07-01 10:" + (10 + i) + ":00";
        }
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        ListView list = openNotifications(tabs);
        assertEquals(10, list.getCount());
        // Showing row 9, the last of the first page of 10, loads the next page: 10 + 9 = 19 rows.
        list.setSelection(9);
        AppRun.waitFor(() -> list.getCount() == 19);

        // Dated later than all the others, so it sorts first; the refresh drops back to a single
        // page of 10 with it on top.
        AppRun.server().db().notify(1, "friend.status.changed", 3, null).createdAt = "2016-08-01 10:00:00";
        AppRun.refresh(tabs.findViewById(R.id.notification_list_refresh_holder));
        AppRun.waitFor(() -> list.getCount() == 10);
        assertTrue(AppRun.visibleTexts(list.getAdapter().getView(0, null, list)).contains("Piotr Nowak"));
    }
}
