/*
 * Exercises the news feed tab under Robolectric against the stub server: the feed list, posting,
 * likes, comments, shares, user search and row taps. Helpers turn screen state into plain values.
 * row() scrolls to a row by its own text, footer() and header() read the likes and comments shown,
 * and nextStart() names the next started screen with its id extra. The tabs, details and started
 * fields carry one test's screens between helpers, so openDetails() has to run before back().
 * settle() advances the main looper so delayed work lands before a check, and the server's Db is
 * read and written under its own lock.
 */
package com.tordevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renmetra.feedview.view.feedview.viewholders.BaseViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.BookViewHolder;
import com.renmetra.feedview.view.feedview.viewholders.ShareViewHolder;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.newsfeed.detailsscreen.FeedDetailsActivity;
import com.tordevel.view.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news feed tab: the feed, posting, likes, details and comments, shares, user search, taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest extends AppRun {
    /**
     * Set by each test on sign-in; every helper that looks up views or fragments reads it.
     */
    private BaseTabsActivity tabs;
    private FeedDetailsActivity details;
    /**
     * The for-result start of the details screen, kept so back() can return the result against the
     * same intent.
     */
    private ShadowActivity.IntentForResult started;

    private static Db db() {
        return AppRun.server().db();
    }

    /** Lets the clock run, so layouts, animations and delayed posts happen. */
    private static void settle() {
        // Ten steps of 100 ms advance the main looper by one second in all, running whatever was
        // posted or delayed within that time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Waits until the feed list exists and has laid out at least one row, so callers may read
     * child 0 straight away.
     */
    private RecyclerView feed() {
        AppRun.waitFor(() -> tabs.findViewById(R.id.list) != null
                && ((SuperRecyclerView) tabs.findViewById(R.id.list)).getRecyclerView().getChildCount() > 0);
        return ((SuperRecyclerView) tabs.findViewById(R.id.list)).getRecyclerView();
    }

    /** The row's own text: a status, a share's text or a card's name. */
    private static String rowText(View row) {
        // The share test shows that a row's texts begin with the owner's name and then a time
        // ending in "ago", which puts the row's own text at index 2.
        return AppRun.visibleTexts(row).get(2);
    }

    /** Scrolls the feed, page by page, to the row whose own text is the given one. */
    private static BaseViewHolder row(RecyclerView list, String text) {
        // In this layout the SuperRecyclerView sits three parents above its RecyclerView.
        SuperRecyclerView feed = (SuperRecyclerView) list.getParent().getParent().getParent();
        // The item count is read again on each pass, so when reaching the end loads another page,
        // the loop carries on into it. Each position is scrolled to and settled, with a wait until
        // loading stops. A holder that is not laid out is skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            AppRun.waitFor(() -> !feed.isLoadingMore());
            BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(i);
            if (row != null && rowText(row.itemView).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The likes count, whether the heart is filled, and the comments count of a row's own footer. */
    private static List<Object> footer(BaseViewHolder row) {
        // getCreatedFromResId gives the resource the drawable was made from, so the heart counts
        // as filled only for ic_like_fill. For example, ["1", true, "0"] means one like, given by
        // the user, and no comments.
        int heart = shadowOf(row.likesImage.getDrawable()).getCreatedFromResId();
        return Arrays.asList(row.likesText.getText().toString(), heart == R.drawable.ic_like_fill, row.commentsText.getText().toString());
    }

    /** Drags the feed down from its top, as a person refreshing it. */
    private void pull() throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = ((SuperRecyclerView) tabs.findViewById(R.id.list)).getSwipeToRefresh();
        // Every event shares one timestamp. The down at y 10 and forty 20-pixel moves to y 800
        // drag far enough for the layout to start refreshing, which the assertion checks.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(swipe.isRefreshing());
        // the end of the spinner's animation starts the refresh; Robolectric's animations never report it
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        // onAnimationEnd is not public on View, so it is reached by reflection. It is invoked on
        // the circle view read from the layout's private field.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner.get(swipe));
        // Settling afterwards lets the refresh request and its reply reach the list.
        settle();
    }

    private DialogFragment statusDialog() {
        // Null once the dialog is dismissed and removed, which tests wait on to know it has
        // closed.
        return (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("status_dialog_fragment");
    }

    /** The status dialog's screen: 1 chooser, 2 add, 3 accept. */
    private View screen(int n) {
        // The dialog keeps its steps as child fragments tagged "tag1" to "tag3". Null means that
        // step's fragment, or its view, does not exist yet.
        Fragment f = statusDialog().getChildFragmentManager().findFragmentByTag("tag" + n);
        return f == null ? null : f.getView();
    }

    /** Opens the status dialog from the feed's add button and picks a kind on its chooser. */
    private View addScreen(int kindButton) {
        tabs.findViewById(R.id.fab).performClick();
        // Both the dialog and its chooser step must exist before a kind is picked; the add step is
        // returned once its fragment appears.
        AppRun.waitFor(() -> statusDialog() != null && screen(1) != null);
        screen(1).findViewById(kindButton).performClick();
        AppRun.waitFor(() -> screen(2) != null);
        return screen(2);
    }

    private static TextInputLayout input(View screen, int id) {
        return (TextInputLayout) screen.findViewById(id);
    }

    private void done() {
        // Valid only once the accept step exists, so callers wait for screen(3) first.
        screen(3).findViewById(R.id.add_sentence_button_done).performClick();
    }

    private static Db.Post lastPost() {
        // The newest post is the last one in the store's list.
        synchronized (db()) {
            return db().posts.get(db().posts.size() - 1);
        }
    }

    /** Opens the details screen the feed asked for, and consumes the start. */
    private FeedDetailsActivity openDetails() {
        // The feed starts the details screen for a result, and Robolectric also records that start
        // in the application's list. That record is drained here so a later nextStart() sees only
        // later starts. The details screen is then built from the same intent.
        AppRun.waitFor(() -> (started = shadowOf(tabs).getNextStartedActivityForResult()) != null);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        details = AppRun.open(FeedDetailsActivity.class, started.intent);
        settle();
        return details;
    }

    /** Closes the details screen and hands its result back to the feed. */
    private void back() {
        details.finish();
        // Delivers the finished screen's result code and data to the feed through the intent it
        // was started with, as Android would.
        shadowOf(tabs).receiveResult(started.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        settle();
    }

    /** The activity and the extra of the next start, consumed. */
    private static String nextStart() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // card_id wins when present; otherwise user_id is read. For example, a profile start reads
        // as the profile class name followed by " user_id=2".
        String extra = next.hasExtra("card_id") ? "card_id=" + next.getStringExtra("card_id") : "user_id=" + next.getStringExtra("user_id");
        return next.getComponent().getClassName() + " " + extra;
    }

    /** Picks a photo on the add screen: the gallery answers with a small picture from a temp folder. */
    private void pickFromGallery() throws IOException {
        File png = File.createTempFile("pick", ".png");
        // A 40 by 30 red bitmap is written as PNG to a temp file, and the gallery result returns
        // that file's URI.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the app keeps the resized photo in the device's media store
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Whatever the app writes to media item 1 is kept in memory and handed back on any later
        // read of the same URI, so the photo survives the write and read.
        Uri media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(tabs.getContentResolver()).registerOutputStream(media, stored);
        shadowOf(tabs.getContentResolver()).registerInputStreamSupplier(media, () -> new ByteArrayInputStream(stored.toByteArray()));

        screen(2).findViewById(R.id.add_photo_from_gallery).performClick();
        // The gallery button starts a chooser for a result; its record in the application's list
        // is drained, as in openDetails().
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Pausing before the result and resuming after it follows the lifecycle of a return from
        // another app. The accept step appears once the photo is handled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tabs);
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tabs);
        AppRun.waitFor(() -> screen(3) != null);
    }

    @Test
    public void feedListsThePostsOfTheUserAndFriendsNewestFirstInTheirKindsAndLoadsPage2AtTheEnd() {
        // The first page holds ten rows. The observer records each insertion as its start position
        // and item count.
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        assertEquals(10, list.getAdapter().getItemCount());
        List<List<Integer>> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(Arrays.asList(positionStart, itemCount));
            }
        });

        List<String> texts = new ArrayList<>();
        Set<String> kinds = new LinkedHashSet<>();
        // Thirteen rows span both pages, so the walk has to cross the page boundary.
        for (int i = 0; i < 13; i++) {
            int position = i;
            // the last row of page 1 asks for page 2
            AppRun.waitFor(() -> position < list.getAdapter().getItemCount());
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            texts.add(rowText(holder.itemView));
            kinds.add(holder.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("Who is up for a game tonight?", "Back from the mountains.", "Look what Jan wrote",
                "Sunny balcony", "Recipe of the week", "Rainy Friday.", "Nice photo", "Jan's summer", "All about Ann",
                "Green day", "Worth a read", "First day with the app.", "Hello everyone!"), texts);
        // The first insertion added three rows at position 10, giving 13 in all.
        assertEquals(Arrays.asList(10, 3), inserted.get(0));
        // The set keeps first-seen order, but equality only compares members, so this checks that
        // each of the five holder kinds appeared.
        assertEquals(new LinkedHashSet<>(Arrays.asList("StatusViewHolder", "ShareViewHolder", "ImageViewHolder",
                "LinkViewHolder", "BookViewHolder")), kinds);
    }

    /** Puts a new post of Ann's on the server. */
    private static void addPost(String type, String content) {
        synchronized (db()) {
            // Owner 2 and the current time as creation time put this post at the top of user 1's
            // feed.
            Db.Post p = new Db.Post();
            p.id = db().newId();
            p.ownerId = 2;
            p.postType = type;
            p.content = content;
            p.createdAt = Db.now();
            db().posts.add(p);
        }
    }

    @Test
    public void aPostOfAnUnknownKindShowsItsText() {
        // A post type outside the five kinds seen above still has its content shown as the top
        // row's text.
        addPost("poll", "Which day suits you?");
        tabs = AppRun.signIn("jan@example.com", "secret1");
        assertEquals("Which day suits you?", rowText(feed().getChildAt(0)));
    }

    @Test
    public void pullToRefreshReloadsAndOfflineShowsTheNoInternetViewUntilTappedOnline() throws Exception {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        // The post is added after the feed loaded, so only a refresh can bring it in.
        addPost("status", "Fresh from Ann");

        pull();
        AppRun.waitFor(() -> rowText(feed().getChildAt(0)).equals("Fresh from Ann"));

        ConnectivityManager connectivity = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means no connection, so the next pull shows the no-internet view
        // instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull();
        View noInternet = tabs.findViewById(R.id.no_internet_view);
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        // With the network restored, tapping the view hides it and reloads, bringing the list back
        // to a first page of ten rows.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        noInternet.performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aStatusFromTheAddButtonIsStoredClosesTheDialogAndShowsAfterARefresh() throws Exception {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        feed();
        View add = addScreen(R.id.status_add_sentence_button);
        // The surrounding spaces are absent from the stored content checked below.
        input(add, R.id.sentence_text_input_layout).getEditText().setText("  Off to the lake  ");
        add.findViewById(R.id.add_status_button_ok).performClick();
        // OK moves the dialog to its accept step, where Done posts.
        AppRun.waitFor(() -> screen(3) != null);
        done();
        // Settling inside the wait lets the dismissal finish before the fragment is looked up
        // again.
        AppRun.waitFor(() -> {
            settle();
            return statusDialog() == null;
        });

        Db.Post post = lastPost();
        // Owner 1 is the signed-in user.
        assertEquals(Arrays.asList(1, "status", "Off to the lake"), Arrays.asList(post.ownerId, post.postType, post.content));
        pull();
        AppRun.waitFor(() -> rowText(feed().getChildAt(0)).equals("Off to the lake"));
    }

    @Test
    public void anEmptyTextOrAnInvalidLinkShowsTheErrorAndAValidLinkIsPosted() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        feed();
        View add = addScreen(R.id.status_add_sentence_button);
        // An empty text leaves the add step open, with an error under the field and no accept
        // step.
        add.findViewById(R.id.add_status_button_ok).performClick();
        assertEquals(tabs.getString(R.string.status_too_short_sentence), String.valueOf(input(add, R.id.sentence_text_input_layout).getError()));
        assertNull(screen(3));
        statusDialog().dismiss();
        settle();

        View link = addScreen(R.id.status_add_link_button);
        input(link, R.id.sentence_text_input_layout).getEditText().setText("Nice trail");
        // Text that is not a URL is rejected, with the error shown on the link field.
        input(link, R.id.link_textinputlayout).getEditText().setText("trails dot com");
        link.findViewById(R.id.add_status_button_ok).performClick();
        assertEquals(tabs.getString(R.string.status_add_link_error), String.valueOf(input(link, R.id.link_textinputlayout).getError()));
        assertNull(screen(3));

        input(link, R.id.link_textinputlayout).getEditText().setText("https://example.com/trail");
        link.findViewById(R.id.add_status_button_ok).performClick();
        AppRun.waitFor(() -> screen(3) != null);
        done();
        // The stored post gaining a link marks the request as done.
        AppRun.waitFor(() -> lastPost().link != null);
        assertEquals(Arrays.asList("link", "Nice trail", "https://example.com/trail"),
                Arrays.asList(lastPost().postType, lastPost().content, lastPost().link.url));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native pictures cannot read a file here (java.io is not opened to them)
    public void aPhotoFromTheGalleryIsUploadedThenPostedWithItsImageId() throws Exception {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        feed();
        View add = addScreen(R.id.status_add_photo_button);
        input(add, R.id.sentence_text_input_layout).getEditText().setText("Red square");
        pickFromGallery();
        done();
        AppRun.waitFor(() -> {
            settle();
            return statusDialog() == null;
        });

        Db.Post post = lastPost();
        Db.Image image = db().image(post.imageId);
        // The stored image belongs to user 1, is of type "gallery" and keeps the 40 by 30 size of
        // the picked bitmap.
        assertEquals(Arrays.asList("image", "Red square", 1, "gallery", 40, 30),
                Arrays.asList(post.postType, post.content, image.ownerId, image.type, image.width, image.height));
        pull();
        AppRun.waitFor(() -> rowText(feed().getChildAt(0)).equals("Red square"));
    }

    /** Waits until the accept screen offers Done again and says the post failed. */
    private void failedAndSaysSo() {
        // The accept step is fetched once and re-read after each settle. Success means Done is
        // visible again, the request error shows among the dialog's texts, the waiting view is
        // gone and the dialog stays open.
        View accept = screen(3);
        AppRun.waitFor(() -> {
            settle();
            return accept.findViewById(R.id.add_sentence_button_done).getVisibility() == View.VISIBLE
                    && AppRun.visibleTexts(statusDialog().getDialog().getWindow().getDecorView()).contains(tabs.getString(R.string.retrofit_error));
        });
        assertEquals(View.GONE, accept.findViewById(R.id.wait_to_api).getVisibility());
        assertTrue(statusDialog().getDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // as above
    public void aFailedPhotoOrTextPostKeepsTheScreenAndSaysSo() throws IOException {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        feed();
        // Counted before both attempts; the final check shows that neither one stored a post.
        int posts = db().posts.size();
        addScreen(R.id.status_add_photo_button);
        pickFromGallery();
        // the server stores the picture but refuses a text over 1024 characters
        char[] tooLong = new char[1100];
        // 1100 characters exceed the 1024 the server accepts.
        Arrays.fill(tooLong, 'a');
        input(screen(3), R.id.sentence_text_input_layout).getEditText().setText(new String(tooLong));
        done();
        failedAndSaysSo();
        statusDialog().dismiss();
        settle();

        View add = addScreen(R.id.status_add_sentence_button);
        input(add, R.id.sentence_text_input_layout).getEditText().setText("Signed out meanwhile");
        add.findViewById(R.id.add_status_button_ok).performClick();
        AppRun.waitFor(() -> screen(3) != null);
        // With every token cleared on the server, the Done request is refused and fails like the
        // one above.
        synchronized (db()) {
            db().tokens.clear();
        }
        done();
        failedAndSaysSo();
        assertEquals(posts, db().posts.size());
    }

    /** The footer of the post on the details screen, as footer() gives it for a row. */
    private static List<Object> header(FeedDetailsActivity details) {
        // Same shape as footer(): likes text, filled heart and comments text, read from the
        // details screen's own views.
        int heart = shadowOf(((ImageView) details.findViewById(R.id.feed_item_likes_image)).getDrawable()).getCreatedFromResId();
        return Arrays.asList(((TextView) details.findViewById(R.id.feed_item_likes_text)).getText().toString(),
                heart == R.drawable.ic_like_fill, ((TextView) details.findViewById(R.id.feed_item_comments_text)).getText().toString());
    }

    private static Db.Notification lastNotification() {
        // The newest notification is the last one in the store's list.
        synchronized (db()) {
            return db().notifications.get(db().notifications.size() - 1);
        }
    }

    @Test
    public void aLikeFromTheFeedTogglesTheHeartCountAndServerAndSoDoesOneInTheDetails() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        // Liking post 9 from its row fills the heart and shows one like. The server then reports
        // the like through hasFive for post 9 and user 1, and the last notification goes to user 2
        // with type "five.added.post".
        row(list, "Recipe of the week").itemView.findViewById(R.id.feed_item_likes_button).performClick();
        settle();
        assertEquals(Arrays.asList("1", true, "0"), footer(row(list, "Recipe of the week")));
        AppRun.waitFor(() -> db().hasFive("post", 9, 1));
        assertEquals(Arrays.asList(2, "five.added.post"), Arrays.asList(lastNotification().userId, lastNotification().type));

        // The details screen shows the same like. Unliking there empties the heart, and back()
        // carries the change to the row.
        row(list, "Recipe of the week").itemView.performClick();
        openDetails();
        assertEquals(Arrays.asList("1", true, "0"), header(details));
        details.findViewById(R.id.feed_item_likes_button).performClick();
        settle();
        assertEquals(Arrays.asList("0", false, "0"), header(details));
        AppRun.waitFor(() -> !db().hasFive("post", 9, 1));

        back();
        assertEquals(Arrays.asList("0", false, "0"), footer(row(list, "Recipe of the week")));
    }

    @Test
    public void aRecreatedDetailsScreenShowsThePostOnceAndItsLikeWorks() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        row(feed(), "Recipe of the week").itemView.performClick();
        AppRun.waitFor(() -> (started = shadowOf(tabs).getNextStartedActivityForResult()) != null);
        // The screen is created, set up and recreated before it is read, so content added again on
        // recreation would show twice.
        details = Robolectric.buildActivity(FeedDetailsActivity.class, started.intent).setup().recreate().get();
        settle();
        List<String> texts = AppRun.visibleTexts(details.getWindow().getDecorView());
        // The post's text appears exactly once among the visible texts.
        assertEquals(1, texts.stream().filter("Recipe of the week"::equals).count());
        details.findViewById(R.id.feed_item_likes_button).performClick();
        AppRun.waitFor(() -> db().hasFive("post", 9, 1));
    }

    /** Opens the details of the post a share row carries, as a tap on it does. */
    private FeedDetailsActivity openSharedPost(RecyclerView list, String share) {
        ((ShareViewHolder) row(list, share)).shareContainer.getChildAt(0).performClick();
        return openDetails();
    }

    @Test
    public void aLikeInTheDetailsOfASharedPostChangesThatPostsRowNotTheShare() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        // The shared post shows one like by the user and one comment. Unliking it in the details
        // clears the like on post 4 at the server.
        openSharedPost(list, "Nice photo");
        assertEquals(Arrays.asList("1", true, "1"), header(details));
        details.findViewById(R.id.feed_item_likes_button).performClick();
        AppRun.waitFor(() -> !db().hasFive("post", 4, 1));
        back();

        // The share row stays at zero throughout, while the shared post's own row loses its like
        // but keeps its comment.
        assertEquals(Arrays.asList("0", false, "0"), footer(row(list, "Nice photo")));
        assertEquals(Arrays.asList("0", false, "1"), footer(row(list, "Green day")));
    }

    /** The texts of the comments on the details screen, in order. */
    private static List<String> comments(FeedDetailsActivity details) {
        // Reading starts at position 1, skipping the list's first item. Each comment is scrolled
        // into view and read as the trimmed name, a colon, then the text.
        RecyclerView list = (RecyclerView) details.findViewById(R.id.comments_container);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            View row = list.getLayoutManager().findViewByPosition(i);
            texts.add(((TextView) row.findViewById(R.id.comment_user_name)).getText().toString().trim() + ": " + ((TextView) row.findViewById(R.id.comment_text)).getText());
        }
        return texts;
    }

    @Test
    public void aTappedPostShowsItsCommentsAndANewCommentWithAMentionAndAnEmojiIsStoredShownAndCounted() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        row(list, "First day with the app.").itemView.performClick();
        openDetails();
        assertEquals(Arrays.asList("Ann Lee: Welcome!", "Piotr Nowak: Good luck"), comments(details));

        AutoCompleteTextView input = (AutoCompleteTextView) details.findViewById(R.id.comment_edittext);
        input.setText("Thanks @Ann");
        input.setSelection(input.length());
        // With the cursor after the partial mention, exactly one user is suggested, and the first
        // popup item is picked.
        AppRun.waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() == 1);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        details.findViewById(R.id.comment_emoji_button).performClick();
        settle();
        // The first sticker of the emoji panel adds ":)" to the text, as the stored comment shows.
        details.findViewById(R.id.stickers_tabview).findViewById(R.id.sticker_image_view).performClick();
        details.findViewById(R.id.comment_send_button).performClick();

        AppRun.waitFor(() -> db().commentsOf(2).size() == 3);
        // The stored form writes the mention as a bracketed name and user id, while the screen
        // shows only the name. The mention notifies user 2, and the count becomes 3.
        assertEquals("Thanks @[Ann Lee:2] :)", db().commentsOf(2).get(2).text);
        assertEquals(Arrays.asList(2, "post.comment.mention"), Arrays.asList(lastNotification().userId, lastNotification().type));
        assertEquals("Jan Kowalski: Thanks @Ann Lee :)", comments(details).get(2));
        assertEquals("3", header(details).get(2));

        RecyclerView commentList = (RecyclerView) details.findViewById(R.id.comments_container);
        commentList.scrollToPosition(1);
        settle();
        // Tapping the first comment's author name opens that user's profile.
        commentList.getLayoutManager().findViewByPosition(1).findViewById(R.id.comment_user_name).performClick();
        assertEquals(ProfileActivity.class.getName() + " user_id=2", nextStart());

        back();
        // back() carries the new comment count to the feed row.
        assertEquals("3", footer(row(list, "First day with the app.")).get(2));
    }

    @Test
    public void aCommentOnASharedPostGoesToThatPostsRowNotToTheShare() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        openSharedPost(list, "Nice photo");
        ((EditText) details.findViewById(R.id.comment_edittext)).setText("Lovely green");
        details.findViewById(R.id.comment_send_button).performClick();
        // A comment sent from a share's details lands on post 4, the shared post, which now has
        // two comments. The share row's comment count stays at 0.
        AppRun.waitFor(() -> db().commentsOf(4).size() == 2);
        back();

        assertEquals("0", footer(row(list, "Nice photo")).get(2));
        // Reopening the same details lists both comments of the shared post.
        assertEquals(Arrays.asList("Jan Kowalski: Great colour", "Jan Kowalski: Lovely green"),
                comments(openSharedPost(list, "Nice photo")));
    }

    @Test
    public void aShareWithATextIsStoredAndShowsInTheFeedAsAShareOfThatPost() throws Exception {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        // The share button opens the share screen, itself a FeedDetailsActivity. Its first two
        // texts are its title and the sharer's name.
        row(list, "Back from the mountains.").itemView.findViewById(R.id.feed_item_shares_button).performClick();
        FeedDetailsActivity share = (FeedDetailsActivity) AppRun.openNext();
        settle();
        assertEquals(Arrays.asList("Share", "Jan Kowalski"), AppRun.visibleTexts(share.getWindow().getDecorView()).subList(0, 2));
        ((EditText) share.findViewById(R.id.share_text)).setText("Great trip, Piotr!");
        share.findViewById(R.id.share_button).performClick();
        AppRun.waitFor(share::isFinishing);

        Db.Post post = lastPost();
        // postId 13 is the id of the shared post, so the new share points at it.
        assertEquals(Arrays.asList(1, "share", "Great trip, Piotr!", 13), Arrays.asList(post.ownerId, post.postType, post.content, post.postId));
        pull();
        AppRun.waitFor(() -> rowText(feed().getChildAt(0)).equals("Great trip, Piotr!"));
        View top = feed().getChildAt(0);
        assertTrue(feed().getChildViewHolder(top) instanceof ShareViewHolder);
        // Dropping the "ago" times leaves the share's owner and text, followed by the shared
        // post's owner and text.
        assertEquals(Arrays.asList("Jan Kowalski", "Great trip, Piotr!", "Piotr Nowak", "Back from the mountains."),
                AppRun.visibleTexts(top).subList(0, 6).stream().filter(t -> !t.endsWith("ago")).collect(Collectors.toList()));
    }

    @Test
    public void theToolbarSearchFindsUsersFromThreeLettersAndAPickOpensTheProfile() throws InterruptedException {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        feed();
        // the screen in front has the window focus, which the suggestions need to show
        tabs.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        tabs.findViewById(R.id.search_button).performClick();
        settle();
        AutoCompleteTextView search = (AutoCompleteTextView) ((ViewGroup) tabs.findViewById(R.id.search_autocomplete)).getChildAt(0);
        // Two letters give no suggestions, even after half a second of real time and further
        // settling.
        search.setText("an");
        settle();
        Thread.sleep(500);
        settle();
        assertEquals(0, search.getAdapter().getCount());

        // The third letter brings one user, shown by name; picking it opens that user's profile.
        search.setText("ann");
        settle();
        AppRun.waitFor(() -> search.getAdapter().getCount() > 0);
        assertEquals(1, search.getAdapter().getCount());
        assertEquals(Arrays.asList("Ann Lee"), AppRun.visibleTexts(search.getAdapter().getView(0, null, (ViewGroup) search.getParent())));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        assertEquals(ProfileActivity.class.getName() + " user_id=2", nextStart());
    }

    @Test
    public void aCardPostTapOpensTheCardBrowserAndAnOwnerTapOpensTheProfile() {
        tabs = AppRun.signIn("jan@example.com", "secret1");
        RecyclerView list = feed();
        BookViewHolder card = (BookViewHolder) row(list, "All about Ann");
        // The card cover opens the card browser for card 1, and the owner name opens the profile
        // of user 2.
        card.bookCover.performClick();
        assertEquals(CardBrowserActivity.class.getName() + " card_id=1", nextStart());
        card.ownerName.performClick();
        assertEquals(ProfileActivity.class.getName() + " user_id=2", nextStart());
    }
}
