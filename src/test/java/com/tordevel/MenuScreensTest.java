/*
 * Robolectric tests that start from the menu on the tab at index 3, with TabHostShadow installed
 * for every test. They check the intent that each entry starts, and some tests then open those
 * screens directly with AppRun.open. openMenu signs in and waits for the lower list. tap clicks a
 * row by label and pops the next intent recorded on the application, which assertOptions and
 * assertPage check for class and extras. Other tests cover the sentence editor, the shop, the
 * add-email screen, the debug log and the full-screen image, each checked against the stub
 * server's Db or the shared preferences.
 */
package com.tordevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordevel.proxy.SqlProxy;
import com.tordevel.view.AddEmailActivity;
import com.tordevel.view.DebugLogActivity;
import com.tordevel.view.FullScreenImageActivity;
import com.tordevel.view.SetSentenceActivity;
import com.tordevel.view.UserGalleryActivity;
import com.tordevel.view.WebPageActivity;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.menuoptions.OptionsActivity;
import com.tordevel.view.menuoptions.OptionsActivityMode;
import com.tordevel.view.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class MenuScreensTest extends AppRun {

    /**
     * The wait is for the lower list, on the assumption that the upper list is ready too once the
     * lower one exists.
     */
    static BaseTabsActivity openMenu(String email, String password) {
        BaseTabsActivity tabs = AppRun.signIn(email, password);
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.hamburger_lower_listview) != null);
        return tabs;
    }

    /** Taps a menu entry and returns what it asked to start. */
    static Intent tap(Activity tabs, int list, int label) {
        // Robolectric returns null here when the tap started no activity, as for the version and
        // tutorial entries, whose results are ignored.
        AppRun.tapRow((ListView) tabs.findViewById(list), tabs.getString(label));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Every options screen gets its mode as a serializable extra and the signed-in user id as the
     * string "1".
     */
    private static void assertOptions(Intent intent, OptionsActivityMode mode) {
        assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getSerializableExtra("mode"));
        assertEquals("1", intent.getStringExtra("userId"));
    }

    private static void assertPage(Intent intent, String url) {
        assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void everyEntryOpensItsScreen() {
        BaseTabsActivity tabs = openMenu("jan@example.com", "secret1");
        // The profile header is not a list row, so it is clicked directly. Its intent uses the key
        // user_id, while the options screens use userId.
        tabs.findViewById(R.id.profile_details_container).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("user_id"));

        assertOptions(tap(tabs, R.id.hamburger_upper_listview, R.string.books), OptionsActivityMode.BOOKS);
        assertOptions(tap(tabs, R.id.hamburger_upper_listview, R.string.friends), OptionsActivityMode.FRIENDS);
        assertOptions(tap(tabs, R.id.hamburger_upper_listview, R.string.shop), OptionsActivityMode.SHOP);
        Intent photos = tap(tabs, R.id.hamburger_upper_listview, R.string.photos);
        assertEquals(UserGalleryActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1", photos.getStringExtra("userId"));

        // The intent URLs keep a literal %s. Help and contact support share one page. Opening the
        // terms page shows the placeholder filled with en before the WebView loads it.
        String pages = "https://savedcard.example/static/%s/";
        assertPage(tap(tabs, R.id.hamburger_lower_listview, R.string.help), pages + "help.html");
        assertPage(tap(tabs, R.id.hamburger_lower_listview, R.string.contact_support), pages + "help.html");
        assertPage(tap(tabs, R.id.hamburger_lower_listview, R.string.privacy_policy), pages + "privacy.html");
        Intent terms = tap(tabs, R.id.hamburger_lower_listview, R.string.terms);
        assertPage(terms, pages + "rules.html");
        WebPageActivity page = AppRun.open(WebPageActivity.class, terms);
        assertEquals("https://savedcard.example/static/en/rules.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Version starts nothing. It shows a dialog holding the version string instead.
        tap(tabs, R.id.hamburger_lower_listview, R.string.version);
        assertEquals("1.0", AppRun.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // The flag is cleared first, so reading true afterwards proves that the tutorial entry set
        // it.
        tabs.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("show_tutorial", false).commit();
        tap(tabs, R.id.hamburger_lower_listview, R.string.tutorial);
        assertTrue(tabs.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getBoolean("show_tutorial", false));
    }

    @Test
    public void setSentenceShowsTheSentenceSavesANewOneAndRefusesAnEmptyOne() {
        BaseTabsActivity tabs = openMenu("jan@example.com", "secret1");
        Intent intent = tap(tabs, R.id.hamburger_lower_listview, R.string.set_sentence);
        SetSentenceActivity screen = AppRun.open(SetSentenceActivity.class, intent);
        EditText sentence = screen.findViewById(R.id.sentence);
        // The screen first loads the current sentence from the server.
        AppRun.waitFor(() -> sentence.getText().toString().equals("Coffee first."));

        // An empty sentence is refused at once with a length warning, with no wait for the server.
        sentence.setText("");
        screen.findViewById(R.id.button_send).performClick();
        assertEquals(screen.getString(R.string.status_length_warning), AppRun.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        sentence.setText("Out for a run.");
        screen.findViewById(R.id.button_send).performClick();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);
        assertEquals(screen.getString(R.string.data_created), AppRun.dialogMessage());
        assertEquals("Out for a run.", AppRun.server().db().user(1).sentence);
        // Saving a new sentence leaves exactly two status-changed notifications in the Db.
        assertEquals(2, AppRun.server().db().notifications.stream().filter(n -> n.type.equals("friend.status.changed")).count());
    }

    @Test
    public void theShopListsItsItemsAndABuyThatIsNotPaidUnlocksNothing() {
        BaseTabsActivity tabs = openMenu("jan@example.com", "secret1");
        Activity shop = AppRun.open(OptionsActivity.class, tap(tabs, R.id.hamburger_upper_listview, R.string.shop));
        ListView items = shop.findViewById(R.id.shop_list);
        // The shop must list two items. The first row's visible texts are its title, description,
        // price and buy label, in that order.
        AppRun.waitFor(() -> items.getCount() == 2);
        assertEquals(Arrays.asList("Three card slots", "Publish three more cards.", "0.99 USD", shop.getString(R.string.shop_buy)),
                AppRun.visibleTexts(items.getAdapter().getView(0, null, items)));

        // A buy that the purchase flow reports as unpaid shows a dialog and leaves the slot count
        // at 3, both on the server and in the preferences.
        items.getAdapter().getView(0, null, items).findViewById(R.id.shop_item_buy).performClick();
        assertEquals(shop.getString(R.string.shop_purchase_not_paid), AppRun.dialogMessage());
        assertEquals(3, AppRun.server().db().user(1).slots);
        assertEquals(3, tabs.getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getInt("user_slots", 0));
    }

    @Test
    public void codeFifteenAsksForAnEmailWhichIsSavedAndAnEmptyOneIsRefused() {
        // Selecting the tab at index 1 for this account opens the add-email screen. An empty send
        // leaves it open, while a valid address finishes it with RESULT_OK and saves that address
        // for user 5.
        BaseTabsActivity tabs = AppRun.signIn("olek", "secret5");
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(1).select();
        AddEmailActivity screen = (AddEmailActivity) AppRun.openNext();
        screen.findViewById(R.id.button_send).performClick();
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.invite_email)).setText("olek@example.com");
        screen.findViewById(R.id.button_send).performClick();
        AppRun.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("olek@example.com", AppRun.server().db().user(5).email);
    }

    @Test
    public void theDebugLogAndTheFullScreenImageWorkWhenStarted() {
        AppRun.signIn("jan@example.com", "secret1");
        // A debug entry written through SqlProxy must appear among the visible texts of the debug
        // log screen.
        SqlProxy.getInstance(RuntimeEnvironment.getApplication()).putDebug("notifications checked");
        DebugLogActivity log = AppRun.open(DebugLogActivity.class, new Intent());
        assertTrue(AppRun.visibleTexts(log.findViewById(R.id.debug_list_holder)).contains("notifications checked"));

        // The image URL comes from the stub server. The title goes to the action bar, and the load
        // counts as done when the view holds a RoundedBitmapDrawable.
        Intent intent = new Intent().putExtra("file", AppRun.server().db().imageUrl("yellow.png")).putExtra("title", "Balcony");
        FullScreenImageActivity image = AppRun.open(FullScreenImageActivity.class, intent);
        assertEquals("Balcony", image.getActionBar().getTitle());
        AppRun.waitFor(() -> ((ImageView) image.findViewById(R.id.imgDisplay)).getDrawable() instanceof RoundedBitmapDrawable);
    }
}
