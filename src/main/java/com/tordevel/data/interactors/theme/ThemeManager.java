/*
 * Caches theme groups and the default theme in static fields, each backed by its own
 * local-database key. The two download methods start network fetches, and their success callbacks
 * set the matching static field and save the value. The getters return the cached value or, while
 * it is still null, read it from the database. Fetch errors are ignored, and database errors are
 * printed and give null, so a later getter call tries the database again.
 */
package com.tordevel.data.interactors.theme;

import com.tordevel.helpers.localdb.DbHelper;
import com.tordevel.helpers.localdb.SynchronizedDB;
import com.tordevel.model.card.Theme;
import com.tordevel.model.card.ThemeGroupsList;
import com.snappydb.SnappydbException;

public class ThemeManager {

    /**
     * The two separate keys stop the groups list and the default theme from overwriting each other
     * in the shared database.
     */
    private final static String KEY_THEME_GROUPS = "key_theme_groups";
    private final static String KEY_DEFAULT_THEME = "key_default_theme";

    private static ThemeGroupsList groups;
    private static Theme defaultTheme;


    /**
     * On success the in-memory groups are replaced before the write, so getThemeGroups sees the
     * new data even if the write fails.
     */
    private static ThemeGroupsCallback themeGroupsCallback = new ThemeGroupsCallback() {

        @Override
        public void onThemeGroupsLoaded(ThemeGroupsList themeGroupsList) {
            groups = themeGroupsList;
            storeThemesLocally(themeGroupsList);
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Works the same way as themeGroupsCallback but for the default theme: it updates memory
     * first, then saves to the database.
     */
    private static IThemeCallback themeCallback = new IThemeCallback() {

        @Override
        public void onThemeLoaded(Theme theme) {
            defaultTheme = theme;
            storeDefaultThemeLocally(theme);
        }

        @Override
        public void onError() {
        }
    };

    public static void downloadThemesInBackground() {
        IThemesInteractor themesInteractor = new ThemesInteractor();
        themesInteractor.getThemesGroups(themeGroupsCallback);
    }

    public static void downloadDefaultThemeInBackground() {
        IThemesInteractor themesInteractor = new ThemesInteractor();
        themesInteractor.getDefaultTheme(themeCallback);
    }

    public static ThemeGroupsList getThemeGroups() {
        if (groups == null) {
            groups = getThemesFromLocalDb();
        }
        return groups;
    }

    private static void storeThemesLocally(ThemeGroupsList themeGroupsList)
    {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        try {
            db.put(KEY_THEME_GROUPS, themeGroupsList);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    private static ThemeGroupsList getThemesFromLocalDb() {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        ThemeGroupsList result = null;
        try {
            result = db.get(KEY_THEME_GROUPS, ThemeGroupsList.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null until either a download has succeeded or a database read has returned a theme.
     */
    public static Theme getDefaultTheme() {
        if (defaultTheme == null) {
            defaultTheme = getDefaultThemeFromLocalDb();
        }
        return defaultTheme;
    }

    private static void storeDefaultThemeLocally(Theme theme)
    {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        try {
            db.put(KEY_DEFAULT_THEME, theme);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    private static Theme getDefaultThemeFromLocalDb() {
        SynchronizedDB db = DbHelper.getSynchronizedDB();
        Theme result = null;
        try {
            result = db.get(KEY_DEFAULT_THEME, Theme.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return result;
    }

}
