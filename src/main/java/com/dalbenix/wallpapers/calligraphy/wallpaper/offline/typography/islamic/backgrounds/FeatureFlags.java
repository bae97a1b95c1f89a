/*
 * Holds fixed feature switches and builds the intent that shares the app as plain text.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.content.Context;
import android.content.Intent;

/**
 * The app's feature settings. Setting the wallpaper is on in this app.
 */
public final class FeatureFlags {

    public static boolean isWallpaperDisabled() {
        return false;
    }

    /** An ACTION_SEND that shares the app's name and its store link. */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // share_app_text is formatted with the app name and then the package name. The tests
        // expect the text to end in "?id=" followed by the package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, context.getPackageName()));
        return intent;
    }
}
