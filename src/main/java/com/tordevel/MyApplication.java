package com.tordevel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tordevel.data.interactors.friends.FriendsInteractor;
import com.tordevel.helpers.emoticons.EmoticonsManager;
import com.tordevel.view.profile.ProfileActivity;
import com.renmetra.view.imagetabbedview.CacheManager;
import com.renmetra.view.suggestionsedittext.SuggestionsManager;
import com.renmetra.whallatextview.UserMentionClickListener;
import com.renmetra.whallatextview.WhallaTextViewManager;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    private UserMentionClickListener _userMentionClickListener = new UserMentionClickListener() {
        @Override
        public void onUserMentionClick(Context context, String nick) {
            Intent profile = new Intent(context, ProfileActivity.class);
            profile.putExtra("user_id", nick);
            context.startActivity(profile);
        }
    };
    private static Context _context;
    private static MyApplication _instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // init context
        MyApplication._context = getApplicationContext();

        // init instance
        MyApplication._instance = this;

        // init Fabrics
        initFabric();

        // init whalla text view manager
        WhallaTextViewManager.init(getApplicationContext());

        // set mentions
        WhallaTextViewManager.setUserMentionClickListener(_userMentionClickListener);

        // init cache manager
        CacheManager.init(getApplicationContext());

        // set suggestion manager
        SuggestionsManager.getInstance().setInteractor(new FriendsInteractor());

        // download emoticons json
        EmoticonsManager.getInstance().downloadEmoticons(null);

        // desity test
        Log.i("density", this.getString(R.string.density));


        // init google analytics
        initGoogleAnalytics();

    }

    // return singletone instance
    public static MyApplication getInstance() {
        return _instance;
    }

    // return context
    public static Context getContext() {
        return _context;
    }

    /**
     * The API root, without a trailing slash: the system property "api.url" when set, else the
     * api_url string.
     */
    public static String getApiUrl() {
        return System.getProperty("api.url", _context.getString(R.string.api_url));
    }

    // init fabrics
    private void initFabric() {
        Fabric.with(this, new Crashlytics());
    }

    private void initGoogleAnalytics() {

        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker(getString(R.string.google_analytics));
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(false);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Launch")
                .setAction("new app launch")
                .build());

    }
}
