/*
 * A thin static wrapper that starts the given intent from the given activity, adding no flags.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen from another. */
public final class Navigator {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
