/*
 * Robolectric tests that drive the profile screens against the test server and check both what is
 * shown and what the server's Db holds afterwards. Each UI test signs in through AppRun, clicks a
 * tab, a feed row or a button, takes the activity that the click started with AppRun.openNext, and
 * waits with AppRun.waitFor for asynchronous loads before asserting. The static helpers seed the
 * Db (invite, addPosts) or find views (feed, row, text, visibility), and other tests reuse them.
 * Two tests skip the UI and call PhotoPicker and the async tasks directly.
 */
package com.tordevel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tordevel.data.model.Async.AsyncTaskState;
import com.tordevel.data.model.Async.TimelineMyAsyncTask;
import com.tordevel.data.model.Async.TimelineUserAsyncTask;
import com.tordevel.data.model.Async.UserAsyncTask;
import com.tordevel.data.model.timeline.TimelineMyData;
import com.tordevel.data.model.timeline.TimelineUserData;
import com.tordevel.data.model.user.User;
import com.tordevel.proxy.SqlProxy;
import com.tordevel.utils.photopicker.PhotoPicker;
import com.tordevel.view.ImageEditActivity;
import com.tordevel.view.UserActivity;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppRun, which supplies the static helpers that the tests call: signIn, open, openNext,
 * waitFor, visibleTexts, tapRow, dialogMessage and server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppRun {

    /** The menu's header opens one's own profile. */
    static ProfileActivity ownProfile(BaseTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        // The profile header exists only once the menu tab's content is in place, so the click
        // waits for the view; clicking earlier would fail on a null view.
        AppRun.waitFor(() -> tabs.findViewById(R.id.profile_details_container) != null);
        tabs.findViewById(R.id.profile_details_container).performClick();
        // openNext returns the activity that the click started, and loaded then blocks until its
        // data is shown.
        return loaded((ProfileActivity) AppRun.openNext());
    }

    static ProfileActivity loaded(ProfileActivity profile) {
        // The title stays empty until the user's data arrives, so a non-empty title marks the
        // profile as loaded.
        AppRun.waitFor(() -> ((TextView) profile.findViewById(R.id.user_profile_title)).length() > 0);
        return profile;
    }

    /** The list inside the (only) FeedView shown by the activity. */
    static RecyclerView feed(Activity activity) {
        // The list id belongs to a SuperRecyclerView; the rows live in the RecyclerView it wraps.
        return ((SuperRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
    }

    /** The row of a feed that shows the text, scrolling down to it. */
    static View row(RecyclerView list, String text) {
        // Each pass checks only the children that are laid out, then scrolls half the list's
        // height, for at most 20 passes; with a height of 800 px each pass moves 400 px, so rows
        // further down get attached and can match.
        for (int page = 0; page < 20; page++, list.scrollBy(0, list.getHeight() / 2)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRun.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        // The failure message lists what the list shows at the end, which helps when a row was
        // never reached.
        throw new AssertionError("no row " + text + " in " + AppRun.visibleTexts(list));
    }

    /** Piotr's way to Ann: Jan's name on a feed row, Jan's friends, Ann's row. */
    static ListView jansFriendsSeenByPiotr() {
        // User 3 signs in; the helper reaches user 2 only through user 1's friend list.
        BaseTabsActivity tabs = AppRun.signIn("piotr@example.com", "secret3");
        // The feed loads after the tabs, so waiting for the view alone is not enough; at least one
        // adapter item must be present before row can search.
        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null && feed(tabs).getAdapter().getItemCount() > 0);
        // Clicking the owner's name on a feed row opens that owner's ProfileActivity.
        row(feed(tabs), "Jan Kowalski").findViewById(R.id.feed_item_owner_name).performClick();
        loaded((ProfileActivity) AppRun.openNext()).findViewById(R.id.friends_profile_button).performClick();
        ListView janFriends = AppRun.openNext().findViewById(R.id.friends_list_holder);
        // The friend list fills asynchronously, so the helper waits for the exact count of two
        // rows before callers tap one.
        AppRun.waitFor(() -> janFriends.getCount() == 2);
        return janFriends;
    }

    /**
     * Adds a pending friendship directly to the server's data and returns the stored object, so a
     * caller can change its status afterwards (one test sets it to accepted). Holding the Db's
     * monitor keeps this from interleaving with other code that locks the same object.
     */
    static Db.Friendship invite(int from, int to) {
        Db.Friendship f = new Db.Friendship();
        f.from = from;
        f.to = to;
        f.status = "pending";
        synchronized (AppRun.server().db()) {
            AppRun.server().db().friendships.add(f);
        }
        return f;
    }

    /**
     * Seeds count status posts for owner. Ids come from db.newId, the contents run "Old post 1" to
     * "Old post count", and createdAt uses day i of the month; i = 3 gives day 03 at 10:00:00.
     */
    static void addPosts(int owner, int count) {
        Db db = AppRun.server().db();
        synchronized (db) {
            for (int i = 1; i <= count; i++) {
                Db.Post p = new Db.Post();
                p.id = db.newId();
                p.ownerId = owner;
                p.postType = "status";
                p.content = "Old post " + i;
                p.createdAt = String.format("2015-01-%02d 10:00:00", i);
                db.posts.add(p);
            }
        }
    }

    /**
     * Ten posts are seeded so that user 1's timeline spans more than one load: 10 items arrive
     * first, and scrolling to the last of them fetches more, up to 15.
     */
    @Test
    public void ownProfileFromTheMenuPagesItsTimelineAndAFeedRowOpensAFriendsProfile() throws Exception {
        // Seeding before sign-in means the first timeline load already includes these posts.
        addPosts(1, 10);
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        ProfileActivity own = ownProfile(tabs);
        RecyclerView timeline = feed(own);
        AppRun.waitFor(() -> timeline.getAdapter().getItemCount() == 10);
        assertEquals("Jan Kowalski", text(own, R.id.user_profile_title));
        // On one's own profile the edit button and the fab show and the no-friend holder is gone;
        // the list keeps the order of the ids.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), visibility(own, R.id.user_profile_edit_button, R.id.fab, R.id.user_profile_no_friend_holder));
        assertTrue(AppRun.visibleTexts(timeline).contains("Who is up for a game tonight?"));
        timeline.scrollToPosition(9);
        // Position 9 is the last loaded row, and reaching it makes the timeline load the next
        // page, so the count goes from 10 to 15.
        AppRun.waitFor(() -> timeline.getAdapter().getItemCount() == 15);

        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(0).select();
        // Tab 0 holds the news feed, which loads again after the switch, so the test waits for
        // items before searching.
        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null && feed(tabs).getAdapter().getItemCount() > 0);
        row(feed(tabs), "Ann Lee").findViewById(R.id.feed_item_owner_name).performClick();
        ProfileActivity ann = loaded((ProfileActivity) AppRun.openNext());
        AppRun.waitFor(() -> feed(ann).getAdapter().getItemCount() == 5);
        assertEquals("Ann Lee", text(ann, R.id.user_profile_title));
        // On user 2's profile as seen by user 1, the edit button, the fab and the add-friend
        // button are hidden, and the no-friend holder shows.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE, View.GONE),
                visibility(ann, R.id.user_profile_edit_button, R.id.fab, R.id.user_profile_no_friend_holder, R.id.user_profile_add_friend));
        assertTrue(AppRun.visibleTexts(feed(ann)).contains("Look what Jan wrote"));
    }

    /**
     * User 3 asks user 2 for friendship; the server must keep a pending 3→2 friendship and notify
     * user 2 with user 3 as the related id.
     */
    @Test
    public void addFriendFromAnotherUsersProfileHidesTheButtonAndNotifiesThem() throws Exception {
        ListView janFriends = jansFriendsSeenByPiotr();
        AppRun.tapRow(janFriends, "Ann Lee");
        ProfileActivity ann = loaded((ProfileActivity) AppRun.openNext());
        View add = ann.findViewById(R.id.user_profile_add_friend);
        add.performClick();
        // The button hides only after the server answers, so waiting on it also waits for the
        // request.
        AppRun.waitFor(() -> add.getVisibility() == View.GONE);

        assertEquals(ann.getString(R.string.friend_invitation_sent_message), ShadowToast.getTextOfLatestToast());
        Db db = AppRun.server().db();
        assertEquals("pending", db.friendship(3, 2).status);
        // Notifications are appended, so the last entry is the one this request created.
        Db.Notification n = db.notifications.get(db.notifications.size() - 1);
        assertEquals(Arrays.asList(2, 3, "friend.invite.added"), Arrays.asList(n.userId, n.relatedId, n.type));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the visibility constants in the order of ids, so callers compare against a list of
     * View.VISIBLE/View.GONE values.
     */
    static List<Integer> visibility(Activity activity, int... ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) out.add(activity.findViewById(id).getVisibility());
        return out;
    }

    /**
     * Opens user 1's details, edits every field, saves, and checks the saved-data dialog, the
     * server's user record and the redrawn screen; then it runs the avatar round trip through
     * ImageEditActivity.
     */
    @Test
    public void detailsShowAndEditSavesTheProfileAndTheAvatar() throws Exception {
        ProfileActivity own = ownProfile(AppRun.signIn("jan@example.com", "secret1"));
        own.findViewById(R.id.user_info_profile_button).performClick();
        Activity details = AppRun.openNext();
        View screen = details.getWindow().getDecorView();
        assertTrue(AppRun.visibleTexts(screen).containsAll(Arrays.asList("1990-05-01", "Krakow", "+48 600 100 200")));
        // The details fields stay disabled until the edit button is pressed.
        assertFalse(details.findViewById(R.id.user_profile_city).isEnabled());

        details.findViewById(R.id.user_profile_edit_button).performClick();
        type(details, R.id.user_profile_name, "Janek");
        type(details, R.id.user_profile_surname, "Kowal");
        type(details, R.id.user_profile_city, "Gdynia");
        type(details, R.id.user_profile_date_of_birth, "1991-02-03");
        type(details, R.id.user_profile_cell_phone, "600100200");
        // Choosing the female radio button sends "female" to the server, and the screen shows it
        // as "Female".
        details.findViewById(R.id.user_profile_gender_female).performClick();
        details.findViewById(R.id.user_profile_button_save).performClick();
        // The dialog appears only after the server has answered the save.
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);

        assertEquals(details.getString(R.string.data_saved), AppRun.dialogMessage());
        Db.User jan = AppRun.server().db().user(1);
        assertEquals(Arrays.asList("Janek", "Kowal", "female", "Gdynia", "1991-02-03", "600100200"),
                Arrays.asList(jan.firstName, jan.lastName, jan.gender, jan.town, jan.birthDate, jan.cellphone));
        assertEquals(View.GONE, details.findViewById(R.id.user_profile_button_save).getVisibility());
        // After saving, the title shows the first and last name on two lines.
        assertTrue(AppRun.visibleTexts(screen).containsAll(Arrays.asList("Janek\nKowal", "Janek", "Female", "Gdynia", "600100200")));
        ShadowDialog.getLatestDialog().dismiss();

        details.findViewById(R.id.user_profile_edit_button).performClick();
        details.findViewById(R.id.user_profile_user_image).performClick();
        // Robolectric only records the started activity, so the test builds the editor from the
        // recorded intent and later hands its result back by hand.
        ShadowActivity.IntentForResult toEditor = shadowOf(details).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(ImageEditActivity.class, toEditor.intent).setup().get();
        editor.findViewById(R.id.image_choose_gallery).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(editor).getNextStartedActivityForResult();
        // The gallery's answer is a file URI to the small PNG from png().
        shadowOf(editor).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and intent to the details screen, as if the editor had
        // returned there.
        shadowOf(details).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The avatar upload finishes when the server stores a name starting with "upload-" and the
        // app's preferences keep an image path ending in that name.
        AppRun.waitFor(() -> jan.avatar.startsWith("upload-")
                && details.getSharedPreferences("SavedCardPrefsFile", 0).getString("user_img", "").endsWith(jan.avatar));
        // The wait overlay must be hidden again once the upload is done.
        assertEquals(View.GONE, details.findViewById(R.id.ui_wait).getVisibility());
    }

    /**
     * Returns the books, five and friends counts, in that order.
     */
    static List<String> counts(Activity details) {
        return Arrays.asList(text(details, R.id.user_profile_data_books_cnt), text(details, R.id.user_profile_data_five_cnt),
                text(details, R.id.user_profile_data_friends_cnt));
    }

    /**
     * Opening UserActivity without extras shows the signed-in user. Opening another user's details
     * must not overwrite the counts shown when UserActivity is later opened without extras again.
     */
    @Test
    public void detailsWithoutExtrasShowOneselfAndAnotherUsersDetailsLeaveOnesCounts() {
        // The returned object is the one held in the Db's friendships, so setting its status
        // accepts the friendship on the server and gives user 2 a third friend.
        invite(5, 2).status = "accepted";
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        Intent plain = new Intent(tabs, UserActivity.class);
        UserActivity own = AppRun.open(UserActivity.class, plain);
        assertEquals("Jan\nKowalski", text(own, R.id.user_profile_title));
        List<String> ownCounts = counts(own);

        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null && feed(tabs).getAdapter().getItemCount() > 0);
        row(feed(tabs), "Ann Lee").findViewById(R.id.feed_item_owner_name).performClick();
        loaded((ProfileActivity) AppRun.openNext()).findViewById(R.id.user_info_profile_button).performClick();
        // User 2's details show 3 friends, including the one just accepted.
        assertEquals("3", text(AppRun.openNext(), R.id.user_profile_data_friends_cnt));
        assertEquals(ownCounts, counts(AppRun.open(UserActivity.class, plain)));
    }

    /**
     * Saving an impossible birth date (February 30th) must show the errors on the screen, show no
     * dialog, and leave the server's first name as "Jan".
     */
    @Test
    public void editScreenRefusesABadBirthDateAndPhoneAndSendsNothing() {
        ProfileActivity own = ownProfile(AppRun.signIn("jan@example.com", "secret1"));
        own.findViewById(R.id.user_profile_edit_button).performClick();
        Activity edit = AppRun.openNext();
        assertTrue(edit.findViewById(R.id.user_profile_date_of_birth).isEnabled());
        type(edit, R.id.user_profile_name, "Janek");
        type(edit, R.id.user_profile_date_of_birth, "1991-02-30");
        edit.findViewById(R.id.user_profile_button_save).performClick();
        AppRun.waitFor(() -> true);

        // The expected text is the birth-date error directly followed by the phone error, with no
        // separator.
        String message = edit.getString(R.string.editprofile_incorrect_birth_data) + edit.getString(R.string.editprofile_incorrect_phone_number);
        assertTrue(AppRun.visibleTexts(edit.getWindow().getDecorView()).contains(message));
        assertEquals(null, AppRun.dialogMessage());
        assertEquals("Jan", AppRun.server().db().user(1).firstName);
    }

    /**
     * A pending invitation from user 2 to user 3 already exists when user 3 taps add friend. The
     * server refuses the new one, so the button stays and no toast or notification appears;
     * reopening the profile then hides the button because of the pending invitation.
     */
    @Test
    public void aRefusedInvitationLeavesAddFriendAndAPendingOneHidesIt() {
        ListView janFriends = jansFriendsSeenByPiotr();
        AppRun.tapRow(janFriends, "Ann Lee");
        ProfileActivity ann = loaded((ProfileActivity) AppRun.openNext());
        Db db = AppRun.server().db();
        invite(2, 3);
        int notes = db.notifications.size();
        ann.findViewById(R.id.user_profile_add_friend).performClick();
        // A refused request gives no visible event to wait on, so the test waits one second of
        // wall-clock time before checking that nothing happened.
        long answered = System.currentTimeMillis() + 1000;
        AppRun.waitFor(() -> System.currentTimeMillis() > answered);

        assertEquals(View.VISIBLE, ann.findViewById(R.id.user_profile_add_friend).getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(notes, db.notifications.size());
        AppRun.tapRow(janFriends, "Ann Lee");
        ProfileActivity again = loaded((ProfileActivity) AppRun.openNext());
        assertEquals(View.GONE, again.findViewById(R.id.user_profile_add_friend).getVisibility());
    }

    /** A gallery picture whose content stream hands its bytes over in two parts, as a provider's pipe may. */
    static Uri inParts(Activity screen, int id, byte[] bytes) {
        // The id makes each call's URI distinct, so every registered stream is read at most once.
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        // For 7 bytes, half is 3, so the parts hold 3 and 4 bytes; the second part carries the odd
        // byte.
        int half = bytes.length / 2;
        shadowOf(screen.getContentResolver()).registerInputStream(uri,
                new SequenceInputStream(new ByteArrayInputStream(bytes, 0, half), new ByteArrayInputStream(bytes, half, bytes.length - half)));
        return uri;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native pictures cannot read a file here
    public void aGalleryPictureIsCopiedRotatedAndResizedWhole() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 600 × 300 PNG, wider than it is tall, so the width shows whether the image was rotated
        // or scaled.
        Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        // An equal file length shows that the copy read both parts of the stream, not just the
        // first.
        assertEquals(picture.length, PhotoPicker.getFileFromGallery(inParts(screen, 1, picture), screen).length());
        // rotateImage returns a URI string, which is parsed for its file path; a width of 600
        // means the whole picture was decoded.
        assertEquals(600, BitmapFactory.decodeFile(Uri.parse(PhotoPicker.rotateImage(inParts(screen, 2, picture), screen)).getPath()).getWidth());
        // With 300 × 300 bounds, the 600-wide source comes out 300 wide.
        assertEquals(300, BitmapFactory.decodeFile(PhotoPicker.getResizedImage(inParts(screen, 3, picture), screen, 300, 300).getPath()).getWidth());
    }

    /** The first name the app's local database keeps for Jan, or null. */
    private static String cachedFirstName(Activity activity) {
        Cursor row = SqlProxy.getInstance(activity).query("SELECT first_name FROM user WHERE id=?", new String[]{"1"});
        // moveToFirst is false when no row matches, which gives null.
        String name = row.moveToFirst() ? row.getString(0) : null;
        row.close();
        return name;
    }

    @Test
    public void savedDetailsAreKeptInTheLocalDatabaseAndTheNextSaveUpdatesThem() {
        ProfileActivity own = ownProfile(AppRun.signIn("jan@example.com", "secret1"));
        own.findViewById(R.id.user_info_profile_button).performClick();
        Activity details = AppRun.openNext();
        for (String name : Arrays.asList("Janek", "Jasiek")) {
            details.findViewById(R.id.user_profile_edit_button).performClick();
            type(details, R.id.user_profile_name, name);
            // The phone is typed as plain digits, the same form the first details test saves.
            type(details, R.id.user_profile_cell_phone, "600100200");
            details.findViewById(R.id.user_profile_button_save).performClick();
            AppRun.waitFor(() -> name.equals(cachedFirstName(details)));
        }
    }

    @Test
    public void aRefusedTimelineOrUserRequestReportsOneErrorEach() {
        List<AsyncTaskState> errors = new ArrayList<>();
        TimelineMyAsyncTask own = new TimelineMyAsyncTask(new TimelineMyAsyncTask.MyTimelineListener() {
            public void onMyTimelineLoaded(TimelineMyData data) { }
            public void onError(String message, AsyncTaskState state) { errors.add(state); }
        }, 1);
        TimelineUserAsyncTask timeline = new TimelineUserAsyncTask(new TimelineUserAsyncTask.UserTimelineListener() {
            public void onUserTimelineLoaded(TimelineUserData data) { }
            public void onError(String message, AsyncTaskState state) { errors.add(state); }
        });
        UserAsyncTask user = new UserAsyncTask(new UserAsyncTask.UserDataListener() {
            public void onUserDataLoaded(User data) { }
            public void onError(String message, AsyncTaskState state) { errors.add(state); }
        }, "1");
        // No one is signed in, so the server refuses all three.
        own.execute();
        timeline.execute();
        user.execute();
        // AsyncTask runs onPostExecute before it marks itself FINISHED, so every listener has run
        // once all three report FINISHED.
        AppRun.waitFor(() -> own.getStatus() == AsyncTask.Status.FINISHED && timeline.getStatus() == AsyncTask.Status.FINISHED
                && user.getStatus() == AsyncTask.Status.FINISHED);
        // execute uses AsyncTask's serial executor, so the three states arrive in the order the
        // tasks were started.
        assertEquals(Arrays.asList(AsyncTaskState.API_ERROR, AsyncTaskState.API_ERROR, AsyncTaskState.API_ERROR), errors);
    }

    /** A small picture in a temp folder, as a gallery or camera would hand it over. */
    static File png() throws IOException {
        // A 16 × 16 picture filled with one colour, saved as PNG to a temp file.
        File file = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 140, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sets the text directly, so no key events are sent; only text-change listeners see it.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
