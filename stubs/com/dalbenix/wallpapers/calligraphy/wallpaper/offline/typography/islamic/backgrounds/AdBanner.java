/*
 * Stand-in for the ad service's banner. This build has no ad network, so no ad is ever shown:
 * every call leaves the ad container as it is.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

    public static void onScreenCreated() {
    }

    public static void show(Activity activity, LinearLayout adLayout) {
    }

    public static void show(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
