package com.tordevel;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost finds its tab strip through the activity only, so the notifications and
 * messages tabs, whose tab host sits in a fragment's view not yet attached, get none: this one
 * looks in the tab host itself, as Android does. It also keeps a tab's indicator out of the
 * content, where Robolectric's puts it (Android puts it in the tab strip, hidden by those tabs).
 * Installed for every test and the launcher in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @RealObject
    private TabHost host;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return host.findViewById(android.R.id.tabs);
    }

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        host.removeView(((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView());
    }
}
