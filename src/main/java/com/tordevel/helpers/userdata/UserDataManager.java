/*
 * Fetches one user's record from the API through Ion, turns the JSON body into a Gson-mapped User
 * and passes it to the IUserDataCallback saved by getUserDataFromApi. When the request completes,
 * _futureTaskResultCallback sends failures to onError and readable bodies through
 * parseJsonResponse and getUserDataFromJson to onComplete. Static helpers copy fields from the API
 * User, feed items, comments and local storage into the model User and UserData types.
 */
package com.tordevel.helpers.userdata;

import com.tordevel.MyApplication;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.tordevel.data.model.user.User;
import com.tordevel.helpers.LocalStorageManager;
import com.tordevel.model.UserData;
import com.renmetra.feedview.model.FeedComment;
import com.renmetra.feedview.model.ItemModel;

import org.json.JSONObject;

public class UserDataManager {

    /**
     * Holds the callback of the latest getUserDataFromApi call. The shared completion handler
     * reads it when a response arrives, so two overlapping requests both report to the second
     * caller's callback; null means results are dropped.
     */
    private IUserDataCallback _callback;

    private FutureCallback<Response<JsonObject>> _futureTaskResultCallback = new FutureCallback<Response<JsonObject>>() {
        @Override
        public void onCompleted(Exception err, Response<JsonObject> result) {
            // A request failure, an error status or a body that cannot be read reaches onError.
            if (err != null) {
                Log.e(UserDataManager.class.getName(), err.toString());
                if (_callback != null)
                    _callback.onError();
            } else if (result.getHeaders().code() >= 400) {
                if (_callback != null)
                    _callback.onError();
            } else {
                // Strips the API base URL and any query string from the request URI, so the base
                // plus "/user/5?include=profile" becomes "user/5".
                String method = result.getRequest().getUri().toString()
                        .replace(MyApplication.getApiUrl() + "/", "");
                int ind = method.indexOf("?");
                if (ind > -1)
                    method = method.substring(0, ind);
                if ((result.getRequest().getMethod() == "PUT" && result.getHeaders().code() == 200)
                        || (result.getRequest().getMethod() == "POST" && result.getHeaders().code() == 201)) {
                    // nop
                }
                if (result.getRequest().getMethod() == "DELETE" && result.getHeaders().code() == 204) {
                    // nop
                }
                // The Gson JsonObject is turned into an org.json JSONObject here and back into
                // text for Gson later; a parse failure is printed and reported to onError.
                try {
                    JSONObject obj = new JSONObject(result.getResult().toString());
                    parseJsonResponse(obj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (_callback != null)
                        _callback.onError();
                }
            }
        }
    };

    /**
     * Runs inside the caller's try block, so a Gson mapping exception, or an exception thrown by
     * onComplete itself, is caught there and followed by onError.
     */
    private void parseJsonResponse(JSONObject resp){
        Gson gson = new Gson();
        User user = getUserDataFromJson(resp);

        if (_callback != null)
            _callback.onComplete(user);
    }

    /**
     * The org.json object is written back to text and Gson maps that text onto User; JSON keys
     * with no matching field are ignored.
     */
    public static User getUserDataFromJson(JSONObject data){
        Gson gson = new Gson();
        User user;
        user = gson.fromJson(data.toString(), User.class);
        return user;
    }

    /**
     * The token goes into the header as "Bearer " followed by the token, and the include
     * list asks for avatar paths, counters and profile.
     */
    public void getUserDataFromApi(Context context, int userId, String token, IUserDataCallback callback) {
        // Stored before the request starts, because the asynchronous completion reads the callback
        // from the field, not from this call.
        _callback = callback;
        Ion.with(context)
                .load("GET", MyApplication.getApiUrl() + "/" + "user/" + userId + "?include=avatar.paths,counters,profile")
                .setHeader("Authorization", "Bearer " + token)
                .asJsonObject()
                .withResponse()
                .setCallback(_futureTaskResultCallback);
    }

    /**
     * Writes into and returns the given UserData instead of a new object. A non-numeric id throws
     * NumberFormatException after the three names are already set, and a missing avatar, paths or
     * profile throws NullPointerException, leaving the earlier fields set.
     */
    public static UserData mapApiUserToUserData(User apiUser, UserData userData){
        userData.last_name = apiUser.getLastName();
        userData.first_name = apiUser.getFirstName();
        userData.name = apiUser.getName();
        userData.id = Integer.parseInt(apiUser.getId());
        userData.img = apiUser.getAvatar().getPaths().getProfileLg();
        userData.birth_date = apiUser.getProfile().getBirthDate();
        userData.sentence = apiUser.getProfile().getSentence();
        userData.email = apiUser.getEmail();
        userData.gender = apiUser.getGender();
        userData.town = apiUser.getProfile().getTown();
        userData.street = apiUser.getProfile().getStreet();
        userData.school = apiUser.getProfile().getSchool();
        userData.cellphone = apiUser.getProfile().getCellphone();
        return userData;
    }

    /**
     * Fills only names, id and avatar; other fields keep their defaults, and a non-numeric user id
     * throws NumberFormatException.
     */
    public static com.tordevel.model.User mapItemModelToUser(ItemModel itemModel){
        com.tordevel.model.User user = new com.tordevel.model.User();
        user.last_name = itemModel.getUserLastName();
        user.first_name = itemModel.getUserFirstName();
        user.name = itemModel.getOwnerName();
        user.id = Integer.parseInt(itemModel.getUserId());
        user.img = itemModel.getUserAvatar();
        return user;
    }

    /**
     * A comment carries one user name, so it fills both name and last_name while first_name is set
     * empty.
     */
    public static com.tordevel.model.User mapCommentModelToUser(FeedComment commentModel){
        com.tordevel.model.User user = new com.tordevel.model.User();
        user.last_name = commentModel.getUserName();
        user.first_name = "";
        user.name = commentModel.getUserName();
        user.id = Integer.parseInt(commentModel.getUserId());
        user.img = commentModel.getAvatar();
        return user;
    }

    /**
     * If storage returns null, the first field read throws NullPointerException, which is logged,
     * and the singleton's fields stay unchanged.
     */
    public static void loadUserDataFromStorage() {
        com.tordevel.model.User userData = LocalStorageManager.getUser();

        try {
            UserData user = UserData.getInstance();
            user.last_name = userData.last_name;
            user.first_name = userData.first_name;
            user.name = userData.name;
            user.id = userData.id;
            user.img = userData.img;
            user.birth_date = userData.birth_date;
            user.sentence = userData.sentence;
            user.email = userData.email;
            user.gender = userData.gender;
            user.town = userData.town;
            user.street = userData.street;
            user.school = userData.school;
            user.cellphone = userData.cellphone;

        } catch (NullPointerException nEx) {
            nEx.printStackTrace();
            Log.e("UserDataManager", "null user argument");
        }
    }
}
