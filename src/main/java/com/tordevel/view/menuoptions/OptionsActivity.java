/*
 * Hosts one options screen whose content depends on the mode passed in the launching intent.
 * onCreate reads the mode, an optional serialized User and a plain user id, then adds the fragment
 * that OptionsFragmentFactory builds for that mode with a bundle carrying the user id. After that
 * it sets up the toolbar. In BOOKS mode the toolbar also holds a card search box; picking a
 * suggestion clears the box and opens CardBrowserActivity for that card. The user fields must be
 * read before initFragment, because getBundleWithUser reads them.
 */
package com.tordevel.view.menuoptions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.tordevel.R;
import com.tordevel.data.interactors.card.model.CardList;
import com.tordevel.data.model.user.User;
import com.tordevel.view.card.browser.CardBrowserActivity;
import com.tordevel.view.toolbarautocomplete.AutocompleteAdapter;
import com.tordevel.view.toolbarautocomplete.CardSearchAutocompleteDataSource;
import com.tordevel.view.toolbarautocomplete.ToolbarSearch;
import com.tordevel.view.toolbarautocomplete.ToolbarSearchAutocompleteContent;
import com.renmetra.datasource.RestSearchDataSource;
import com.renmetra.restautocompleteedittext.IAutocompleteElement;
import com.renmetra.restautocompleteedittext.RestAutocompleteEditText;

public class OptionsActivity extends AppCompatActivity {

    public static final String ARG_MODE = "mode";
    public static final String ARG_USER = "user";
    public static final String ARG_USERID = "userId";
    private static final String TAG_FRAGMENT = "fragment";

    private Toolbar _toolbar;

    private User _userData;
    private String _userId;

    /**
     * Assigned only in BOOKS mode. The listener below reads it, and that listener is attached only
     * to the BOOKS search content, so the field is set before any click can arrive.
     */
    ToolbarSearch.ToolbarSearchContent _content;

    /**
     * Clears the search text before leaving, so the box is empty when the user comes back to this
     * screen.
     */
    private RestAutocompleteEditText.OnItemClickListener _onItemClickListener = new RestAutocompleteEditText.OnItemClickListener() {
        @Override
        public void onAutocompleteItemClick(final IAutocompleteElement data) {
            _content.clearInputText();
            openCardScreen(data.getId());
        }
    };

    private void openCardScreen(String cardId) {
        Intent i = new Intent(this, CardBrowserActivity.class);
        // The element id travels as a string extra under the key "card_id".
        i.putExtra("card_id", cardId);
        startActivity(i);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        Intent intent = getIntent();
        OptionsActivityMode mode = (OptionsActivityMode) intent.getSerializableExtra(ARG_MODE);
        // If the extra fails to cast or deserialize, the stack trace is printed and _userData
        // stays null. getBundleWithUser then falls back to the plain _userId extra.
        try {
            _userData = (User) intent.getSerializableExtra(ARG_USER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _userId = intent.getStringExtra(ARG_USERID);

        initFragment(mode);
        initToolbar(mode);
    }

    /**
     * FRIENDS and BOOKS keep the toolbar apart from the action bar and only set a title and back
     * icon; BOOKS also wraps it in a ToolbarSearch. Every other mode installs it as the support
     * action bar with up navigation.
     */
    private void initToolbar(final OptionsActivityMode mode) {

        _toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mode == OptionsActivityMode.FRIENDS) {
            _toolbar.setTitle(getScreenTitle(mode));
            _toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        } else if (mode == OptionsActivityMode.BOOKS) {
            _toolbar.setTitle(getScreenTitle(mode));
            _toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

            RestSearchDataSource<IAutocompleteElement, CardList> restDataSource = new CardSearchAutocompleteDataSource();
            AutocompleteAdapter adapter = new AutocompleteAdapter(restDataSource, this);
            _content = new ToolbarSearchAutocompleteContent(getLayoutInflater(), _onItemClickListener, adapter);

            new ToolbarSearch(_toolbar, _content);

        } else {
            setSupportActionBar(_toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle(mode));
        }

        // In FRIENDS and BOOKS modes the toolbar is not the action bar, so onOptionsItemSelected
        // never sees the home item. This listener is then what closes the screen when the back
        // icon is tapped.
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void initFragment(final OptionsActivityMode mode) {

        // After a recreation such as rotation, the fragment manager restores the earlier fragment
        // under this tag. Building a new one only when none is found keeps a second copy from
        // being stacked into the container.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);

        if (fragment == null) {
            fragment = OptionsFragmentFactory.getInstance().getFragment(mode, getBundleWithUser());

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, TAG_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Prefers the User object's id over the plain id extra. If both are absent, a null string is
     * stored under the key.
     */
    private Bundle getBundleWithUser() {
        Bundle args = new Bundle();
        if (_userData != null) {
            args.putString(ARG_USERID, _userData.getId());
        } else {
            args.putString(ARG_USERID, _userId);
        }
        return args;
    }

    /**
     * Maps each of the five modes to its string resource. The result stays an empty string only if
     * no case matches.
     */
    private String getScreenTitle(final OptionsActivityMode mode) {
        String result = "";

        switch (mode) {
            case BOOKS:
                result = getString(R.string.books_tab);
                break;
            case PHOTOS:
                result = getString(R.string.my_photos);
                break;
            case FRIENDS:
                result = getString(R.string.friends);
                break;
            case SIGNEDIN:
                result = getString(R.string.signed_to);
                break;
            case SHOP:
                result = getString(R.string.shop);
                break;
        }

        return result;
    }

    /**
     * Returns true for every item, so each selection counts as handled here; only the home item
     * has an effect, closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Returns null until initToolbar has run inside onCreate.
     */
    public Toolbar getToolbar() {
        return _toolbar;
    }
}
