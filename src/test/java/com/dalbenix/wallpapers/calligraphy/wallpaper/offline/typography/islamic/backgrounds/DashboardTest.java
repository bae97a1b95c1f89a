/*
 * Robolectric tests for the launcher dashboard. They cover its action bar and title, its single
 * list row and where tapping it leads, the share menu item, and the routing of other menu items
 * through MenuActionHandler.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void startShowsTitleAndGalleryEntry() {
        MainDashboardActivity dashboard = Screens.dashboard().get();
        assertTrue(dashboard.getSupportActionBar().isShowing());
        assertEquals("Calligraphy Wallpapers", dashboard.getSupportActionBar().getTitle().toString());
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.list);
        // The activity array lists only the gallery, so there is one row, labelled with the
        // gallery's manifest label.
        assertEquals(1, list.getChildCount());
        assertEquals("Photo Gallery", ((TextView) list.getChildAt(0)).getText().toString());
        // Gallery222817 is entry 0 of activity_000_classes, while the dashboard itself is not
        // listed.
        assertEquals(0, MenuActionHandler.getSelectedIndex(Robolectric.setupActivity(Gallery222817.class)));
        assertEquals(-1, MenuActionHandler.getSelectedIndex(dashboard));
    }

    @Test
    public void tappingEntryOpensPhotoGrid() {
        MainDashboardActivity dashboard = Screens.dashboard().get();
        ((RecyclerView) dashboard.findViewById(R.id.list)).getChildAt(0).performClick();
        // Robolectric only records the started intent. The test then builds the grid from that
        // intent and checks its three photo cells.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(new ComponentName(dashboard, Gallery222817.class), started.getComponent());
        Gallery222817 grid = Robolectric.buildActivity(Gallery222817.class, started).setup().get();
        assertEquals(3, ((RecyclerView) grid.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void shareMenuSharesTheApp() {
        MainDashboardActivity dashboard = Screens.dashboard().get();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("text/plain", started.getType());
        // Checks only the suffix, so the rest of share_app_text can change without breaking the
        // test.
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + dashboard.getPackageName()));
    }

    @Test
    public void otherMenuItemsGoThroughMenuActionHandlerThenSuper() {
        MainDashboardActivity dashboard = Screens.dashboard().get();
        // captions is not a dashboard item: MenuActionHandler and super both return false, and the
        // activity keeps running.
        assertFalse(shadowOf(dashboard).clickMenuItem(R.id.captions));
        assertFalse(dashboard.isFinishing());
        // The home id is handled by MenuActionHandler, which finishes the activity.
        assertTrue(shadowOf(dashboard).clickMenuItem(android.R.id.home));
        assertTrue(dashboard.isFinishing());
    }
}
