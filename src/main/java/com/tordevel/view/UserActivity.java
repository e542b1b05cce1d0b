/*
 * Shows a user's profile screen. If no User extra is passed, it shows the signed-in user, built
 * from the UserData singleton; otherwise it shows the serialized User from the extras. onCreate
 * fills _userWithProfile and the counter holder user, then picks read-only or edit mode through
 * setEditable, and refreshUserData binds each row. Saving runs saveClickHandler, then
 * checkIfDataAreCorrect, checkCorrectOfData, setUserData and setEditedDataInProfile, which PUTs
 * the fields. A new avatar comes back from ImageEditActivity and is POSTed as a multipart file.
 * onApiProxyCompleted reloads the user after an avatar upload. For a user/<id> result it writes
 * the fields to SQLite, user and SharedPreferences, then rebinds.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tordevel.R;
import com.tordevel.data.interactors.friends.InviteFriendCallback;
import com.tordevel.data.interactors.friends.InviteFriendInteractor;
import com.tordevel.data.model.newsfeed.Avatar;
import com.tordevel.data.model.newsfeed.Paths;
import com.tordevel.data.model.user.Profile;
import com.tordevel.data.model.user.User;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.model.UserData;
import com.tordevel.proxy.SqlProxy;
import com.tordevel.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * The base activity gets the layout, the back icon and the title string from the constructor
 * below.
 */
public class UserActivity extends SavedCardFragmentActivity {

    public static final String UID = "890";
    /**
     * Extra key read from the image editor's result Intent in onActivityResult; its value is a
     * local file path to decode and upload.
     */
    public static final String AVATAR_PATH = "path";
    /**
     * Key of the Serializable User extra; when it is absent, onCreate builds the signed-in user
     * from UserData instead.
     */
    public static final String ARG_USER = "user_obj";
    /**
     * Current mode: setEditable writes it, and editClickHandler flips it on each tap.
     */
    private boolean isEditable = false;

    public static final String TAG = "UserActivity";
    /**
     * Extra key for the launched screens: the gallery gets the id as a String, the entered and
     * invited screens get it parsed to an int.
     */
    public static final String USERID = "userId";

    private TextView _userName;
    private TextView _userProfileName;
    private TextView _userLastName;
    private TextView _userDateOfBirth;
    private TextView _userEmail;
    private TextView _userCity;
    private TextView _userStreet;
    private TextView _userSchool;
    private TextView _userPhone;
    private RadioButton _userGenderFemale;
    private RadioButton _userGenderMale;
    private RadioGroup _userGender;

    private View _userNameView;
    private View _passwordView;
    private View _passwordRepeatView;
    private View _nameView;
    private View _surnameView;
    private View _dateOfBirthView;
    private View _emailView;
    private View _genderView;
    private View _streetView;
    private View _schoolView;
    private View _phoneView;
    private View _cityView;

    private String _phoneNumber;
    private String _birthString;
    private String _firstName;
    private String _lastName;
    private String _city;
    private String _street;
    private String _school;

    /**
     * Model every row is bound from; onCreate never leaves it null, and a successful user/<id>
     * response replaces it with a Gson parse.
     */
    private User _userWithProfile;
    /**
     * Decimal id string; it builds every request URL, it is matched against response targets, and
     * it is compared with UserData's id to tell one's own profile from another's.
     */
    private String _userId;

    /**
     * On one's own profile this is the shared UserData singleton, and changes made here are
     * visible to every other screen reading UserData. Another user's profile gets its own User in
     * onCreate, so that user's counters stay out of UserData.
     */
    private com.tordevel.model.User user = UserData.getInstance();

    /**
     * Created on the first switch into edit mode, then only shown or hidden on later switches.
     */
    private BadgeView user_image_badge = null;

    /**
     * Mode requested by the caller: TYPE_NORMAL opens read-only, and any other value opens in edit
     * mode.
     */
    private String type = "UserActivityNormal";
    public static final String TYPE = "type";

    public static final String TYPE_NORMAL = "UserActivityNormal";
    public static final String TYPE_EDITABLE = "UserActivityEditable";

    /**
     * Lets the anonymous listeners below pass the activity as a Context or callback.
     */
    private UserActivity thisActivity = this;

    /**
     * Request code that onActivityResult checks to recognise the image editor's result.
     */
    private static int IMAGE_EDIT_RESULT = 1;

