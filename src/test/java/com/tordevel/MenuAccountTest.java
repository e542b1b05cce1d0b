/*
 * Robolectric tests for the account entries in the lower menu list. openMenu selects the tab at
 * index 3 and waits for that list. Each test then taps an entry by its label and checks the server
 * Db, the shared preferences and the local SQL store.
 */
package com.tordevel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.support.design.widget.TabLayout;

import com.tordevel.proxy.SqlProxy;
import com.tordevel.view.basetabs.BaseTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuAccountTest extends AppRun {

    private static ListView openMenu(BaseTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.base_tabs)).getTabAt(3).select();
        AppRun.waitFor(() -> tabs.findViewById(R.id.hamburger_lower_listview) != null);
        return (ListView) tabs.findViewById(R.id.hamburger_lower_listview);
    }

    @Test
    public void logoutRevokesTheTokenClearsThePreferencesAndShowsSignIn() {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        SqlProxy local = SqlProxy.getInstance(tabs);
        // A local user row is inserted first, so the later count of zero shows that logout removed
        // it and not that it was never there.
        local.execSQL("INSERT INTO user (id, first_name) VALUES (?, ?)", new String[]{"1", "Jan"});
        AppRun.tapRow(openMenu(tabs), tabs.getString(R.string.logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After confirming, the next activity is MainActivity, the server holds no tokens, the
        // access-token key is gone from the preferences and the local user row is deleted.
        assertTrue(AppRun.openNext() instanceof MainActivity);
        assertTrue(AppRun.server().db().tokens.isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).contains("api_access_token"));
        assertEquals(0, local.query("SELECT id FROM user WHERE id=?", new String[]{"1"}).getCount());
    }

    @Test
    public void changePasswordAsksTheServerAndSaysSo() {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");
        AppRun.tapRow(openMenu(tabs), tabs.getString(R.string.change_password));
        // Change password only shows an info dialog. The server records a reset for the signed-in
        // address as its first entry.
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);

        assertEquals(tabs.getString(R.string.reset_password_info), AppRun.dialogMessage());
        assertEquals("jan@example.com", AppRun.server().db().passwordResets.get(0));
    }
}
