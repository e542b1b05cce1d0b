/*
 * Robolectric tests of starting the app and signing in. A correct sign-in stores the token and
 * user fields in the SavedCardPrefsFile preferences, schedules an alarm and opens
 * BaseTabsActivity, while wrong credentials show the 401 message and store nothing. A token stored
 * by an earlier sign-in makes MainActivity finish at once and open the tabs.
 */
package com.tordevel;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.renmetra.view.imagetabbedview.CacheManager;
import com.tordevel.helpers.userdata.IUserDataCallback;
import com.tordevel.helpers.userdata.UserDataManager;
import com.tordevel.model.UserData;
import com.tordevel.view.basetabs.BaseTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppRun {

    /**
     * The same preferences file the app writes the token and user fields to.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
    }

    @Test
    public void appStartLoadsTheEmojiCatalogueAndShowsSignIn() {
        MainActivity screen = AppRun.open(MainActivity.class, null);
        AppRun.waitFor(() -> CacheManager.getViewModel() != null);
        // The view model loaded at start must hold the two groups served by the test server.
        assertEquals(2, CacheManager.getViewModel().getGroups().size());
        assertNotNull(screen.findViewById(R.id.login_button));
    }

    @Test
    public void signInStoresTheUserSetsTheAlarmAndOpensTheTabs() {
        BaseTabsActivity tabs = AppRun.signIn("jan@example.com", "secret1");

        String token = prefs().getString("api_access_token", "");
        // The stored token must map to user 1 in the server's token table.
        assertEquals(Integer.valueOf(1), AppRun.server().db().tokens.get(token));
        assertEquals(1, prefs().getInt("user_id", 0));
        assertEquals(3, prefs().getInt("user_slots", 0));
        assertEquals("Kowalski", prefs().getString("user_last_name", ""));
        assertEquals("Jan", UserData.getInstance().first_name);
        AlarmManager alarms = (AlarmManager) tabs.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(Arrays.asList(tabs.getString(R.string.news_tab), tabs.getString(R.string.notifications), "4",
                tabs.getString(R.string.messages), tabs.getString(R.string.menu)), AppRun.visibleTexts(tabs.findViewById(R.id.base_tabs)));
    }

    @Test
    public void wrongPasswordOrEmptyEmailShowsTheErrorAndStoresNoToken() {
        // Runs once with a wrong password and once with an empty email, each on a fresh
        // MainActivity; both must end in the 401 message.
        for (String email : new String[]{"jan@example.com", ""}) {
            MainActivity screen = AppRun.open(MainActivity.class, null);
            ((EditText) screen.findViewById(R.id.login_email)).setText(email);
            ((EditText) screen.findViewById(R.id.login_password)).setText("wrong");
            screen.findViewById(R.id.login_button).performClick();
            AppRun.waitFor(() -> AppRun.dialogMessage() != null);

            assertEquals(screen.getString(R.string.error_code_401), AppRun.dialogMessage());
            // The default "" is returned when no token was stored.
            assertEquals("", prefs().getString("api_access_token", ""));
            assertFalse(screen.isFinishing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aUserRequestWithAnExpiredTokenReportsAnErrorNotAnEmptyUser() {
        List<String> outcome = new ArrayList<>();
        // The server does not know the token "expired", so the request must end in onError rather
        // than an empty user.
        new UserDataManager().getUserDataFromApi(RuntimeEnvironment.getApplication(), 1, "expired", new IUserDataCallback() {
            public void onError() { outcome.add("error"); }
            public void onComplete(Object data) { outcome.add("user"); }
        });
        // Waits for the first callback; the assertion then checks that exactly one callback
        // arrived and that it was the error.
        AppRun.waitFor(() -> !outcome.isEmpty());
        assertEquals(Arrays.asList("error"), outcome);
    }

    @Test
    public void startedAgainWithAStoredTokenGoesStraightToTheTabs() {
        AppRun.signIn("jan@example.com", "secret1");
        MainActivity again = AppRun.open(MainActivity.class, null);
        // With a stored token, the launcher finishes itself and the next started activity is the
        // tabs screen.
        assertTrue(again.isFinishing());
        assertTrue(AppRun.openNext() instanceof BaseTabsActivity);
    }
}
