/*
 * Hosts a tabbed pager of card lists for one user, configured entirely through fragment arguments.
 * onCreateView inflates the layout, then either wires an autocomplete card search into the toolbar
 * or hides the toolbar, and then builds the pager and tab strip. The pager adapter receives the
 * single-tab flag and a user id parsed from the "userId" argument, which falls back to the
 * logged-in user's id. Picking a search suggestion clears the search input and opens the card
 * browser for that card's id.
 */
package com.tordevel.view.card.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.data.interactors.card.model.CardList;
import com.tordevel.model.UserData;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.toolbarautocomplete.AutocompleteAdapter;
import com.tordevel.view.toolbarautocomplete.CardSearchAutocompleteDataSource;
import com.tordevel.view.toolbarautocomplete.ToolbarSearch;
import com.tordevel.view.toolbarautocomplete.ToolbarSearchAutocompleteContent;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;
import com.renmetra.restautocompleteedittext.RestAutocompleteEditText;

public class CardsListFragment extends Fragment {


    /**
     * Argument key for a boolean; when it is absent, or there are no arguments at all,
     * SHOW_TOOLBAR_BY_DEFAULT applies and the toolbar is shown.
     */
    public static final String EXTRA_SHOW_TOOLBAR = "show_toolbar";
    public static final boolean SHOW_TOOLBAR_BY_DEFAULT = true;
    /**
     * Argument key for a boolean; true cuts the pager down to one page and hides the tab strip.
     */
    public static final String EXTRA_SINGLE_TAB_MODE = "single_tab_mode";
    public static final boolean SINGLE_TAB_MODE_BY_DEFAULT = false;

    private PagerAdapter _adapter;
    private ViewPager _pager;
    private TabLayout _tabLayout;
    /**
     * Assigned only when the toolbar is built, and autocomplete clicks, the only place it is read,
     * can only occur in that case.
     */
    private ToolbarSearch.ToolbarSearchContent _content;

    private RestAutocompleteEditText.OnItemClickListener _onItemClickListener = new RestAutocompleteEditText.OnItemClickListener() {
        @Override
        public void onAutocompleteItemClick(IAutocompleteElement autocompleteElement) {
            _content.clearInputText();
            // The input is cleared before the card screen opens, so the search field is empty on
            // return.
            openCardScreen(autocompleteElement.getId());
        }
    };

    private void openCardScreen(String cardId){
        Intent i = new Intent(getActivity(), CardBrowserActivity.class);
        // This is the same "card_id" extra key that CardsTabView uses to open the browser from a
        // list row.
        i.putExtra("card_id", cardId);
        startActivity(i);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cards_tab, container, false);

        initToolbar(view);

        init(view);

        // The fragment is not retained across configuration changes, so it and its pager are
        // rebuilt along with the activity.
        setRetainInstance(false);

