/*
 * Runs sign-in. onCreate either skips ahead when a stored token is non-empty or wires the login
 * and reset buttons. signIn posts a password grant, and the reply reaches onApiProxyCompleted,
 * which saves the tokens and fetches the user; the user callback saves the profile and calls
 * openTabs. openTabs starts the background downloads, schedules the repeating alarm and replaces
 * this screen with the tabs.
 */
package com.tordevel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;
import com.tordevel.broadcast.NotificationsReciver;
import com.tordevel.data.interactors.questions.QuestionManager;
import com.tordevel.data.interactors.theme.ThemeManager;
import com.tordevel.data.model.user.User;
import com.tordevel.helpers.LocalStorageManager;
import com.tordevel.helpers.userdata.IUserDataCallback;
import com.tordevel.helpers.userdata.UserDataManager;
import com.tordevel.model.UserData;
import com.tordevel.view.SavedCardFragmentActivity;
import com.tordevel.view.basetabs.BaseTabsActivity;

import org.json.JSONObject;

/**
 * The launcher: signs in with e-mail and password, stores the token and the user, sets the
 * notifications alarm and opens the tabs. With a token already stored it goes straight on.
 */
public class MainActivity extends SavedCardFragmentActivity {

    private EditText _email;
    private EditText _password;

    public MainActivity() {
        super(R.layout.activity_main, 0, R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a stored token the views are never looked up, so _email and _password stay null on
        // this path; only the click handlers use them.
        if (!LocalStorageManager.getApiAccessToken(this).isEmpty()) {
            UserDataManager.loadUserDataFromStorage();
            openTabs();
            return;
        }
        _email = (EditText) findViewById(R.id.login_email);
        _password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        findViewById(R.id.login_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changePassword sends the stored e-mail.
                getPrefs().edit().putString("user_email", _email.getText().toString().trim()).commit();
                changePassword();
            }
        });
    }

    private SharedPreferences getPrefs() {
        // All sign-in data goes to this one private preferences file. commit writes synchronously,
        // so the values are on disk before the next step runs.
        return getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
    }

    private void signIn() {
        // setCallback(this) hands the reply to the base class, which calls onApiProxyCompleted.
        // The e-mail is trimmed, but the password is sent exactly as typed.
        Ion.with(this)
                .load("POST", MyApplication.getApiUrl() + "/oauth/token")
                .setBodyParameter("grant_type", "password")
                .setBodyParameter("username", _email.getText().toString().trim())
                .setBodyParameter("password", _password.getText().toString())
                .asJsonObject()
                .withResponse()
                .setCallback(this);
    }

    /**
     * A token reply stores the credentials and asks for the user; errors were already shown by the
     * base class.
     */
    @Override
    public void onApiProxyCompleted(String endpoint, JSONObject json) {
        // Any other endpoint, an error body or a reply with no access token leaves the login
        // screen as it is.
        if (!endpoint.equals("oauth/token") || json.has("error") || !json.has("access_token")) {
            return;
        }
        final String token = json.optString("access_token");
        // optInt gives 0 when user_id is missing, and that 0 is then stored and used for the user
        // request.
        final int userId = json.optInt("user_id");
        getPrefs().edit()
                .putString("api_access_token", token)
                .putString("api_refresh_token", json.optString("refresh_token"))
                .putLong("api_expires_in", json.optLong("expires_in"))
                .putInt("user_id", userId)
                .commit();
        // The tokens are saved before this fetch, so they stay stored even if it fails. onError
        // does nothing, so a failed fetch leaves the login screen showing.
        new UserDataManager().getUserDataFromApi(this, userId, token, new IUserDataCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(Object data) {
                storeUser((User) data);
                openTabs();
            }
        });
    }

    private void storeUser(User user) {
        // The stored image value comes from the mapped UserData object, while the other profile
        // fields come straight from the API user.
        UserData userData = UserDataManager.mapApiUserToUserData(user, UserData.getInstance());
        getPrefs().edit()
                .putString("user_name", user.getName())
                .putString("user_first_name", user.getFirstName())
                .putString("user_last_name", user.getLastName())
                .putString("user_email", user.getEmail())
                .putString("user_gender", user.getGender())
                .putString("user_img", userData.img)
                .putInt("user_confirmed", user.getConfirmed())
                .putInt("user_slots", user.getSlots())
                .commit();
        LocalStorageManager.storeUser(userData);
    }

    private void openTabs() {
        ThemeManager.downloadThemesInBackground();
        ThemeManager.downloadDefaultThemeInBackground();
        QuestionManager.downloadQuestionsInBackground();
        Intent alarmIntent = new Intent(this, NotificationsReciver.class);
        // The request code and intent are the same on every call, so FLAG_UPDATE_CURRENT yields
        // the same PendingIntent and setRepeating replaces the earlier alarm instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 12763, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device. The first broadcast
        // comes fifteen minutes after this call, then one every fifteen minutes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);

        startActivity(new Intent(this, BaseTabsActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the tabs does not
        // come here.
        finish();
    }
}
