/*
 * Builds a tab strip from four parallel arrays, one entry per tab position. Selecting a tab goes
 * through showTab, which swaps fragments in one container. Fragments are found by tag in the
 * fragment manager and only detached when hidden, so each is created the first time it is shown
 * and then reused. A badge is fixed to each tab's text when the tabs are built, and callers set
 * its count by tab tag through updateBadge.
 */
package com.tordevel.view.basetabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tordevel.R;
import com.tordevel.view.SavedCardFragmentActivity;
import com.tordevel.view.hamburger.HamburgerFragment;
import com.tordevel.view.newsfeed.NewsFeedFragment;

import java.util.HashMap;

/**
 * The main screen after sign-in: the news feed, notifications, messages and the menu as tabs.
 * Each tab brings its own toolbar; a tab's fragment is kept while another tab shows.
 */
public class BaseTabsActivity extends SavedCardFragmentActivity {
    public static final String TAB_NEWS = "BaseTabNews";
    public static final String TAB_NOTIFICATIONS = "BaseTabNotifications";
    public static final String TAB_MESSAGES = "BaseTabMessages";
    public static final String TAB_MENU = "BaseTabMenu";

    /**
     * Index i of TAGS, FRAGMENTS, ICONS and TITLES describes the same tab, and a tab's position
     * equals that index, so the four arrays must keep the same length and order.
     */
    private static final String[] TAGS = {TAB_NEWS, TAB_NOTIFICATIONS, TAB_MESSAGES, TAB_MENU};
    private static final Class<?>[] FRAGMENTS = {NewsFeedFragment.class, NotificationTab.class, MessagesTab.class, HamburgerFragment.class};
    private static final int[] ICONS = {R.drawable.ic_tab_news, R.drawable.ic_tab_notifications, R.drawable.ic_tab_messages, R.drawable.ic_tab_menu};
    private static final int[] TITLES = {R.string.news_tab, R.string.notifications, R.string.messages, R.string.menu};

    /**
     * Filled once in onCreate and keyed by tab tag.
     */
    private final HashMap<String, BadgeView> _badges = new HashMap<>();

    public BaseTabsActivity() {
        super(R.layout.activity_base_tabs, 0, R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.base_tabs);
        for (int i = 0; i < TAGS.length; i++) {
            View indicator = LayoutInflater.from(this).inflate(R.layout.tabs_icon, tabLayout, false);
            ((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(ICONS[i]);
            ((TextView) indicator.findViewById(R.id.tab_text)).setText(TITLES[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(indicator).setTag(TAGS[i]));
            // The badge is anchored on the tab's text view inside the custom indicator.
            _badges.put(TAGS[i], new BadgeView(this, indicator.findViewById(R.id.tab_text)));
        }
        // Only a change of selection swaps content; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout selects the first added tab before this listener exists, so no callback fires
        // for it and the starting tab has to be shown here.
        showTab(tabLayout.getSelectedTabPosition());
    }

    /**
     * Attaches the tab's fragment, creating it the first time, and detaches the others.
     */
    private void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // Lookup by tag also finds fragments the manager restored after recreation, so they
            // are reattached rather than added twice.
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == position && fragment == null) {
                // On the first call, position 0 has no fragment yet, so a NewsFeedFragment is
                // added under TAB_NEWS; the other tags find nothing and are skipped.
                transaction.add(R.id.base_tabs_content, Fragment.instantiate(this, FRAGMENTS[i].getName()), TAGS[i]);
            } else if (i == position) {
                transaction.attach(fragment);
            } else if (fragment != null) {
                // Detaching keeps the fragment instance in the manager, which is how a tab keeps
                // its fragment while another tab shows.
                transaction.detach(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Shows the count on the tab's badge; a count of 0 hides it.
     */
    public void updateBadge(String tag, int count, long timestamp) {
        // An unknown tag finds no badge and the call does nothing.
        BadgeView badge = _badges.get(tag);
        if (badge != null) {
            badge.setText(String.valueOf(count));
            // A count of 3 shows "3"; a count of 0 or below hides the badge.
            if (count > 0) {
                badge.show();
            } else {
                badge.hide();
            }
        }
    }
}
