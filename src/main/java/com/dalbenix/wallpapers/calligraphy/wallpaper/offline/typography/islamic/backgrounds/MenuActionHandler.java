/*
 * Static helpers: one turns the home button into finish(), the other finds the calling activity's
 * position in the activity_000_classes array.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu actions that every screen shares.
 */
public final class MenuActionHandler {

    /** The up button takes the user back. Returns false for an item it does not handle. */
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /** Index of the activity in R.array.activity_000_classes, or -1 if it is not listed. */
    public static int getSelectedIndex(Activity activity) {
        String[] names = activity.getResources().getStringArray(R.array.activity_000_classes);
        String packagePrefix = activity.getPackageName() + ".";
        for (int i = 0; i < names.length; i++) {
            // Matches the full class name against <package>.<entry>. For example, Gallery222817 at
            // position 0 yields 0, while MainDashboardActivity, which is not in the array, yields
            // -1.
            if (activity.getClass().getName().equals(packagePrefix + names[i])) {
                return i;
            }
        }
        return -1;
    }
}
