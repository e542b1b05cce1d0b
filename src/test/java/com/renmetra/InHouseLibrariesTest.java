/*
 * Exercises the in-house view libraries under Robolectric against a plain activity. The tests
 * cover the rich text view's mention, sticker and emoticon spans, relative time formatting, the
 * comments panel, the autocomplete field's selection, and mention suggestions that turn into tags.
 * Before each test, setUp gives the static text view and cache managers one emoticon and one
 * sticker whose images cannot be downloaded, plus an empty emoji cache; a test that needs other
 * content replaces them first. Several tests idle the main looper, and some also sleep, because
 * downloads and list filtering finish on other threads and reach the views through posted
 * messages.
 */
package com.renmetra;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.FrameLayout;

import com.renmetra.dateutils.DateTimeFormatter;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;
import com.renmetra.restautocompleteedittext.RestAutocompleteEditText;
import com.renmetra.view.commentsview.R;
import com.renmetra.view.commentsview.CommentsView;
import com.renmetra.view.commentsview.OnSendCommentClickListener;
import com.renmetra.view.commentsview.model.Comment;
import com.renmetra.view.commentsview.model.UserData;
import com.renmetra.view.imagetabbedview.CacheManager;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModel;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelGroupItem;
import com.renmetra.view.imagetabbedview.viewmodel.ViewModelItem;
import com.renmetra.view.suggestionsedittext.ISuggestionsCallback;
import com.renmetra.view.suggestionsedittext.ISuggestionsInteractor;
import com.renmetra.view.suggestionsedittext.SuggestionEditText;
import com.renmetra.view.suggestionsedittext.SuggestionsManager;
import com.renmetra.view.suggestionsedittext.model.Suggestion;
import com.renmetra.whallatextview.UserMentionClickListener;
import com.renmetra.whallatextview.WhallaTextView;
import com.renmetra.whallatextview.WhallaTextViewManager;
import com.renmetra.whallatextview.models.EmoticonsHolder;
import com.tordevel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InHouseLibrariesTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Marks the window as focused, because AutoCompleteTextView shows its drop-down only while
        // both the view and its window have focus.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        WhallaTextViewManager.init(activity.getApplicationContext());
        CacheManager.init(activity.getApplicationContext());
        // These are set through static calls, so they are reset before every test to undo changes
        // such as the extra emoticon and sticker that the download test installs.
        WhallaTextViewManager.setEmoticons(holder(":)", "http://127.0.0.1:1/smile.png"));
        WhallaTextViewManager.setStickers(holder("[sticker:cat]", "http://127.0.0.1:1/cat.png"));
        CacheManager.setContent(new ViewModel(new ArrayList<ViewModelGroupItem>()));
    }

    /**
     * Pairs one code with one image address; the lists are mutable ArrayLists, so a test can
     * append more pairs, as the download test does.
     */
    private static EmoticonsHolder holder(String code, String url) {
        EmoticonsHolder holder = new EmoticonsHolder();
        holder.setEmotIconList(new ArrayList<>(Collections.singletonList(code)));
        holder.setUrlsList(new ArrayList<>(Collections.singletonList(url)));
        return holder;
    }

    @Test
    public void richTextShowsMentionsStickersAndEmoticons() {
        // A one-element array lets the anonymous listener pass the clicked id back to the test.
        final String[] clicked = new String[1];
        WhallaTextViewManager.setUserMentionClickListener(new UserMentionClickListener() {
            @Override
            public void onUserMentionClick(android.content.Context c, String userId) {
                clicked[0] = userId;
            }
        });
        WhallaTextView view = new WhallaTextView(activity);

        // The markup @[name:id] is displayed as @name and carries one clickable span; clicking
        // that span reports the id, here "12".
        view.setText("hi @[Ann Lee:12]");
        assertEquals("hi @Ann Lee", view.getText().toString());
        ClickableSpan[] mentions = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        assertEquals(1, mentions.length);
        mentions[0].onClick(view);
        assertEquals("12", clicked[0]);

        view.setText("[sticker:cat]");
        ImageSpan[] sticker = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
        assertEquals(1, sticker.length);

        view.setText("nice :) day");
        Spanned emoticons = (Spanned) view.getText();
        ImageSpan[] emoticon = emoticons.getSpans(0, emoticons.length(), ImageSpan.class);
        assertEquals(1, emoticon.length);
        // In "nice :) day" the emoticon begins after the five characters "nice ", so its image
        // span starts at index 5.
        assertEquals(5, emoticons.getSpanStart(emoticon[0]));

        // an unfinished mention followed by a long word is shown at once
        long start = System.nanoTime();
        // An unclosed mention must be shown exactly as typed, and the two-second bound fails the
        // test if parsing such text takes longer.
        view.setText("see @[abcdefghijklmnopqrstuvwxyzab");
        assertEquals("see @[abcdefghijklmnopqrstuvwxyzab", view.getText().toString());
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
    }

    /** Lets Picasso's downloads finish and reach the main thread. */
    private static void settle() throws InterruptedException {
        // Each round advances the main looper clock by 100 ms and sleeps 25 ms of real time, which
        // gives about one real second in all for downloads to finish and post their results.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /**
     * Native graphics mode keeps real pixels in the decoded bitmap, so the colour check can read
     * them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewTextIsLeftAloneByTheDownloadsOfTheTextBefore() throws Exception {
        File png = new File("stubs/server/images/red.png");
        EmoticonsHolder emoticons = holder(":)", "http://127.0.0.1:1/smile.png");
        emoticons.getEmotIconList().add(":(");
        emoticons.getUrlsList().add(Uri.fromFile(png).toString());
        WhallaTextViewManager.setEmoticons(emoticons);
        WhallaTextViewManager.setStickers(holder("[sticker:red]", Uri.fromFile(png).toString()));
        WhallaTextView view = new WhallaTextView(activity);

        // the smile's download fails, the frown's arrives
        view.setText("a :)");
        // The first text's emoticon download cannot succeed; settling lets it fail before the text
        // changes.
        settle();
        view.setText("b :(");
        settle();
        // Only the second text's span should remain, and its drawable must hold the pixel of the
        // local file rather than a late result from the earlier text.
        ImageSpan[] frown = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
        assertEquals(Color.rgb(0xdc, 0x32, 0x32), ((BitmapDrawable) frown[0].getDrawable()).getBitmap().getPixel(0, 0));

        view.setText("[sticker:red]");
        // The sticker text is replaced before its image can load; after settling, the view must
        // still show only "hello", so a late sticker download must not write over the newer text.
        view.setText("hello");
        settle();
        assertEquals("hello", view.getText().toString());
    }

    @Test
    public void relativeTimeUsesThePlurals() {
        // Each offset lies just past a whole unit: five minutes plus one second gives "5 minutes
        // ago", 61 minutes gives the singular "1 hour ago", and three days plus one second gives
        // "3 days ago".
        long now = System.currentTimeMillis();
        assertEquals("5 minutes ago", DateTimeFormatter.getTimeAgo(activity, new Date(now - 5 * 60_000L - 1000)));
        assertEquals("1 hour ago", DateTimeFormatter.getTimeAgo(activity, new Date(now - 61 * 60_000L)));
        assertEquals("3 days ago", DateTimeFormatter.getTimeAgo(activity, new Date(now - 3 * 24 * 3600_000L - 1000)));
    }

    @Test
    public void commentsPanelShowsCommentsAndAddsASentOne() {
        UserData me = new UserData();
        me.setUserId("1");
        me.setUserName("Jan Kowalski");
        me.setAvatar("");
        // Two top-level comments, the first holding one reply; the adapter counts only the top
        // level (2), yet the reply's text must still appear on screen.
        List<Comment> comments = new ArrayList<>(Arrays.asList(comment("Ann Lee", "first"), comment("Piotr Nowak", "second")));
        comments.get(0).setInternalComments(new ArrayList<>(Collections.singletonList(comment("Ewa Zych", "a reply"))));
        // One emoji group with one item, so the emoji panel has an image view for the test to
        // click.
        CacheManager.setContent(new ViewModel(Collections.singletonList(new ViewModelGroupItem(
                Collections.singletonList(new ViewModelItem("http://127.0.0.1:1/smile.png", ":)")), true))));
        CommentsView view = new CommentsView(activity, null, me, comments, null);
        FrameLayout root = new FrameLayout(activity);
        // Attaching the view to a window lets the list lay out its rows, which visibleTexts then
        // reads.
        activity.setContentView(root);
        root.addView(view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        android.support.v7.widget.RecyclerView list = view.findViewById(R.id.comments_container);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppRun.visibleTexts(list).contains("a reply"));
        final List<Integer> inserted = new ArrayList<>();
        // Records where each insertion lands, so the test can check that a sent comment is
        // appended after the two existing ones, at position 2.
        list.getAdapter().registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        // with no send listener an emoji is not sent
        view.findViewById(R.id.comment_emoji_button).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With no send listener set, clicking the sticker must not add a comment, so the count
        // stays 2.
        view.findViewById(R.id.stickers_tabview).findViewById(R.id.sticker_image_view).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        final List<Comment> sent = new ArrayList<>();
        view.setOnSendButtonClickListener(new OnSendCommentClickListener() {
            @Override
            public void onSendButtonClicked(Comment comment) {
                sent.add(comment);
            }
        });

        ((SuggestionEditText) view.findViewById(R.id.comment_edittext)).setText("hello");
        // The listener receives one comment carrying the typed text, and the list grows from 2 to
        // 3 through a single insert at position 2.
        view.findViewById(R.id.comment_send_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0).getContent());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(2), inserted);
    }

    @Test
    public void aPickedElementStaysSelectedOnlyWhileTheFieldShowsItsName() {
        RestAutocompleteEditText field = new RestAutocompleteEditText(activity);
        activity.setContentView(field);
        // The field wraps an AutoCompleteTextView as its first child, and the test types into that
        // child.
        AutoCompleteTextView input = (AutoCompleteTextView) field.getChildAt(0);
        IAutocompleteElement ann = new IAutocompleteElement() {
            public String getId() { return "12"; }
            public String getDisplayName() { return "Ann Lee"; }
            public String getThumbnailUrl() { return null; }
        };
        // the drop-down list writes the name before it reports the pick
        input.setText("Ann Lee");
        // The name is already in the field when the pick is reported, so the selection matches the
        // text and is kept.
        field.setSelectedElement(ann);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(ann, field.getSelectedElement());

        // An edit that makes the text differ from the picked name clears the selection.
        input.append("x");
        assertNull(field.getSelectedElement());
    }

    private static Comment comment(String name, String text) {
        Comment comment = new Comment();
        comment.setUserName(name);
        comment.setContent(text);
        comment.setAvatar("");
        comment.setCreationTime("1 minute ago");
        return comment;
    }

    @Test
    public void mentionSuggestionBecomesATag() throws Exception {
        final List<String> queries = new ArrayList<>();
        // The interactor records every query it is asked and answers synchronously with the same
        // two suggestions each time.
        SuggestionsManager.getInstance().setInteractor(new ISuggestionsInteractor() {
            @Override
            public void getSuggestions(String query, ISuggestionsCallback callback) {
                queries.add(query);
                // the drop-down list shows only the names that match the query
                callback.onSuggestionsLoaded(Arrays.asList(suggestion("Piotr Nowak", "7"), suggestion("Ann Lee", "12")));
            }
        });
        SuggestionEditText edit = new SuggestionEditText(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(edit);
        // Focus is required for the drop-down to show once filtering completes.
        edit.requestFocus();

        edit.setText("hi @A");
        edit.setSelection(5);
        edit.getText().insert(5, "n");
        // With the cursor at index 5, inserting "n" after "hi @A" makes the query the text after
        // the @, which is "An".
        assertEquals("An", queries.get(queries.size() - 1));
        // the drop-down list filters on its own thread
        for (int i = 0; i < 100 && !edit.isPopupShowing(); i++) {
            // Polls up to 100 times, about 20 ms apart, until the background filter's result opens
            // the popup.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(edit.isPopupShowing());
        ShadowLooper.idleMainLooper();
        // the user taps the first row of the drop-down list
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        // The popup is private in AutoCompleteTextView, so reflection reaches it to click row 0,
        // the single suggestion that matches "An".
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(edit)).performItemClick(0);

        // Picking the suggestion replaces "@An" with tag markup holding the chosen name and id.
        assertEquals("hi @[Ann Lee:12]", edit.getSuggestionText());

        SuggestionEditText another = new SuggestionEditText(activity);
        // Two tags whose names share a prefix must round-trip intact, each keeping its own id.
        another.setSuggestionText("@[Ann:3] and @[Ann Lee:12]");
        assertEquals("@[Ann:3] and @[Ann Lee:12]", another.getSuggestionText());
    }

    private static Suggestion suggestion(String name, String id) {
        Suggestion suggestion = new Suggestion();
        suggestion.setUserName(name);
        suggestion.setId(id);
        return suggestion;
    }
}
