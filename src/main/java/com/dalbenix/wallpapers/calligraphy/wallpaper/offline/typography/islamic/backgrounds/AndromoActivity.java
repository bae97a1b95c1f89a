/*
 * Subclasses shape a screen only through overridable hooks, which onCreate calls in a fixed order:
 * theme, super.onCreate, layout hook, title, then the up button. getThemeResId reads the theme
 * from the activity's manifest entry. Option items go first to MenuActionHandler and reach the
 * framework only if it declines them.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the theme, sets the layout and the title, and shows
 * the up button on detail views. A screen's name defaults to its content type.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Ads show only for a configured ad network; "none" means no ads. */
    public static class AdSettings {
        /**
         * Any network name other than "none" means show. A null name also counts as show, since
         * "none".equals(null) is false.
         */
        public boolean shouldShow(Activity activity, String network) {
            return !"none".equals(network);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the window and action bar are built
        // with it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        // Runs the subclass's layout hook. The base version sets nothing, so a screen that doesn't
        // override it gets an empty window.
        setContentLayout();
        setTitle(getActivityTitle());

        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme provides none, so this check guards the up-button
        // call.
        if (actionBar != null && isDetailView()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuActionHandler gets the first say. Only an item it returns false for, which is
        // anything but the home button, reaches the framework.
        return MenuActionHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /** The theme given to this activity in the manifest. */
    public int getThemeResId() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Used only when the package manager does not know this component.
            return R.style.AppTheme;
        }
    }

    protected boolean showAdBanner() {
        // Because it passes "none", this always returns false.
        return new AdSettings().shouldShow(this, "none");
    }

    /** Screens that show a banner show it again here; the base holds none. */
    public void refreshAds() {
    }

    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    protected void setActivityTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected String getScreenName() {
        return getContentType();
    }

    protected String getContentType() {
        return getClass().getSimpleName();
    }

    /** Sets the screen's layout. */
    protected void setContentLayout() {
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    protected boolean isDetailView() {
        return false;
    }
}
