package com.tordevel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tordevel.view.basetabs.BaseTabsActivity;
import com.tordevel.view.menuoptions.OptionsActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps through the card screens shared by the card tests. */
final class CardSteps {
    private CardSteps() {
    }

    /** Like AppRun.waitFor, but lets the main looper's clock run, for screens that poll or delay. */
    static void until(Callable<Boolean> condition) {
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static boolean shows(Activity screen, String text) {
        return AppRun.visibleTexts(root(screen)).contains(text);
    }

    /** Clicks the innermost clickable view that shows the text. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + AppRun.visibleTexts(root));
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), text);
                if (inner != null) return inner;
            }
        }
        return view.hasOnClickListeners() && AppRun.visibleTexts(view).contains(text) ? view : null;
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    static void deliverResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Menu tab, then "Cards". */
    static OptionsActivity openCards(BaseTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.hamburger_upper_listview) != null);
        AppRun.tapRow((ListView) tabs.findViewById(R.id.hamburger_upper_listview), tabs.getString(R.string.books));
        return (OptionsActivity) AppRun.openNext();
    }

    /** The card list of a page of the cards screen, once its first page has loaded. */
    static RecyclerView cardList(Activity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.cards_viewpager);
        AppRun.waitFor(() -> pager.getChildCount() > page
                && ((SuperRecyclerView) pager.getChildAt(page).findViewById(R.id.card_list_holder)).getAdapter() != null);
        return ((SuperRecyclerView) pager.getChildAt(page).findViewById(R.id.card_list_holder)).getRecyclerView();
    }

    static Dialog statusDialog(FragmentActivity host) {
        AppRun.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("status_dialog_fragment") != null);
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("status_dialog_fragment")).getDialog();
    }

    /** On the add-card step of the status dialog: types the name and taps OK. */
    static void nameCard(Dialog dialog, String name) {
        AppRun.waitFor(() -> dialog.findViewById(R.id.book_text_input_layout) != null && dialog.findViewById(R.id.book_text_input_layout).isShown());
        ((TextInputLayout) dialog.findViewById(R.id.book_text_input_layout)).getEditText().setText(name);
        dialog.findViewById(R.id.add_status_button_ok).performClick();
    }

    /** The feed's add button, "Add a card", a name, Public: the theme chooser. */
    static Activity startCard(BaseTabsActivity tabs, String name) {
        AppRun.waitFor(() -> tabs.findViewById(R.id.fab) != null);
        tabs.findViewById(R.id.fab).performClick();
        Dialog dialog = statusDialog(tabs);
        AppRun.waitFor(() -> dialog.findViewById(R.id.status_add_book_button) != null);
        dialog.findViewById(R.id.status_add_book_button).performClick();
        nameCard(dialog, name);
        AppRun.waitFor(() -> dialog.findViewById(R.id.status_add_public_book_button).isShown());
        dialog.findViewById(R.id.status_add_public_book_button).performClick();
        Activity themes = AppRun.openNext();
        until(() -> shows(themes, "Classic"));
        return themes;
    }

    /** Theme group "Classic", its first cover, OK: the card creator. Returns {covers, creator}. */
    static Activity[] classicCover(Activity themes) {
        tapText(root(themes), "Classic");
        Activity covers = AppRun.openNext();
        covers.findViewById(R.id.cover_chooser_ok_button).performClick();
        Activity creator = AppRun.openNext();
        until(() -> shows(creator, "About you"));
        return new Activity[] {covers, creator};
    }

    /** Adds the first n questions of a question group, one pick at a time. */
    static void addClosed(Activity creator, String group, int n) {
        for (int i = 0; i < n; i++) {
            tapText(root(creator), group);
            ListView rows = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            AppRun.waitFor(() -> true);
        }
    }

    static void addOpen(Activity creator, String question) {
        tapText(root(creator), creator.getString(R.string.open_question));
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(question);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.waitFor(() -> true);
    }

    /** Publishes and waits until the creator closes. */
    static void publish(Activity creator) {
        creator.findViewById(R.id.question_groups_chooser_publish_button).performClick();
        AppRun.waitFor(creator::isFinishing);
    }

    /** A card named name, with five questions of "About you", published from the feed; returns the friend picker. */
    static Activity publishedCard(BaseTabsActivity tabs, String name) {
        Activity creator = classicCover(startCard(tabs, name))[1];
        addClosed(creator, "About you", 5);
        publish(creator);
        return AppRun.openNext();
    }
}
