/*
 * Base activity for screens that talk to the app's REST API through Ion and report results in
 * dialogs. A subclass passes its layout, action-bar icon and title to a constructor, and onCreate
 * applies them. Requests made here or in subclasses pass this activity as their Ion callback, so
 * their responses land in onCompleted. onCompleted derives the endpoint path, shows any server
 * error, then calls onApiProxyCompletedExtended and onApiProxyCompleted in that order. Subclasses
 * override the extended hook to react to their own endpoints, while logout and changePassword use
 * the access token and user data kept in the SavedCardPrefsFile preferences.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.facebook.Session;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.tordevel.MainActivity;
import com.tordevel.R;
import com.tordevel.broadcast.NotificationsReciver;
import com.tordevel.helpers.LocalStorageManager;
import com.tordevel.proxy.OnApiProxyCompleted;
import com.tordevel.proxy.SqlProxy;

import org.json.JSONObject;

import pl.greku.utils.Utils;

public class SavedCardFragmentActivity extends FragmentActivity implements FutureCallback, OnApiProxyCompleted  {
	private static final String TAG = "SavedCardFragmentActivity";

	/**
	 * The layout, icon and title resource ids are stored by the constructors and read only in
	 * onCreate. An id of 0 means not set, so a titleId of 0 keeps the literal title and an icoId
	 * of 0 leaves the action bar without an icon.
	 */
	private int layoutId = 0;
	private int icoId = 0;
	private int titleId = 0;
	private String title = "";
	/**
	 * Set by the constructors and changed afterwards only by hideActionBarMenu and
	 * showActionBarMenu.
	 */
	private boolean showMenu = true;

	/**
	 * The menu item toggled by hideActionBarMenu and showActionBarMenu; while it is null, those
	 * methods only update showMenu.
	 */
	public MenuItem actionBarMenuButton = null;

	public Menu _menu = null;

	/**
	 * Reference to this activity, passed as the Context for Ion, SqlProxy and dialogs.
	 */
	private SavedCardFragmentActivity thisFragmentActivity = this;

	/**
	 * The system creates activities through a no-argument constructor, so subclasses call one of
	 * these from their own, as SendMessageActivity does with its layout, back icon and title
	 * string id.
	 */
	public SavedCardFragmentActivity(int _layoutId, int _icoId, int _titleId) {
		Log.e(TAG, " -> "+title);
		layoutId = _layoutId;
		icoId = _icoId;
		titleId = _titleId;
	}

	/**
	 * Same as the three-id form, but also sets whether the menu starts visible.
	 */
	public SavedCardFragmentActivity(int _layoutId, int _icoId, int _titleId, boolean _showMenu) {
		Log.e(TAG, " -> "+title);
		layoutId = _layoutId;
		icoId = _icoId;
		titleId = _titleId;
		showMenu = _showMenu;
	}

	/**
	 * Takes a ready title string instead of a resource id; titleId stays 0, so onCreate keeps this
	 * text.
	 */
	public SavedCardFragmentActivity(int _layoutId, int _icoId, String _title) {
		Log.e(TAG, " -> "+title);
		layoutId = _layoutId;
		icoId = _icoId;
		title = _title;
	}

	public SavedCardFragmentActivity(int _layoutId, int _icoId, String _title, boolean _showMenu) {
		Log.e(TAG, " -> "+title);
		layoutId = _layoutId;
		icoId = _icoId;
		title = _title;
		showMenu = _showMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resolved in onCreate because getResources needs the attached context, which a
		// constructor does not yet have.
		if(titleId > 0) {
			title = getResources().getString(titleId);
		}

		Window w = getWindow();

		super.onCreate(savedInstanceState);
		// Subclasses call findViewById on views of this layout right after super.onCreate returns,
		// so layoutId must name a layout that contains them.
		setContentView(layoutId);

		// The icon (a back arrow) acts as the home button, which subclasses handle as
		// android.R.id.home.
		ActionBar actionBar = w != null ? getActionBar() : null;
		// The title is set even when it is empty, while icon and home-button handling apply only
		// when an icon id was given.
		if(actionBar != null) {
			actionBar.setTitle(title);
			if(icoId > 0) {
				actionBar.setIcon(icoId);
				actionBar.setDisplayShowHomeEnabled(true);
				actionBar.setHomeButtonEnabled(true);
			}
		}
	}

	public void hideActionBar() {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.hide();
		}
	}

	public void showActionBar() {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.show();
		}
	}

	/**
	 * The flag and the item change only when an action bar exists.
	 */
	public void hideActionBarMenu() {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			showMenu = false;
			if (actionBarMenuButton != null) {
				actionBarMenuButton.setVisible(false);
			}
		}
	}

	public void showActionBarMenu() {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			showMenu = true;
			if(actionBarMenuButton != null) {
				actionBarMenuButton.setVisible(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Asks the server to send a password reset to the stored email. onCompleted strips the locale
	 * query, so the response reaches onApiProxyCompletedExtended as endpoint password. When
	 * offline, nothing is sent and no message is shown.
	 */
	public void changePassword() {
		if (Utils.isOnline(thisFragmentActivity)) {

			Ion.with(thisFragmentActivity)
					.load("POST", MyApplication.getApiUrl() + "/password?locale=" + getResources().getString(R.string.locale))
					.setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
					.setBodyParameter("email", getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("user_email", ""))
					.asJsonObject()
					.withResponse()
					.setCallback(this);
		}

	}

	/**
	 * Logout
	 */
	public void logout() {
		// Offline, nothing is cleared and only a no-internet dialog appears, so the user stays
		// logged in locally.
		if(Utils.isOnline(thisFragmentActivity)) {
			SharedPreferences settings = getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
			// The token is read before the preferences are cleared below, so the DELETE request
			// still carries it even though the stored copy is gone when the response arrives.
			String api_access_token = settings.getString("api_access_token", "");

			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				session.closeAndClearTokenInformation();
			}

			// With no stored token no request is made, so no response arrives and
			// onApiProxyCompleted never moves to MainActivity from this logout.
			if(!api_access_token.isEmpty()) {
				Ion.with(thisFragmentActivity)
						.load("DELETE", MyApplication.getApiUrl() + "/oauth/token")
						.setLogging("DELETE", Log.DEBUG)
						.setHeader("Authorization", "Bearer " + api_access_token)
						.asJsonObject()
						.withResponse()
						.setCallback(this);
			}

			SqlProxy sqlProxy = SqlProxy.getInstance(thisFragmentActivity);
			// user_id is read here, before its removal further down; if it is missing, the
			// statement targets id 0.
			sqlProxy.execSQL("DELETE FROM user WHERE id=?", new String[]{String.valueOf(settings.getInt("user_id", 0))});

			SharedPreferences.Editor editor = settings.edit();
			editor.remove("facebook_access_token");
			editor.remove("fb_user_id");
			editor.remove("api_access_token");
			editor.remove("api_refresh_token");
			editor.remove("api_expires_in");
			editor.remove("user_id");
			editor.remove("user_name");
			editor.remove("user_first_name");
			editor.remove("user_last_name");
			editor.remove("user_email");
			editor.remove("user_confirmed");
			editor.remove("user_img");
			// commit writes synchronously, so later reads in this process see the cleared values.
			editor.commit();

			LocalStorageManager.removeUser();

		} else {
			Utils.showDialog(thisFragmentActivity, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet), Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
	}

	/**
	 * Default reaction to a finished request, called by onCompleted with the derived endpoint,
	 * parsed body, HTTP method and status code. Nothing is shown when the body has an error key,
	 * because onCompleted already reported it. After a transport failure the method is empty and
	 * the code is 0, so no branch matches. Subclasses that override this method lose all of these
	 * dialogs.
	 */
	public void onApiProxyCompletedExtended(String endpoint, JSONObject json, String method, int responseCode) {
		Log.e(TAG, "onApiProxyCompletedExtended -> " + endpoint + ", " + json + ", " + method + ", " + responseCode);

		if (!json.has("error")) {
			// This is checked before the method, so a 403 or 404 from any request gives the
			// no-data dialog.
			if (responseCode == 403 || responseCode == 404 ) {
				Utils.showDialog(thisFragmentActivity, "", getResources().getString(R.string.no_data), Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else if (method.equals("PUT") && responseCode == 200) {  // Datasaved
				Utils.showDialog(thisFragmentActivity, "", getResources().getString(R.string.data_saved), Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else if (method.equals("POST")) {
				// A password reset reports success only on 200; other POST endpoints report on
				// 201.
				if (endpoint.equals("password")) {
					if (responseCode == 200) {
						Utils.showDialog(thisFragmentActivity, "", getResources().getString(R.string.reset_password_info), Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					}
				} else if (responseCode == 201) {
					Utils.showDialog(thisFragmentActivity, "", getResources().getString(R.string.data_created), Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			} else if (method.equals("DELETE") && endpoint.equals("oauth/token")) {
				if(responseCode == 200) {
					Intent intent = new Intent(this, NotificationsReciver.class);
					final int alarmRequestCode = 12763;
					// AlarmManager.cancel removes only alarms whose PendingIntent matches this
					// broadcast target and request code, so these two values decide which alarm is
					// cancelled.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				}
			}
		}
	}


	@Override
	public void onApiProxyCompleted(String endpoint, JSONObject json) {
		Log.e(TAG, "onApiProxyCompleted -> " + endpoint + ", " + json);
		if (!json.has("error")) {
			if (endpoint.equals("oauth/token")) {

				Intent i = new Intent(getApplicationContext(), MainActivity.class);

				// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
				// MainActivity cannot return to a logged-in screen, and finish closes this one
				// too.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
		}

	}

	@Override
	public void onCompleted(Exception e, Object result) {
		Log.e(TAG, "onComplete -> " + e + ", " + result);

		String endpoint = "";
		int endpoint_qmidx = -1;
		String method = "";
		JSONObject json = new JSONObject();
		Response<JsonObject> r = (Response<JsonObject>) result;

		// On a transport failure both hooks still run, with an empty endpoint, empty JSON, empty
		// method and code 0, so subclasses can restore their views.
		if(e != null) {
			Log.e(TAG, e.toString());
			onApiProxyCompletedExtended(endpoint, json, method, 0);
			onApiProxyCompleted(endpoint, json);
			return;
		}

		// The endpoint is the request URI without the API URL and its query. For example, the API
		// URL followed by /password?locale=en becomes password, and /conversations/42/messages
		// becomes conversations/42/messages.
		endpoint = r.getRequest().getUri().toString().replace(MyApplication.getApiUrl() + "/", "");
		endpoint_qmidx = endpoint.indexOf("?");
		if(endpoint_qmidx > -1) {
			endpoint = endpoint.substring(0, endpoint_qmidx);
		}

		try {

			// If parsing or the error lookup throws, the catch below only logs, and the hooks
			// still run with whatever json holds at that point; json stays empty if parsing itself
			// failed.
			json = new JSONObject(r.getResult().toString());
			if(json.has("error")) {
				String error_message = null;
				// A missing error code throws here and skips the dialog entirely.
				int error_code = json.getJSONObject("error").getInt("code");

				if(error_code == 15) {
					// Error code 15: redirect to AddEmailActivity
					Intent i = new Intent(getApplicationContext(), AddEmailActivity.class);

					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);

				} else {

					// A localized string named error_code_ followed by the code takes priority,
					// and it is shown without the Error # prefix.
					int error_resource_id = getResources().getIdentifier("error_code_" + error_code, "string", getPackageName());
					if (error_resource_id != 0) {
						error_message = getResources().getString(error_resource_id);
					}

					// Fallback order is error_description, message and description at the top
					// level, then the same three inside the error object, and the first one found
					// is used. For example, code 7 with only error.message Bad gives Error #7:
					// Bad.
					if (error_message == null || error_message.isEmpty()) {
						try {
							error_message = json.getString("error_description");
						} catch (Exception e1) {
							error_message = null;
							e1.printStackTrace();
						}

						if (error_message == null) {
							try {
								error_message = json.getString("message");
							} catch (Exception e1) {
								error_message = null;
								e1.printStackTrace();
							}
						}

						if (error_message == null) {
							try {
								error_message = json.getString("description");
							} catch (Exception e1) {
								error_message = null;
								e1.printStackTrace();
							}
						}

						if (error_message == null) {
							try {
								error_message = json.getJSONObject("error").getString("error_description");
							} catch (Exception e1) {
								error_message = null;
								e1.printStackTrace();
							}
						}

						if (error_message == null) {
							try {
								error_message = json.getJSONObject("error").getString("message");
							} catch (Exception e1) {
								error_message = null;
								e1.printStackTrace();
							}
						}

						if (error_message == null) {
							try {
								error_message = json.getJSONObject("error").getString("description");
							} catch (Exception e1) {
								error_message = null;
								e1.printStackTrace();
							}
						}

						if (error_message != null) {
							error_message = "Error #" + error_code + ": " + error_message;
						}
					}

					// Reached when no resource and no text field matched.
					if (error_message == null) {
						error_message = "Error #" + error_code + ": Unknown error";
					}
					Utils.showDialog(thisFragmentActivity, getResources().getString(R.string.app_name), error_message, Dialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The method is read after the error handling, so the hooks receive the JSON even when it
		// carries an error and can decide on it themselves.
		method = r.getRequest().getMethod();

		onApiProxyCompletedExtended(endpoint, json, method, r.getHeaders().code());
		onApiProxyCompleted(endpoint,json );
	}
}
