/*
 * Shows a messages screen as a fragment that nests a FragmentTabHost with one tab and a hidden tab
 * strip, under a toolbar titled with the messages string. onCreateView sets up the host once per
 * inflated view and registers a listener. When the selected tab changes to the messages tag, the
 * listener swaps the child container to the one held NotificationTabMessages object through
 * pushFragments. refreshMessages finds that child by the same tag, so it depends on such a child
 * being attached.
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

public class MessagesTab extends BaseFragment {

    public static final String TAG = "MessagesTab";
    public static final String CURRENT_TAB = "MessagesTabCurrentTab";
    public static final String TAB_STATE = "MessagesTabState";

    public static final String TAB_NOTIFICATION_MESSAGES = "NotificationTabMessage";
    public static final String TAB_NOTIFICATION_MY = "NotificationTabMy";
    public static final String TAB_NOTIFICATION_GENERAL = "NotificationTabGeneral";

    /**
     * Shared object handed out by getInstance; the public constructor still lets the framework
     * create separate instances, for example when restoring state.
     */
    private static MessagesTab instance = null;

    private FragmentTabHost mTabHost;
    private HashMap<String, Integer> fragmentMap;

    private NotificationTabMessages notificationMessages;

    public static MessagesTab getInstance() {
        if (instance == null) {
            instance = new MessagesTab();
        }
        return instance;
    }

    public MessagesTab() {
        Log.e(TAG, "NotificationTab");
        // This one object is what the tab listener pushes.
        notificationMessages = new NotificationTabMessages();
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
        View view = inflater.inflate(R.layout.tab_messages, container, false);
        // mTabHost is null on the first view and again after onDestroyView, so each freshly
        // inflated layout gets its host set up and its tab added once; setup must come before
        // initializeTabs, which calls addTab.
        if (mTabHost == null) {
            mTabHost = (FragmentTabHost) view.findViewById(R.id.notificationTabhost);
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.notification_real_tab_content);
            initializeTabs();
        }
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(TAB_NOTIFICATION_MESSAGES);
        }
        // The listener is attached only after the restore above, so that selection does not reach
        // it; with the tab widget gone, tabs change only from code.
        mTabHost.setOnTabChangedListener(listener);
        mTabHost.getTabWidget().setVisibility(View.GONE);

        initToolbar(view);

        return view;
    }

    private void initToolbar(View view) {
        Toolbar newsfeedView = (Toolbar) view.findViewById(R.id.toolbar_newsfeed);
        if (newsfeedView != null) {
            newsfeedView.setTitle(getResources().getString(R.string.messages));
        }
    }

    /**
     * For the messages tag this replaces the child container with the held object and clears the
     * back stack, because false is passed as shouldAdd; the other two tags do nothing.
     */
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Log.e(TAG, "onTabChanged");
            boolean trueStackingAvailable = false;
            switch (tabId) {
                case TAB_NOTIFICATION_MESSAGES:
                    pushFragments(notificationMessages, true, null, trueStackingAvailable, tabId);
                    break;
                case TAB_NOTIFICATION_MY:
                    break;
                case TAB_NOTIFICATION_GENERAL:
                    break;
            }
        }
    };

    /**
     * Needs mTabHost already set up; adds one tab with a text-only indicator (image id 0) and lets
     * the host create NotificationTabMessages under this tag.
     */
    public void initializeTabs() {
        Log.e(TAG, "initializeTabs");
        fragmentMap = new HashMap<>();
        fragmentMap.put(TAB_NOTIFICATION_MESSAGES, 1);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_NOTIFICATION_MESSAGES).setIndicator(createTabView(0, getString(R.string.messages))),
                NotificationTabMessages.class, null);

    }

    /**
     * Both the host and pushFragments register the child under this tag; if no fragment carries
     * it, the lookup yields null and the call throws.
     */
    public void refreshMessages() {
        ((NotificationTabMessages) getChildFragmentManager().findFragmentByTag(TAB_NOTIFICATION_MESSAGES)).refreshMessages();
    }

    /**
     * With shouldAdd true the swap can be undone with Back; otherwise a pop of every back stack
     * entry is queued before this transaction commits, leaving the new fragment on an empty stack.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, String animationDirection, boolean shouldAdd, String tag) {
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
     * For img_id 0 the icon is hidden and the text centered with its BELOW rule cleared, so (0,
     * messages text) gives a centered label alone; any other id is loaded as the icon, and a null
     * txt hides the label. The cast needs tab_text's parent to be a RelativeLayout.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes the next onCreateView set up the newly inflated host
        // instead of skipping setup and keeping the old view's host.
        mTabHost = null;
    }
}
