/*
 * The dashboard screen with its action bar kept visible. Ads follow showAdBanner, which returns
 * false as set up here.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

/**
 * The launcher: the dashboard, with its action bar kept.
 */
public class MainDashboardActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return showAdBanner();
    }
}