        return view;
    }

    private void initToolbar(View view) {
        if (showToolbar()) {
            buildToolbar(view);
        } else {
            hideToolbar(view);
        }
    }

    private void init(View view) {
        initFields(view);

        initViewPager();
        initCustomTabViews();
    }

    private boolean showToolbar() {
        // getArguments is null when the fragment was created without a bundle, so the default is
        // returned instead of reading from it.
        return getArguments() != null ? getArguments().getBoolean(EXTRA_SHOW_TOOLBAR, SHOW_TOOLBAR_BY_DEFAULT) : SHOW_TOOLBAR_BY_DEFAULT;
    }

    private void buildToolbar(View view) {
        Toolbar cardsToolbar = (Toolbar) view.findViewById(R.id.toolbar_newsfeed);
        // A layout without this toolbar skips search setup, and _content stays null.
        if (cardsToolbar != null) {
            cardsToolbar.setTitle(getResources().getString(R.string.books_tab));

            RestSearchDataSource<IAutocompleteElement, CardList> restDataSource = new CardSearchAutocompleteDataSource();
            AutocompleteAdapter adapter = new AutocompleteAdapter<>(
                    restDataSource, getActivity());

            _content = new ToolbarSearchAutocompleteContent(getActivity().getLayoutInflater(), _onItemClickListener, adapter);
            new ToolbarSearch(cardsToolbar, _content);
        }
    }

    private void hideToolbar(View view) {
        Toolbar cardsToolbar = (Toolbar) view.findViewById(R.id.toolbar_newsfeed);
        cardsToolbar.setVisibility(View.GONE);
    }


    private void initFields(View view) {
        _pager = (ViewPager) view.findViewById(R.id.cards_viewpager);
        // The adapter must exist before initViewPager sets it, and its page count decides how many
        // tabs setupWithViewPager creates.
        _adapter = new CardsListPageAdapter(isSingleTabMode(), getUserId());
        _tabLayout = (TabLayout) view.findViewById(R.id.cards_tabs);
    }

    private void initViewPager() {
        _pager.setAdapter(_adapter);
        // setupWithViewPager creates one tab per adapter page, so custom tab views can only be
        // attached after this call.
        _tabLayout.setupWithViewPager(_pager);
    }

    private void initCustomTabViews() {
        // Custom views target tabs 0 and 1, which exist only when the adapter has two pages. In
        // single-tab mode there is one page, so the strip is hidden instead.
        if (!isSingleTabMode()) {
            buildTabs();
        } else {
            hideTabs();
        }
    }

    private void buildTabs() {
        View myBooksTab = getCustomTabView(R.drawable.tab_image_my_books, R.string.my_cards_button);
        View observedBooksTab = getCustomTabView(R.drawable.tab_image_observed_books, R.string.watched_cards_button);
        setCustomViewForTab(0, myBooksTab);
        setCustomViewForTab(1, observedBooksTab);
        // Marks the first tab's custom view as selected directly, so selector-based icons and text
        // in that view show the selected state from the start.
        selectTab(0);
    }

    private void hideTabs() {
        _tabLayout.setVisibility(View.GONE);
    }

    private View getCustomTabView(@DrawableRes int tabImageResource, @StringRes int tabTitleResource) {
        // Inflated with a null parent because TabLayout attaches the view once it becomes the
        // tab's custom view.
        View customTabView = LayoutInflater.from(getActivity()).inflate(R.layout.tablayout_books, null);
        ((ImageView) customTabView.findViewById(R.id.tab_icon)).setImageResource(tabImageResource);
        ((TextView) customTabView.findViewById(R.id.tab_text)).setText(tabTitleResource);
        return customTabView;
    }

    private void setCustomViewForTab(int tabIndex, View customView) {
        // getTabAt returns null for an index with no tab, so this relies on the caller passing
        // only 0 or 1 in two-page mode.
        _tabLayout.getTabAt(tabIndex).setCustomView(customView);
    }

    private void selectTab(int tabIndex) {
        _tabLayout.getTabAt(tabIndex).getCustomView().setSelected(true);
    }

    private boolean isSingleTabMode() {
        return getArguments() != null ? getArguments().getBoolean(EXTRA_SINGLE_TAB_MODE, SINGLE_TAB_MODE_BY_DEFAULT) : SINGLE_TAB_MODE_BY_DEFAULT;
    }

    /**
     * For example, "userId" = "42" yields 42, while "abc" makes parseInt throw and the fallback is
     * used. A missing key makes getString return null, parseInt(null) throws
     * NumberFormatException, and the fallback applies again.
     */
    private int getUserId() {
        int userId;
        if (getArguments() != null) {
            try {
                userId = getUserIdFromBundle();
            } catch (Exception e) {
                userId = getDefaultUserId();
            }
        } else {
            userId = getDefaultUserId();
        }
        return userId;
    }

    private int getUserIdFromBundle() {
        int userId;
        String userIdString = getArguments().getString("userId");
        userId = Integer.parseInt(userIdString);
        return userId;
    }

    private int getDefaultUserId() {
        int userId;
        // The fallback is the id held by the UserData singleton, the same value
        // CardsListPageAdapter compares against to decide whether the first page is editable.
        UserData userData = UserData.getInstance();
        userId = userData.id;
        return userId;
    }
}