    public UserActivity() {
        super(R.layout.activity_user, R.drawable.ic_back, R.string.my_profile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        // Must run first, since the base class inflates the layout that every later findViewById
        // relies on.
        super.onCreate(savedInstanceState);

        // Without extras the screen opens read-only on the signed-in user, as without ARG_USER.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // The fallback above makes bundle non-null, so this block always runs.
        if (bundle != null) {
            type = bundle.getString(TYPE, TYPE_NORMAL);
            // getString returns the default only when the key is missing; a key stored with a null
            // value still yields null, which this line catches.
            if (type == null) type = TYPE_NORMAL;

            _userWithProfile = (User) bundle.getSerializable(ARG_USER);

            // A passed User keeps its own id; otherwise the id comes from UserData, so
            // isCurrentUser is true for the built object.
            if (_userWithProfile != null) {
                _userId = _userWithProfile.getId();
            } else {
                // String.valueOf turns the numeric UserData id into the same text that
                // isCurrentUser compares, e.g. 42 becomes "42".
                _userId = String.valueOf(UserData.getInstance().id);

                Profile profile = new Profile();
                Avatar avatar = new Avatar();
                Paths avatarPath = new Paths();

                // The small list-size path gets the same single image as the profile path.
                avatarPath.setListXs(UserData.getInstance().img);
                // The screen reads profile_md, and UserData keeps one profile-size avatar.
                avatarPath.setProfileMd(UserData.getInstance().img);
                avatar.setPaths(avatarPath);

                profile.setCellphone(UserData.getInstance().cellphone);
                profile.setBirthDate(UserData.getInstance().birth_date);
                profile.setGender(UserData.getInstance().gender);
                profile.setSchool(UserData.getInstance().school);
                profile.setSentence(UserData.getInstance().sentence);
                profile.setStreet(UserData.getInstance().street);
                profile.setTown(UserData.getInstance().town);

                _userWithProfile = new User();
                _userWithProfile.setId(String.valueOf(_userId));
                _userWithProfile.setAvatar(avatar);
                _userWithProfile.setEmail(UserData.getInstance().email);
                _userWithProfile.setFirstName(UserData.getInstance().first_name);
                _userWithProfile.setGender(UserData.getInstance().gender);
                _userWithProfile.setLastName(UserData.getInstance().last_name);
                _userWithProfile.setName(UserData.getInstance().name);
                _userWithProfile.setProfile(profile);
            }

            // Shows the avatar early; it is loaded again after refreshUserData. Both branches
            // above set _userWithProfile, so the avatar getters have an object to read.
            setUserAvatar();
        }

        // A fresh model User holds another person's counters and any response fields, so UserData
        // keeps only the signed-in user's values.
        if (!isCurrentUser()) {
            user = new com.tordevel.model.User();
        }
        // A User built from UserData has no counters; UserData's own are shown then.
        if (_userWithProfile.getCounters() != null) {
            // Friends and cards arrive as strings and are parsed; a non-numeric value throws
            // NumberFormatException out of onCreate. Fives is assigned without parsing.
            user.friends = Integer.parseInt(_userWithProfile.getCounters().getFriends());
            user.cards = Integer.parseInt(_userWithProfile.getCounters().getCards());
            user.fives = _userWithProfile.getCounters().getFives();
        }

        Log.e(TAG, "onCreate: " + this.type + ", " + this._userId);
        View user_profile_edit_button = findViewById(R.id.user_profile_edit_button);
        Button user_profile_button_save = (Button) findViewById(R.id.user_profile_button_save);

        // Other users get no edit or save button, and the title is a single space until
        // refreshUserData writes their name into the action bar.
        if(!isCurrentUser()) {
            user_profile_edit_button.setVisibility(View.GONE);
            user_profile_button_save.setVisibility(View.GONE);

            ActionBar actionBar = getActionBar();
            if(actionBar != null) {
                actionBar.setTitle(" ");
            }
        } else {
            user_profile_edit_button.setVisibility(View.VISIBLE);
            // On one's own profile, edit toggles the mode and save submits the form.
            user_profile_edit_button.setOnClickListener(editClickHandler);
            user_profile_button_save.setOnClickListener(saveClickHandler);

        }

        // setEditable must come before refreshUserData: setEditableView makes every holder
        // visible, and the rebind then hides the rows whose values are empty.
        if(this.type.equals(TYPE_NORMAL)) {
            this.setEditable(false);
        } else {
            this.setEditable(true);
        }

        // refreshUserData already calls initViews and initProfileInfoViews, so the later calls
        // look up the same views again.
        this.refreshUserData();
        this.setUserAvatar();
        this.initViews();
        this.initProfileInfoViews();
        // Runs last and only affects other users' profiles.
        this.initActionButtons();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted: any result for this request code that carries data and a
        // non-empty path is applied.
        if (requestCode == IMAGE_EDIT_RESULT && data != null) {
            String avatarFilePath = data.getExtras().getString(AVATAR_PATH);

            if (avatarFilePath != null && !avatarFilePath.isEmpty()) {
                // The image is decoded at full size from the file path that the editor returned.
                Bitmap bitmap = BitmapFactory.decodeFile(avatarFilePath);
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                // A radius of half the width (shift right by one) rounds a square bitmap into a
                // circle; a 200-pixel-wide image gets radius 100.
                roundedBitmapDrawable.setCornerRadius((float) (bitmap.getWidth() >> 1));
                roundedBitmapDrawable.setAntiAlias(true);
                ImageView userImageView = (ImageView) findViewById(R.id.user_profile_user_image);
                userImageView.setImageDrawable(roundedBitmapDrawable);

                // The upload uses the bearer token kept under api_access_token in
                // SavedCardPrefsFile, or an empty token if none is stored. The local preview above
                // is shown before the server answers.
                Ion.with(this)
                        .load("POST", MyApplication.getApiUrl() + "/user/" + _userId + "/avatar")
                        .setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                        .setMultipartFile("profile_pic", "file", new File(avatarFilePath))
                        .asJsonObject()
                        .withResponse()
                        .setCallback(this);
            }
        }
    }

    /**
     * Home finishes the screen. Returning true for every id marks all menu items as handled.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of deferring to the default back handling.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();

    }

    private void initActionButtons() {
        // Only another user's profile gets message and friend buttons, and that path expects
        // getCommon() to be non-null.
        if (_userWithProfile != null && !isCurrentUser()) {
            View sendMessageButton = findViewById(R.id.user_profile_send_message);
            View addFriendButton = findViewById(R.id.user_profile_add_friend);
            View userProfileNoFriendHolder = findViewById(R.id.user_profile_no_friend_holder);

            sendMessageButton.setOnClickListener(_onSendMessageClickListener);
            addFriendButton.setOnClickListener(_onAddFriendClickListener);

            userProfileNoFriendHolder.setVisibility(View.VISIBLE);

            // The add-friend button shows only when the two are not friends and no invitation is
            // pending. For example, with friend false and status "accepted", the button is
            // visible.
            boolean isFriend = _userWithProfile.getCommon().getFriend();
            if (!isFriend && !isInvitationSent()) {
                addFriendButton.setVisibility(View.VISIBLE);
            } else {
                addFriendButton.setVisibility(View.GONE);
            }
        }
    }

    private boolean isCurrentUser() {
        // Text comparison of ids, so _userId must be the plain decimal form of UserData's id.
        return _userId.equals(String.valueOf(UserData.getInstance().id));
    }

    private boolean isInvitationSent() {
        // Starts as true, so a missing invite or a missing status counts as sent and keeps the
        // add-friend button hidden.
        boolean result = true;

        if ((_userWithProfile.getInvite()) != null && _userWithProfile.getInvite().getStatus() != null) {
            // With a status present, only the exact text "pending" counts as sent.
            result = _userWithProfile.getInvite().getStatus().equals("pending");
        }

        return result;
    }

    @Override
    public void onApiProxyCompleted(String target, JSONObject result) {
        Log.e(TAG, "onApiProxyCompleted -> " + target);
        super.onApiProxyCompleted(target, result);

        // Wraps the raw JSONObject in the JSONHelper accessors that are used for every read below.
        JSONHelper json = new JSONHelper(result);

        // The targets match the request paths built after the API URL, "/user/<id>/avatar" and
        // "/user/<id>".
        if (target.equals("user/" + _userId + "/avatar")) {
            // After an avatar upload, the whole user is fetched again so the rows and counters
            // reflect the server.
            this.getUserData();
        } else if (target.equals("user/" + _userId) && !json.has("error")) {
            try {
                // A body without "id" updates nothing, but setEditable(false) below still runs.
                if(json.has("id")) {
                    JSONHelper updated_at = json.getJSONObject("updated_at");
                    JSONHelper created_at = json.getJSONObject("created_at");
                    JSONHelper counters = json.getJSONObject("counters");
                    JSONHelper avatar = json.getJSONObject("avatar").getJSONObject("paths");
                    JSONHelper profile = json.getJSONObject("profile");

                    // Compares only the tail of the id text: with _userId "34", both 34 and 1234
                    // pass and refresh the cached SQLite row.
                    if(Integer.toString(json.getInt("id")).endsWith(_userId)) {
                        // Values in a fixed order, ending with the id, for SqlProxy.updateUser:
                        // names, email, timestamps, confirmed, the four counters and four avatar
                        // sizes.
                        String[] args = {json.getString("name"), json.getString("first_name"), json.getString("last_name"), json.getString("email"), created_at.getString("date"), updated_at.getString("date"), json.getString("confirmed"), counters.getString("friends"), counters.getString("cards"), counters.getString("entries"), counters.getString("fives"), avatar.getString("profile_xs"), avatar.getString("profile_sm"), avatar.getString("profile_md"), avatar.getString("profile_lg"), json.getString("id")};

                        SqlProxy sqlProxy = SqlProxy.getInstance(this);
                        sqlProxy.updateUser(json.getString("id"), args);
                    }


                    // On one's own profile, user is UserData, so every later assignment here also
                    // changes what other screens read.
                    user.id = json.getInt("id");
                    // Each of these ternaries yields "" for an empty value and the value itself
                    // otherwise.
                    user.name = (json.getString("name").equals("") || json.getString("name") == null) ? "" : json.getString("name");
                    user.first_name = (json.getString("first_name").equals("") || json.getString("first_name") == null) ? "" : json.getString("first_name");
                    user.last_name = (json.getString("last_name").equals("") || json.getString("last_name") == null) ? "" : json.getString("last_name");
                    user.email = (json.getString("email").equals("") || json.getString("email") == null) ? "" : json.getString("email");
                    user.confirmed = json.getInt("confirmed");

                    user.friends = counters.getInt("friends");
                    user.cards = counters.getInt("cards");
                    user.entries = counters.getInt("entries");
                    user.fives = counters.getInt("fives");

                    user.birth_date = (profile.getString("birth_date").equals("") || profile.getString("birth_date") == null) ? "" : profile.getString("birth_date");
                    user.gender = (profile.getString("gender").equals("") || profile.getString("gender") == null) ? "" : profile.getString("gender");
                    user.town = (profile.getString("town").equals("") || profile.getString("town") == null) ? "" : profile.getString("town");
                    user.street = (profile.getString("street").equals("") || profile.getString("street") == null) ? "" : profile.getString("street");
                    user.school = (profile.getString("school").equals("") || profile.getString("school") == null) ? "" : profile.getString("school");
                    user.cellphone = (profile.getString("cellphone").equals("") || profile.getString("cellphone") == null) ? "" : profile.getString("cellphone");
                    user.sentence = (profile.getString("sentence").equals("") || profile.getString("sentence") == null) ? "" : profile.getString("sentence");

                    // The device's resource size picks which avatar path to keep; a result of "md"
                    // selects profile_md.
                    String rs = Utils.getResourcesSize(this);
                    user.img = avatar.getString("profile_" + rs);

                    // Persists the header fields in the same preferences file that holds the
                    // token; commit writes synchronously.
                    SharedPreferences settings = this.getSharedPreferences("SavedCardPrefsFile", 0);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("user_name", user.name);
                    editor.putString("user_first_name", user.first_name);
                    editor.putString("user_last_name", user.last_name);
                    editor.putString("user_email", user.email);
                    editor.putInt("user_confirmed", user.confirmed);
                    editor.putString("user_gender", user.gender);
                    editor.putString("user_img", user.img);

                    editor.commit();

                    // The whole response is parsed again into a User so every row rebinds from
                    // fresh server data, and the spinner that getUserData showed is hidden.
                    _userWithProfile = new Gson().fromJson(result.toString(), User.class);
                    this.refreshUserData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every response drops the screen to read-only, including avatar uploads and error bodies.
        this.setEditable(false);
    }

    private void goToImageEditor() {
        // The result arrives in onActivityResult under IMAGE_EDIT_RESULT.
        Intent i = new Intent(this, ImageEditActivity.class);
        startActivityForResult(i, IMAGE_EDIT_RESULT);
    }

    private void getUserData() {
        Log.e(TAG, "getUserData");

        // Online, it fetches from the API. Offline, it reads only the cached header and counters
        // from SQLite.
        if (Utils.isOnline(this)) {
            // The spinner replaces the profile until refreshUserData swaps them back after a
            // successful user/<id> response.
            findViewById(R.id.ui_wait).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_holder_scroll).setVisibility(View.GONE);

            // The include list asks for avatar paths, counters and profile, the three nested
            // objects that onApiProxyCompleted reads.
            Ion.with(this)
                    .load("GET", MyApplication.getApiUrl() + "/user/" + _userId + "?include=avatar.paths,counters,profile")
                    .setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(this);
        } else {
            SqlProxy sqlProxy = SqlProxy.getInstance(this);

            // Looks up at most one cached row by id; this query has no avatar or profile columns.
            Cursor r = sqlProxy.query("SELECT id, name, first_name, last_name, email, created_at, updated_at, confirmed, friends, cards, entries, fives FROM user WHERE id=? LIMIT 0, 1", new String[]{_userId});

            r.moveToFirst();

            // With zero rows, user stays unchanged. A found row fills user only; nothing rebinds
            // here, so counters on screen change at the next refreshUserData.
            if (r.getCount() > 0) {
                user.name = r.getString(r.getColumnIndex("name"));
                user.first_name = r.getString(r.getColumnIndex("first_name"));
                user.last_name = r.getString(r.getColumnIndex("last_name"));
                user.email = r.getString(r.getColumnIndex("email"));
                user.confirmed = r.getInt(r.getColumnIndex("confirmed"));

                user.friends = r.getInt(r.getColumnIndex("friends"));
                user.cards = r.getInt(r.getColumnIndex("cards"));
                user.entries = r.getInt(r.getColumnIndex("entries"));
                user.fives = r.getInt(r.getColumnIndex("fives"));

                user.id = r.getInt(r.getColumnIndex("id"));
            }
        }
    }

    /**
     * Rebinds all fields from _userWithProfile and the counters from user (the shared UserData
     * object on one's own profile), then swaps the spinner for the profile. Rows whose value is
     * null or empty are hidden.
     */
    private void refreshUserData() {
        Log.e(TAG, "refreshUserData");

        // The row methods below write through these view fields, so they must be looked up first.
        this.initViews();
        this.initProfileInfoViews();
        TextView userTitle = (TextView) findViewById(R.id.user_profile_title);
        // Name on two lines; a null first or last name is printed as the text "null" by string
        // concatenation.
        userTitle.setText(_userWithProfile.getFirstName() + "\n" +  _userWithProfile.getLastName());

        this.initUserNameView();
        this.initNameView();
        this.initLastNameView();
        this.initDateOfBirthView();
        this.initEmailView();
        this.initGenderView();
        this.initCityView();
        this.initStreetView();
        this.initSchoolView();
        this.initPhoneView();
        this.initAvatar();


        // The photo, entered and invited buttons are shown and wired on every rebind.
        findViewById(R.id.user_profile_extra_buttons_holder).setVisibility(View.VISIBLE);
        findViewById(R.id.user_profile_button_photos).setOnClickListener(extraButtonsClickHandler);
        findViewById(R.id.user_profile_button_entered).setOnClickListener(extraButtonsClickHandler);
        findViewById(R.id.user_profile_button_invited).setOnClickListener(extraButtonsClickHandler);


        String myUser = String.valueOf(UserData.getInstance().id);
        // Other users get their full name as the action bar title, replacing the blank set in
        // onCreate.
        if(!myUser.equals(_userId)) {
            ActionBar actionBar = getActionBar();
            if(actionBar != null) {
                actionBar.setTitle(_userWithProfile.getFirstName() + " " + _userWithProfile.getLastName());
            }
        }

        // Counters come from user rather than _userWithProfile; on one's own profile they can
        // reflect UserData or the latest response.
        Log.e(TAG, "cards: " + user.cards + ", fives: " + user.fives + ", friends: " + user.friends);
        ((TextView) findViewById(R.id.user_profile_data_books_cnt)).setText(String.valueOf(user.cards));
        ((TextView) findViewById(R.id.user_profile_data_five_cnt)).setText(String.valueOf(user.fives));
        ((TextView) findViewById(R.id.user_profile_data_friends_cnt)).setText(String.valueOf(user.friends));


        findViewById(R.id.ui_wait).setVisibility(View.GONE);
        findViewById(R.id.user_profile_holder_scroll).setVisibility(View.VISIBLE);
    }

    private void setEditable(boolean flag) {
        // Views are looked up again and every holder is made visible first; each branch then
        // adjusts visibility and enabled state.
        isEditable = flag;
        initViews();
        initProfileInfoViews();
        setEditableView();

        // Edit mode shows both gender choices and the password holders, enables the inputs, shows
        // save, and hides the extra buttons.
        if (isEditable) {
            findViewById(R.id.user_name_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_gender_male).setClickable(true);
            findViewById(R.id.user_profile_gender_female).setClickable(true);
            findViewById(R.id.user_profile_gender_female).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_gender_male).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_password_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_password_2_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_name_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_surname_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_date_of_birth).setEnabled(true);
            findViewById(R.id.user_profile_city).setEnabled(true);
            findViewById(R.id.user_profile_street_and_number).setEnabled(true);
            findViewById(R.id.user_profile_school).setEnabled(true);
            findViewById(R.id.user_profile_cell_phone).setEnabled(true);
            findViewById(R.id.user_profile_name).setEnabled(true);
            findViewById(R.id.user_profile_surname).setEnabled(true);
            findViewById(R.id.user_profile_button_save).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_extra_buttons_holder).setVisibility(View.GONE);

