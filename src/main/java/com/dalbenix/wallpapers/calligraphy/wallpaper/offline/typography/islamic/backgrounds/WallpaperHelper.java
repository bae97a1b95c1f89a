/*
 * Gives fixed answers about setting a wallpaper: attaching through the set-as chooser is
 * supported, and no fallback is offered. startFallback opens the system picker with
 * ACTION_SET_WALLPAPER.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's wallpaper settings: a wallpaper is set through the system "set as" chooser, and the
 * app has no fallback of its own, so where no activity takes the chooser the photo is streamed
 * to WallpaperManager.
 */
public final class WallpaperHelper {

    public static boolean isAttachSupported() {
        return true;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void startFallback(Activity activity) {
        // Starts the intent directly. With no activity for ACTION_SET_WALLPAPER, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
