/*
 * Starts whichever activity the manifest names as launcher, then prints its title and the text of
 * each list entry. The test asserts nothing, so it fails only if the launch or the casts throw.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric, the app's host here, launches the manifest's launcher intent,
 * and what the first screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest has no launcher activity, launch is null and this line throws.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Title: " + screen.getTitle());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        // Only entries that have been laid out are printed, and each one must be a TextView or the
        // cast throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Entry: " + ((TextView) list.getChildAt(i)).getText());
        }
    }
}
