/*
 * Shows a notifications screen as a fragment nesting a FragmentTabHost with one tab, tagged
 * TAB_NOTIFICATION_MY, under a toolbar titled with the notifications string and with the tab strip
 * hidden. Unlike MessagesTab it tracks the selected tab in mCurrentTab: initializeTabs defaults
 * it, the tab listener updates it, onSaveInstanceState stores it and onCreateView reselects it on
 * recreation. Selecting the my tag swaps the child container to the single NotificationTabMe
 * object through pushFragments.
 */
package com.tordevel.view.basetabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.compatybility.BaseFragment;

import java.util.HashMap;

public class NotificationTab extends BaseFragment {

    public static final String TAG = "NotificationTab";
    public static final String CURRENT_TAB = "NotificationTabCurrentTab";
    public static final String TAB_STATE = "NotificationTabState";

    public static final String TAB_NOTIFICATION_MESSAGES = "NotificationTabMessage";
    public static final String TAB_NOTIFICATION_MY = "NotificationTabMy";
    public static final String TAB_NOTIFICATION_GENERAL = "NotificationTabGeneral";

    private static NotificationTab instance = null;

    /**
     * Tag of the selected tab; the empty string means none yet and is replaced with
     * TAB_NOTIFICATION_MY by initializeTabs.
     */
    private String mCurrentTab = "";
    private FragmentTabHost mTabHost;
    /**
     * Ranks tab tags for the listener; initializeTabs enters only TAB_NOTIFICATION_MY, at 1.
     */
    private HashMap<String, Integer> fragmentMap;

    private NotificationTabMe notificationMy;

    public static NotificationTab getInstance() {
        if (instance == null) {
            instance = new NotificationTab();
        }
        return instance;
    }

    public NotificationTab() {
        Log.e(TAG, "NotificationTab");
        // Created once per instance and reused by every push, so returning to the my tab shows
        // this same object.
        notificationMy = new NotificationTabMe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tab_notifications, container, false);
        // The host is null on first creation and after onDestroyView, so setup and initializeTabs
        // run once for each newly inflated layout.
        if (mTabHost == null) {
            mTabHost = (FragmentTabHost) view.findViewById(R.id.notificationTabhost);
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.notification_real_tab_content);
            initializeTabs();
        }
        // initializeTabs has already set the default, so a saved tag overrides it; a bundle
        // holding NotificationTabMy reselects that tab. The listener is not attached yet, so this
        // reselection pushes no fragment.
        if (savedInstanceState != null) {
            mCurrentTab = savedInstanceState.getString(CURRENT_TAB);
            mTabHost.setCurrentTabByTag(mCurrentTab);
        }
        mTabHost.setOnTabChangedListener(listener);
        mTabHost.getTabWidget().setVisibility(View.GONE);

        initToolbar(view);

        return view;
    }

    private void initToolbar(View view) {
        Toolbar newsfeedView = (Toolbar) view.findViewById(R.id.toolbar_newsfeed);
        if (newsfeedView != null) {
            newsfeedView.setTitle(getResources().getString(R.string.notifications));
        }
    }

    /**
     * Only the my tag pushes notificationMy, with shouldAdd false so the back stack is cleared;
     * every id, handled or not, becomes mCurrentTab at the end.
     */
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Log.e(TAG, "onTabChanged");
            if ((fragmentMap.get(mCurrentTab) != null) && (fragmentMap.get(mCurrentTab) >= fragmentMap.get(tabId)) && (fragmentMap.get(mCurrentTab) > fragmentMap.get(tabId))) {
            }
            switch (tabId) {
                case TAB_NOTIFICATION_MESSAGES:
                    break;
                case TAB_NOTIFICATION_MY:
                    pushFragments(notificationMy, false, tabId);
                    break;
                case TAB_NOTIFICATION_GENERAL:
                    break;
            }
            mCurrentTab = tabId;
        }
    };

    /**
     * Must run after mTabHost.setup; keeps a tag already held, else defaults to the my tag, then
     * adds that tab with NotificationTabMe as the class the host instantiates.
     */
    public void initializeTabs() {
        Log.e(TAG, "initializeTabs");
        if (mCurrentTab.equals("")) {
            mCurrentTab = TAB_NOTIFICATION_MY;
        }
        fragmentMap = new HashMap<>();
        fragmentMap.put(TAB_NOTIFICATION_MY, 1);

        mTabHost.addTab(mTabHost.newTabSpec(TAB_NOTIFICATION_MY).setIndicator(createTabView(0, getString(R.string.my))),
                NotificationTabMe.class, null);
    }

    /**
     * shouldAdd true keeps the replacement on the back stack; false queues a pop of every entry
     * before this transaction commits, so Back cannot return to the previous child.
     */
    public void pushFragments(Fragment fragment, boolean shouldAdd, String tag) {
        Log.e(TAG, "pushFragments");
        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.notification_real_tab_content, fragment, tag);
        if (shouldAdd)
            ft.addToBackStack(null);
        else
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.commit();
    }

    /**
     * Image id 0 hides the icon and centers the text by clearing its BELOW anchor; a null txt
     * hides the label, and the cast needs a RelativeLayout parent around tab_text.
     */
    private View createTabView(int img_id, String txt) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_icon, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);

        if (img_id == 0) {
            imageView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textViewLayoutParams.addRule(RelativeLayout.BELOW, 0);
            textView.setLayoutParams(textViewLayoutParams);
        } else
            imageView.setImageDrawable(getResources().getDrawable(img_id));

        if (txt == null)
            textView.setVisibility(View.GONE);
        else
            textView.setText(txt);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writing the tag before the superclass saves lets onCreateView read it back under
        // CURRENT_TAB after recreation.
        outState.putString(CURRENT_TAB, mCurrentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the host here forces the next onCreateView to set up the new view's host rather
        // than reuse the detached one.
        mTabHost = null;
    }
}
