/*
 * Tests the gallery screen, the entered-cards lists and the invitations lists against the stub
 * server. Pictures plays the device media store: pick registers it under the "media" authority, so
 * a picked content URI resolves either to a file path or to no row at all. Helpers seed the
 * server's Db directly, and tests confirm results on screen as well as in Db images, files, cards
 * and friendships. Several checks compare pixel colours or raw file bytes rather than texts, so a
 * wrong or stale picture fails them.
 */
package com.tordevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordevel.controller.EnteredAdapter;
import com.tordevel.controller.FriendsAdapter;
import com.tordevel.controller.InvitedAdapter;
import com.tordevel.model.User;
import com.tordevel.view.UserGalleryActivity;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.menuoptions.OptionsActivity;
import com.tordevel.view.menuoptions.OptionsActivityMode;
import com.tordevel.view.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos, entered cards and invitations. */
@RunWith(RobolectricTestRunner.class)
public class ProfileListsTest extends AppRun {

    /** The media store of the device, as far as a picked picture's file path goes; no path, no row. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by pick after the provider is registered; null makes query return an empty cursor.
         */
        String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The single DATA column is the media store's file path column, which the app reads to
            // find the picked file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (path != null) cursor.addRow(new Object[] {path});
            return cursor;
        }

        public String getType(Uri uri) {
            // Every URI is reported as a PNG.
            return "image/png";
        }

        /** A file scan (arg: the file's path) answers with the file's own URI. */
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, it answers with the file URI of the path passed as arg under
            // EXTRA_STREAM.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and do nothing.
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** Puts a picture in the user's gallery on the server. */
    static void addPhoto(Db db, int ownerId, String file) {
        Db.Image photo = new Db.Image();
        // newId keeps ids unique; the type "gallery" is what puts the picture among the photos
        // counted by ownGallery.
        photo.id = db.newId();
        photo.ownerId = ownerId;
        photo.file = file;
        photo.type = "gallery";
        photo.createdAt = Db.now();
        // Added under the Db's lock, as this class's other direct edits to Db are.
        synchronized (db) {
            db.images.add(photo);
        }
    }

    /** Jan's own gallery from the menu, once its photos are listed. */
    static UserGalleryActivity ownGallery(int photos) {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.hamburger_upper_listview) != null);
        AppRun.tapRow((ListView) tabs.findViewById(R.id.hamburger_upper_listview), tabs.getString(R.string.photos));
        UserGalleryActivity gallery = (UserGalleryActivity) AppRun.openNext();
        // The count includes the photo seeded for the user, so seeding 11 more means waiting for
        // 12.
        AppRun.waitFor(() -> ((GridView) gallery.findViewById(R.id.grid_view)).getCount() == photos);
        return gallery;
    }

    /** Picks, with the add-from-gallery button, the picture the media store has at path (none: no row). */
    static void pick(UserGalleryActivity gallery, String path) {
        gallery.findViewById(R.id.gallery_button_add_dcim).performClick();
        // The add-from-gallery button must start an ACTION_PICK for result; getNext consumes it.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // setupContentProvider registers the provider under "media", the authority of the URI
        // below, and the path is set on that instance.
        Robolectric.setupContentProvider(Pictures.class, "media").path = path;
        // The provider ignores the URI, so its trailing id has no effect.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void galleryListsAddsOpensAndDeletesPhotos() throws Exception {
        Db db = AppRun.server().db();
        for (int i = 0; i < 11; i++) addPhoto(db, 1, "green.png");
        UserGalleryActivity gallery = ownGallery(12);
        GridView grid = gallery.findViewById(R.id.grid_view);

        pick(gallery, ProfileTest.png().getPath());
        AppRun.waitFor(() -> grid.getCount() == 13);
        // The newest Db image is the one just uploaded.
        Db.Image added = db.images.get(db.images.size() - 1);
        assertEquals(Arrays.asList(1, "gallery"), Arrays.asList(added.ownerId, added.type));

        gallery.findViewById(R.id.gallery_button_add_camera).performClick();
        Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes the PNG there
        // and then returns RESULT_OK with no data, as a camera does.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(ProfileTest.png().toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.waitFor(() -> grid.getCount() == 14);
        Db.Image shot = db.images.get(db.images.size() - 1);
        // The bytes stored on the server under the image's file name must equal the file that was
        // written.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), db.files.get(shot.file));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_thumb).performClick();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // With the full-size pager open, back only hides the pager and leaves the activity
        // running.
        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        assertEquals(View.GONE, pager.getVisibility());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_thumb).performClick();
        // Pages are tagged with their list position; tapping page 0 opens a delete confirmation.
        AppRun.waitFor(() -> pager.findViewWithTag(0) != null);
        pager.findViewWithTag(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 0 is the camera shot, the newest photo, so confirming removes it: 14 down to
        // 13.
        AppRun.waitFor(() -> grid.getCount() == 13 && !db.images.contains(shot));
    }

    @Test
    public void aPickWithoutAFilePathIsIgnoredAndOneWithoutExtensionIsUploaded() throws Exception {
        UserGalleryActivity gallery = ownGallery(1);
        // With no path there is no cursor row, so the pick is ignored and the count stays at 1.
        pick(gallery, null);
        File noExtension = File.createTempFile("picked", "");
        Files.copy(ProfileTest.png().toPath(), noExtension.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pick(gallery, noExtension.getPath());
        // A file with no extension is still uploaded, giving 2.
        AppRun.waitFor(() -> ((GridView) gallery.findViewById(R.id.grid_view)).getCount() == 2);
    }

    /** The top-left colour of the full-size page showing list position i, once loaded. */
    static int shownColor(ViewPager pager, int i) {
        // The tag sits on a view inside the page, so its parent is the page itself.
        View page = (View) pager.findViewWithTag(i).getParent();
        Drawable shown = ((ImageView) page.findViewById(R.id.imgDisplay)).getDrawable();
        // Returns 0 until a RoundedBitmapDrawable is shown, which keeps the waitFor polling while
        // the picture loads.
        return shown instanceof RoundedBitmapDrawable ? ((RoundedBitmapDrawable) shown).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void afterADeleteTheFullSizePagesShowThePicturesLeft() throws Exception {
        addPhoto(AppRun.server().db(), 1, "red.png");
        addPhoto(AppRun.server().db(), 1, "green.png");
        // Red, then green, plus the one seeded photo: 3. Newest first, so position 0 is green.
        UserGalleryActivity gallery = ownGallery(3);
        GridView grid = gallery.findViewById(R.id.grid_view);
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        byte[] png = Files.readAllBytes(new File(Db.IMAGES, "red.png").toPath());
        // The first pixel of the red file is the reference colour to match against.
        int red = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_thumb).performClick();
        AppRun.waitFor(() -> pager.findViewWithTag(0) != null);
        pager.findViewWithTag(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> grid.getCount() == 2);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_thumb).performClick();
        // After green is deleted, page 0 must show red, proving the pages follow the shortened
        // list and not an old bitmap.
        AppRun.waitFor(() -> pager.findViewWithTag(0) != null && shownColor(pager, 0) == red);
    }

    @Test
    public void anotherUsersGalleryOffersNeitherAddNorDelete() {
        // The only photo belongs to user 2, so that user's gallery holds exactly 1.
        addPhoto(AppRun.server().db(), 2, "red.png");
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        // Waits until the feed has items before looking for a row in it.
        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null && ProfileTest.feed(tabs).getAdapter().getItemCount() > 0);
        ProfileTest.row(ProfileTest.feed(tabs), "Ann Lee").findViewById(R.id.feed_item_owner_name).performClick();
        ProfileTest.loaded((ProfileActivity) AppRun.openNext()).findViewById(R.id.pictures_profile_button).performClick();
        UserGalleryActivity gallery = (UserGalleryActivity) AppRun.openNext();
        GridView grid = gallery.findViewById(R.id.grid_view);
        AppRun.waitFor(() -> grid.getCount() == 1);

        // Another user's gallery hides the add buttons and, in the pager, the delete button.
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_buttons_holder).getVisibility());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_thumb).performClick();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        AppRun.waitFor(() -> pager.findViewById(R.id.button_delete) != null);
        assertEquals(View.GONE, pager.findViewById(R.id.button_delete).getVisibility());
    }

    @Test
    public void enteredCardsListFromDetailsAndFromTheProfileOpenTheCard() throws Exception {
        ProfileActivity own = ProfileTest.ownProfile(AppRun.signIn("jan@example.com", "secret1"));
        own.findViewById(R.id.user_info_profile_button).performClick();
        // From the profile details screen, the entered button opens a list of the cards the user
        // has entered.
        AppRun.openNext().findViewById(R.id.user_profile_button_entered).performClick();
        ListView list = AppRun.openNext().findViewById(R.id.entered_list_holder);
        AppRun.waitFor(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("Ann Lee", "- All about Ann"), AppRun.visibleTexts(list.getAdapter().getView(0, null, list)));
        AppRun.tapRow(list, "- All about Ann");
        assertTrue(AppRun.openNext() instanceof CardBrowserActivity);

        // The same list reached from the profile; tapping its row opens card "1".
        own.findViewById(R.id.added_books_profile_button).performClick();
        ListView signedIn = AppRun.openNext().findViewById(R.id.entered_list_holder);
        AppRun.waitFor(() -> signedIn.getCount() == 1);
        AppRun.tapRow(signedIn, "- All about Ann");
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", card.getStringExtra(CardBrowserActivity.EXTRA_BOOK_ID));
    }

    private static Intent options(OptionsActivityMode mode, String userId) {
        // The mode goes in as a Serializable enum and the user id as a String.
        return new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class).putExtra("mode", mode).putExtra("userId", userId);
    }

    @Test
    public void enteredCardsRefreshedWhileTheNextPageLoadsListTheFirstPageOnce() throws Exception {
        Db db = AppRun.server().db();
        synchronized (db) {
            // Ten cards owned by user 2 reuse the first card's theme and questions, each answered
            // by user 1 so each counts as entered. With the seeded card that makes 11: one full
            // page of 10 and a second page of 1.
            Db.Card model = db.cards.get(0);
            for (int i = 1; i <= 10; i++) {
                Db.Card c = new Db.Card();
                c.id = db.newId();
                c.ownerId = 2;
                c.themeId = model.themeId;
                c.name = "Card " + (10 + i);
                c.createdAt = Db.now();
                c.questions = model.questions;
                db.cards.add(c);
                Db.Answer a = new Db.Answer();
                a.id = db.newId();
                a.cardId = c.id;
                a.questionId = model.questions.get(0).id;
                a.userId = 1;
                a.text = "Yes";
                db.answers.add(a);
            }
        }
        AppRun.signIn("jan@example.com", "secret1");
        OptionsActivity screen = AppRun.open(OptionsActivity.class, options(OptionsActivityMode.SIGNEDIN, "1"));
        ListView list = screen.findViewById(R.id.entered_list_holder);
        AppRun.waitFor(() -> list.getCount() == 10);
        // If the stub server locks the same Db while answering, it is held off here, so the
        // next-page request set off by selecting row 9 and the refresh are both pending before
        // either is answered.
        synchronized (db) {
            list.setSelection(9);
            for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppRun.refresh(screen.findViewById(R.id.entered_list_refresh_holder));
        }
        AppRun.waitFor(() -> list.getCount() >= 10);
        // Real sleeps let the server's answers arrive; idle then runs their main-thread callbacks.
        // Ten rounds give a late second-page answer time to append rows if it wrongly would.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, list.getCount());
        // The first row's second text is the seeded card's title, so the refresh starts from the
        // first page.
        assertEquals("- All about Ann", AppRun.visibleTexts(list.getAdapter().getView(0, null, list)).get(1));
    }

    @Test
    public void thePhotosScreenShowsTheUsersPhotosThoughAnotherIsMadeBeforeItLoads() {
        AppRun.signIn("jan@example.com", "secret1");
        // User 2's screen is created after user 1's but before user 1's resumes; user 1's screen
        // must still end up showing its own single photo.
        ActivityController<OptionsActivity> jans = Robolectric.buildActivity(OptionsActivity.class, options(OptionsActivityMode.PHOTOS, "1")).create();
        Robolectric.buildActivity(OptionsActivity.class, options(OptionsActivityMode.PHOTOS, "2")).create();
        jans.start().resume().visible();
        GridView grid = jans.get().findViewById(R.id.grid_view);
        AppRun.waitFor(() -> grid.getCount() == 1);
    }

    /** Taps a row of the invitations list and returns it, its menu open. */
    static View openRow(ListView list, String text) {
        // Uses the adapter's count; performItemClick opens the row's menu, and the menu buttons
        // are then looked up on the returned row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.visibleTexts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void invitationsAcceptRejectAndGoTo() throws Exception {
        Db db = AppRun.server().db();
        // A friend invitation from user 5 to user 1, kept so its status can be checked after
        // rejecting it.
        Db.Friendship olek = ProfileTest.invite(5, 1);
        ProfileTest.ownProfile(AppRun.signIn("jan@example.com", "secret1")).findViewById(R.id.user_info_profile_button).performClick();
        AppRun.openNext().findViewById(R.id.user_profile_button_invited).performClick();
        Activity invited = AppRun.openNext();
        ListView list = invited.findViewById(R.id.invited_list_holder);
        // The cards tab starts with one card invitation.
        AppRun.waitFor(() -> list.getCount() == 1);
        openRow(list, "- All about Ann").findViewById(R.id.button_goto).performClick();
        assertEquals("1", shadowOf(invited).getNextStartedActivity().getStringExtra(CardBrowserActivity.EXTRA_BOOK_ID));
        openRow(list, "- All about Ann").findViewById(R.id.button_reject_invitation).performClick();
        // Rejecting removes user 1 from card 1's invited list; reloading the cards tab then shows
        // 0.
        AppRun.waitFor(() -> !db.card(1).invited.contains(1));
        invited.findViewById(R.id.invited_books).performClick();
        AppRun.waitFor(() -> list.getCount() == 0);

        invited.findViewById(R.id.invited_friends).performClick();
        // The friends tab lists three invitations, including the one from user 5.
        AppRun.waitFor(() -> list.getCount() == 3);
        openRow(list, "Ewa Zielinska").findViewById(R.id.button_accept_invitation).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(invited.getString(R.string.invite_accepted), AppRun.dialogMessage());
        assertTrue(db.areFriends(1, 4));
        // Dismissed before the next action shows a dialog of its own.
        ShadowDialog.getLatestDialog().dismiss();
        openRow(list, "Olek Wisniewski").findViewById(R.id.button_reject_invitation).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(invited.getString(R.string.data_saved), AppRun.dialogMessage());
        assertEquals("rejected", olek.status);
        Db.Notification last = db.notifications.get(db.notifications.size() - 1);
        // Rejecting marks the friendship "rejected" and notifies user 5 with relatedId 1 and type
        // friend.invite.rejected.
        assertEquals(Arrays.asList(5, 1, "friend.invite.rejected"), Arrays.asList(last.userId, last.relatedId, last.type));
        openRow(list, "Piotr Nowak").findViewById(R.id.button_goto).performClick();
        // Go-to on a friend invitation opens ProfileActivity for user 3.
        assertEquals("3", shadowOf(invited).getNextStartedActivity().getStringExtra(ProfileActivity.ARG_USERID));
    }

    @Test
    public void aRecycledRowShowsAUsersPictureAgainAfterAUserWithoutOne() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The first user's picture URL points at the stub server; the second user has an empty
        // URL.
        User ann = new User("http://127.0.0.1:" + AppRun.server().port() + "/images/red.png", "Ann", 0, 0, 0, 0);
        ArrayList<User> users = new ArrayList<>(Arrays.asList(ann, new User("", "Ewa", 0, 0, 0, 0), ann));
        for (ArrayAdapter<User> adapter : Arrays.<ArrayAdapter<User>>asList(new FriendsAdapter(screen, R.layout.friends_list_item, users),
                new EnteredAdapter(screen, R.layout.entered_list_item, users), new InvitedAdapter(screen, R.layout.invited_list_item, users))) {
            View row = null;
            // Each row is reused as the convertView for the next position: picture, none, picture.
            // The last row must end up showing a picture again, and this is checked for each of
            // the three adapters.
            for (int i = 0; i < 3; i++) row = adapter.getView(i, row, null);
            ImageView picture = row.findViewById(R.id.friend_image);
            AppRun.waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDrawable);
        }
    }
}