            // The "+" badge over the avatar is built once, then reused on later switches.
            if (user_image_badge == null) {
                user_image_badge = new BadgeView(this, findViewById(R.id.user_profile_user_image_badge));
                user_image_badge.setText("+");
                user_image_badge.setTextSize(14);
                user_image_badge.setTextColor(getResources().getColor(R.color.white));
                user_image_badge.setBadgeBackgroundColor(getResources().getColor(R.color.light_blue));
                user_image_badge.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
            }

            user_image_badge.show();
            // The avatar becomes a button to the image editor only in edit mode; the read-only
            // branch clears this listener.
            findViewById(R.id.user_profile_user_image).setOnClickListener(registerUserImageClickHandler);
        } else {
            findViewById(R.id.user_name_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_user_image).setOnClickListener(null);
            findViewById(R.id.user_profile_gender_male).setClickable(false);
            findViewById(R.id.user_profile_gender_female).setClickable(false);
            // Read-only shows just the radio button matching "female" or "male"; any other value
            // leaves both buttons as they were.
            if (_userWithProfile.getProfile().getGender() != null && !_userWithProfile.getProfile().getGender().isEmpty()) {
                if (_userWithProfile.getProfile().getGender().equals("female")) {
                    findViewById(R.id.user_profile_gender_female).setVisibility(View.VISIBLE);
                    findViewById(R.id.user_profile_gender_male).setVisibility(View.GONE);
                    ((RadioGroup) findViewById(R.id.user_profile_gender)).check(R.id.user_profile_gender_female);
                } else if (_userWithProfile.getProfile().getGender().equals("male")) {
                    findViewById(R.id.user_profile_gender_female).setVisibility(View.GONE);
                    findViewById(R.id.user_profile_gender_male).setVisibility(View.VISIBLE);
                    ((RadioGroup) findViewById(R.id.user_profile_gender)).check(R.id.user_profile_gender_male);
                }
            } else {
                ((RadioGroup) findViewById(R.id.user_profile_gender)).clearCheck();
                findViewById(R.id.user_profile_gender_female).setVisibility(View.GONE);
                findViewById(R.id.user_profile_gender_male).setVisibility(View.GONE);
            }
            findViewById(R.id.user_profile_password_holder).setVisibility(View.GONE);
            findViewById(R.id.user_profile_password_2_holder).setVisibility(View.GONE);
            findViewById(R.id.user_profile_name_holder).setVisibility(View.VISIBLE);
            findViewById(R.id.user_profile_surname_holder).setVisibility(View.VISIBLE);
            // Email and user name are disabled here but never enabled in the edit branch, so they
            // stay read-only.
            findViewById(R.id.user_profile_email).setEnabled(false);
            findViewById(R.id.user_profile_user_name).setEnabled(false);
            findViewById(R.id.user_profile_date_of_birth).setEnabled(false);
            findViewById(R.id.user_profile_city).setEnabled(false);
            findViewById(R.id.user_profile_street_and_number).setEnabled(false);
            findViewById(R.id.user_profile_school).setEnabled(false);
            findViewById(R.id.user_profile_cell_phone).setEnabled(false);
            findViewById(R.id.user_profile_date_of_birth).setEnabled(false);
            findViewById(R.id.user_profile_name).setEnabled(false);
            findViewById(R.id.user_profile_surname).setEnabled(false);
            findViewById(R.id.user_profile_button_save).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.user_profile_date_of_birth)).setHint("");
            ((TextView) findViewById(R.id.user_profile_cell_phone)).setHint("");
            findViewById(R.id.user_profile_extra_buttons_holder).setVisibility(View.VISIBLE);
            if (user_image_badge != null) {
                user_image_badge.hide();
            }
        }
    }

    private void getDataFromView() {
        // Reads the current text of the seven inputs; gender is not read here and comes from the
        // radio group in saveClickHandler.
        _phoneNumber = ((TextView) findViewById(R.id.user_profile_cell_phone)).getText().toString();
        _birthString = ((TextView) findViewById(R.id.user_profile_date_of_birth)).getText().toString();
        _firstName = ((TextView) findViewById(R.id.user_profile_name)).getText().toString();
        _lastName = ((TextView) findViewById(R.id.user_profile_surname)).getText().toString();
        _city = ((TextView) findViewById(R.id.user_profile_city)).getText().toString();
        _street = ((TextView) findViewById(R.id.user_profile_street_and_number)).getText().toString();
        _school = ((TextView) findViewById(R.id.user_profile_school)).getText().toString();
    }

    private void checkIfDataAreCorrect(String gender) {

        // The fields must be read before checkCorrectOfData, which validates them.
        getDataFromView();

        // On any validation failure, user stays unchanged and no request is sent.
        if (checkCorrectOfData()) {
            setUserData(gender);
            setEditedDataInProfile();
        }
    }

    private boolean checkCorrectOfData() {
        String errorMessage = "";
        boolean result = true;

        // Empty or blank fields skip validation, so they are submitted as they are.
        if (!(_birthString.trim().isEmpty())) {
            if (!checkIfDateOfBirthIsCorrect(_birthString)) {
                // Messages are appended without a separator when both checks fail, and then shown
                // together in one snackbar.
                errorMessage += getResources().getString(R.string.editprofile_incorrect_birth_data);
                result = false;
            }
        }

        if (!_phoneNumber.trim().isEmpty()) {
            if (!checkIfPhoneNumberIsCorrect(_phoneNumber)) {
                errorMessage += getResources().getString(R.string.editprofile_incorrect_phone_number);
                result = false;
            }
        }

        if (!result) {
            AppUtils.displaySnackBarInfo(thisActivity, errorMessage);
        }

        return result;
    }

    /**
     * Writes into user before the server answers; on one's own profile UserData changes even if
     * the PUT fails.
     */
    private void setUserData(String gender) {
        user.birth_date = _birthString;
        user.cellphone = _phoneNumber;
        user.first_name = _firstName;
        user.last_name = _lastName;
        user.gender = gender;
        user.town = _city;
        user.street = _street;
        user.school = _school;
    }

    private void setEditedDataInProfile() {
        // Fields go as form body parameters with the bearer token; the response comes back to
        // onApiProxyCompleted with target user/<id>.
        Ion.with(thisActivity)
                .load("PUT", MyApplication.getApiUrl() + "/user/" + _userId)
                .setHeader("Authorization", "Bearer " + getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .setBodyParameter("first_name", user.first_name)
                .setBodyParameter("last_name", user.last_name)
                .setBodyParameter("gender", user.gender)
                .setBodyParameter("town", user.town)
                .setBodyParameter("street", user.street)
                .setBodyParameter("school", user.school)
                .setBodyParameter("cellphone", user.cellphone)
                .setBodyParameter("birth_date", user.birth_date)
                .asJsonObject()
                .withResponse()
                .setCallback(thisActivity);

    }

    private static boolean checkIfDateOfBirthIsCorrect(String dateOfBirth) {
        boolean result = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // Only exactly ten characters are parsed, so a month or day written without a leading zero
        // fails this length check.
        if (dateOfBirth.trim().length() == df.toPattern().length()) {
            // Non-lenient parsing rejects out-of-range parts, such as a month of 13, instead of
            // rolling them into the next year.
            df.setLenient(false);

            try {
                df.parse(dateOfBirth.trim());
                result = true;
            } catch (ParseException e) {
            }
        }

        return result;
    }

    private static boolean checkIfPhoneNumberIsCorrect(String phoneNumber) {
        boolean result = false;

        try {
            // The text must parse as an int and be exactly nine characters: "123456789" passes,
            // "12345678" fails on length, and "1234 5678" fails to parse. A leading sign also
            // parses and counts as a character.
            Integer.parseInt(phoneNumber);
            if (phoneNumber.length() == 9) {
                result = true;
            }
        } catch (NumberFormatException ex) {
        }

        return result;
    }

    View.OnClickListener editClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            // Leaving edit mode rebinds from _userWithProfile, which discards unsaved text and
            // hides empty rows again.
            setEditable(!isEditable);
            if (!isEditable) {
                refreshUserData();
            }
        }
    };

    View.OnClickListener extraButtonsClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_profile_button_photos:
                    Intent i1 = new Intent(thisActivity, UserGalleryActivity.class);
                    i1.putExtra(USERID, _userId);
                    startActivity(i1);

                    break;
                case R.id.user_profile_button_entered:
                    Intent i2 = new Intent(thisActivity, EnteredActivity.class);
                    // Entered and invited take the id as an int, unlike the gallery, which gets
                    // the string.
                    i2.putExtra(USERID, Integer.parseInt(_userId));
                    startActivity(i2);

                    break;
                case R.id.user_profile_button_invited:
                    Intent i3 = new Intent(thisActivity, InvitedActivity.class);
                    i3.putExtra(USERID, Integer.parseInt(_userId));
                    startActivity(i3);

                    break;
            }
        }
    };

    private InviteFriendCallback friendCallback = new InviteFriendCallback() {
        @Override
        public void onSuccess() {
            // Only a success message is shown; the add-friend button stays visible after a
            // successful invitation.
            Toast.makeText(UserActivity.this, R.string.friend_invitation_sent_message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError() {

        }
    };

    private View.OnClickListener _onSendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(UserActivity.this, SendMessageActivity.class);

            // The recipient id is passed as an int under "toUserId".
            i.putExtra("toUserId", Integer.parseInt(_userId));
            startActivity(i);
        }
    };

    private View.OnClickListener _onAddFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InviteFriendInteractor interactor = new InviteFriendInteractor();

            // The signed-in user invites the profile's user through the interactor, and
            // friendCallback handles the outcome.
            String currentUserId = Integer.toString(UserData.getInstance().id);

            interactor.inviteFriend(currentUserId, _userId, friendCallback);
        }
    };

    View.OnClickListener registerUserImageClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            goToImageEditor();
        }
    };


    View.OnClickListener saveClickHandler = new View.OnClickListener() {
        public void onClick(View v) {

            View view = thisActivity.getCurrentFocus();

            AppUtils.hideKeyboard(view, thisActivity);

            RadioGroup user_profile_gender = (RadioGroup) UserActivity.this.findViewById(R.id.user_profile_gender);

            String gender = "";
            // The gender value comes from the gender_male and gender_famale string resources; with
            // no radio button checked, an empty string is submitted.
            if (user_profile_gender.getCheckedRadioButtonId() == R.id.user_profile_gender_male) {
                gender = getResources().getString(R.string.gender_male);
            } else if (user_profile_gender.getCheckedRadioButtonId() == R.id.user_profile_gender_female) {
                gender = getResources().getString(R.string.gender_famale);
            }

            checkIfDataAreCorrect(gender);
        }
    };


    private void initViews() {
        // Holder rows whose visibility setEditableView and the row methods toggle.
        _userNameView = findViewById(R.id.user_name_holder);
        _passwordView = findViewById(R.id.user_profile_password_holder);
        _passwordRepeatView = findViewById(R.id.user_profile_password_2_holder);
        _nameView = findViewById(R.id.user_profile_name_holder);
        _surnameView = findViewById(R.id.user_profile_surname_holder);
        _dateOfBirthView = findViewById(R.id.user_profile_date_of_birth_holder);
        _emailView = findViewById(R.id.user_profile_email_holder);
        _genderView = findViewById(R.id.user_gender_holder);
        _streetView = findViewById(R.id.user_profile_street_and_number_holder);
        _schoolView = findViewById(R.id.user_profile_school_holder);
        _phoneView = findViewById(R.id.user_profile_cell_phone_hodler);
        _cityView = findViewById(R.id.user_profile_city_holder);
    }

    private void initProfileInfoViews() {
        // Input and display widgets that the row methods fill and getDataFromView reads back.
        _userName = (TextView) findViewById(R.id.user_profile_user_name);
        _userProfileName = (TextView) findViewById(R.id.user_profile_name);
        _userLastName = (TextView) findViewById(R.id.user_profile_surname);
        _userDateOfBirth = (TextView) findViewById(R.id.user_profile_date_of_birth);
        _userEmail = (TextView) findViewById(R.id.user_profile_email);
        _userCity = (TextView) findViewById(R.id.user_profile_city);
        _userStreet = (TextView) findViewById(R.id.user_profile_street_and_number);
        _userSchool = (TextView) findViewById(R.id.user_profile_school);
        _userPhone = (TextView) findViewById(R.id.user_profile_cell_phone);
        _userGenderFemale = (RadioButton) findViewById(R.id.user_profile_gender_female);
        _userGenderMale = (RadioButton) findViewById(R.id.user_profile_gender_male);
        _userGender = (RadioGroup) findViewById(R.id.user_profile_gender);
    }

    private void setViewVisibility(View view, boolean isVisibility) {
        // GONE also removes the row's space from the layout, unlike INVISIBLE.
        if (isVisibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setEditableView() {
        // All twelve holders are shown, even rows for empty values, until the next refreshUserData
        // hides them again.
        _userNameView.setVisibility(View.VISIBLE);
        _passwordView.setVisibility(View.VISIBLE);
        _passwordRepeatView.setVisibility(View.VISIBLE);
        _nameView.setVisibility(View.VISIBLE);
        _surnameView.setVisibility(View.VISIBLE);
        _dateOfBirthView.setVisibility(View.VISIBLE);
        _emailView.setVisibility(View.VISIBLE);
        _genderView.setVisibility(View.VISIBLE);
        _streetView.setVisibility(View.VISIBLE);
        _schoolView.setVisibility(View.VISIBLE);
        _phoneView.setVisibility(View.VISIBLE);
        _cityView.setVisibility(View.VISIBLE);
    }

    private void setUserAvatar() {
        // Needs a non-null avatar and paths; a null or empty profile_md shows the blank image.
        String avatar = _userWithProfile.getAvatar().getPaths().getProfileMd();

        ImageView avatarImage = (ImageView) findViewById(R.id.user_profile_user_image);

        if (avatar != null && !avatar.isEmpty()) {
            // The blank image is shown while loading and again if the load fails.
            Picasso.with(getApplicationContext())
                    .load(avatar)
                    .fit()
                    .placeholder(R.drawable.blank_user)
                    .error(R.drawable.blank_user)
                    .into(avatarImage);
        } else {
            avatarImage.setImageResource(R.drawable.blank_user);
        }
    }

    private void initUserNameView() {
        // Each row method below follows the same rule: a non-empty value sets the text and shows
        // the holder, while a null or empty one hides the holder and keeps the old text.
        if (_userWithProfile.getName() != null && !_userWithProfile.getName().isEmpty()) {
            _userName.setText(_userWithProfile.getName());
            setViewVisibility(_userNameView, true);
        } else {
            setViewVisibility(_userNameView, false);
        }
    }

    private void initNameView() {
        if (_userWithProfile.getFirstName() != null && !_userWithProfile.getFirstName().isEmpty()) {
            _userProfileName.setText(_userWithProfile.getFirstName());
            setViewVisibility(_nameView, true);
        } else {
            setViewVisibility(_nameView, false);
        }
    }

    private void initLastNameView() {
        if (_userWithProfile.getLastName() != null && !_userWithProfile.getLastName().isEmpty()) {
            _userLastName.setText(_userWithProfile.getLastName());
            setViewVisibility(_surnameView, true);
        } else {
            setViewVisibility(_surnameView, false);
        }
    }

    private void initDateOfBirthView() {
        // The birth date is shown exactly as stored, without reformatting.
        if (_userWithProfile.getProfile().getBirthDate() != null && !_userWithProfile.getProfile().getBirthDate().isEmpty()) {
            _userDateOfBirth.setText(_userWithProfile.getProfile().getBirthDate());
            setViewVisibility(_dateOfBirthView, true);
        } else {
            setViewVisibility(_dateOfBirthView, false);
        }
    }

    private void initEmailView() {
        if (_userWithProfile.getEmail() != null && !_userWithProfile.getEmail().isEmpty()) {
            _userEmail.setText(_userWithProfile.getEmail());
            setViewVisibility(_emailView, true);
        } else {
            setViewVisibility(_emailView, false);
        }
    }

    private void initGenderView() {
        if (_userWithProfile.getProfile().getGender() != null && !_userWithProfile.getProfile().getGender().isEmpty()) {
            // Any value other than "female" or "male" leaves the gender holder's visibility
            // unchanged.
            if (_userWithProfile.getProfile().getGender().equals("female")) {
                _userGenderFemale.setVisibility(View.VISIBLE);
                _userGenderMale.setVisibility(View.GONE);
                _userGender.check(R.id.user_profile_gender_female);
                setViewVisibility(_genderView, true);
            } else if (_userWithProfile.getProfile().getGender().equals("male")) {
                _userGenderFemale.setVisibility(View.GONE);
                _userGenderMale.setVisibility(View.VISIBLE);
                _userGender.check(R.id.user_profile_gender_male);
                setViewVisibility(_genderView, true);
            }
        } else {
            setViewVisibility(_genderView, false);
        }
    }

    private void initCityView() {
        if (_userWithProfile.getProfile().getTown() != null && !_userWithProfile.getProfile().getTown().isEmpty()) {
            _userCity.setText(_userWithProfile.getProfile().getTown());
            setViewVisibility(_cityView, true);
        } else {
            setViewVisibility(_cityView, false);
        }
    }

    private void initStreetView() {
        if (_userWithProfile.getProfile().getStreet() != null && !_userWithProfile.getProfile().getStreet().isEmpty()) {
            _userStreet.setText(_userWithProfile.getProfile().getStreet());
            setViewVisibility(_streetView, true);
        } else {
            setViewVisibility(_streetView, false);
        }
    }

    private void initSchoolView() {
        if (_userWithProfile.getProfile().getSchool() != null && !_userWithProfile.getProfile().getSchool().isEmpty()) {
            _userSchool.setText(_userWithProfile.getProfile().getSchool());
            setViewVisibility(_schoolView, true);
        } else {
            setViewVisibility(_schoolView, false);
        }
    }

    private void initPhoneView() {
        if (_userWithProfile.getProfile().getCellphone() != null && !_userWithProfile.getProfile().getCellphone().isEmpty()) {
            _userPhone.setText(_userWithProfile.getProfile().getCellphone());
            setViewVisibility(_phoneView, true);
        } else {
            setViewVisibility(_phoneView, false);
        }
    }

    private void initAvatar() {
        // When paths are present, profile_md must be non-null. An empty path leaves the current
        // image, such as the local preview, in place.
        if (_userWithProfile.getAvatar().getPaths() != null && !_userWithProfile.getAvatar().getPaths().getProfileMd().isEmpty()) {
            Picasso.with(this)
                    .load(_userWithProfile.getAvatar().getPaths().getProfileMd())
                    .fit()
                    .placeholder(R.drawable.blank_user)
                    .error(R.drawable.blank_user)
                    .into((ImageView) findViewById(R.id.user_profile_user_image));
        }
    }
}
