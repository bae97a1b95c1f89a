/*
 * Keeps a static reference to the running Application, set in onCreate. getInstance returns null
 * if it is called before onCreate has run.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Application;

/**
 * The app's Application. getInstance() hands the running instance to code that has no Context of its own.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AndromoApplication getInstance() {
        return instance;
    }
}
