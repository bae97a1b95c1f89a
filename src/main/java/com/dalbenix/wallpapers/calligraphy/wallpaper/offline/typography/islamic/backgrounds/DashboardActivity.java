/*
 * Base class for dashboard-style screens. In onCreate it either hides the action bar, or finds
 * this activity's position in getActivityNames() by comparing fully qualified class names; it then
 * shows a banner ad if the subclass asks for one. Subclasses make both choices through the two
 * abstract methods. The options menu adds a share action that is always visible and handled here;
 * other items go to MenuActionHandler first and then to the superclass.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends AndromoRecyclerActivity {
    /**Index of this activity in the dashboard's activity list. While -1, it is looked up in onCreate; it stays -1 if the activity is not in the list.*/
    int selectedIndex = -1;

    private ImageView backgroundImage;

    /**
     * When this returns true, onCreate skips the index lookup, so selectedIndex stays -1.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (selectedIndex == -1) {
            int index = -1;
            String[] activityNames = getActivityNames();
            String thisActivityName = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            for (int i = 0; i < activityNames.length; i++) {
                // List entries are relative to the package, so the prefix is added before
                // comparing; e.g. entry "Home" in package "p" matches class "p.Home".
                if (thisActivityName.equals(packagePrefix + activityNames[i])) {
                    index = i;
                    break;
                }
            }
            selectedIndex = index;
        }

        if (shouldShowAd()) {
            AdBanner.show(this, findViewById(R.id.contentAdLayout));
        }
        // Called whether or not a banner was shown.
        AdBanner.onScreenCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the inflated menu, so it follows those items.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        // The result comes from the superclass, after both the inflated items and the share item
        // are in the menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Intent intent = FeatureFlags.createShareIntent(this);
            startActivity(intent);
            return true;
        }

        // The superclass sees the item only when MenuActionHandler returns false.
        return MenuActionHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
