/*
 * Robolectric tests for the photo pager screen. They cover opening at a given page, the options
 * and long-press menus, and sharing a copied photo through the app's file provider. They also
 * cover setting the wallpaper after the permission result, and keeping caption state and the
 * detail theme across recreation. Screens.pager(n) opens the pager at index n.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void pagerOpensAtTappedPhotoAndPagesThroughAll() {
        Gallery222817_Content pager = Screens.pager(1).get();
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals(3, pager.pagerAdapter.getCount());
        // Page 1 is the second photo, titled Green. Captions start hidden, so title and caption
        // are GONE.
        assertPageShows(pager, 1, "Green");
        // Jumps without smooth scrolling, so the new page is current at once.
        pager.pager.setCurrentItem(2, false);
        assertPageShows(pager, 2, "Blue");

        RoboMenu menu = new RoboMenu(pager);
        pager.onCreateOptionsMenu(menu);
        // The captions toggle is absent from this menu altogether, not just hidden.
        assertNull(menu.findItem(R.id.captions));
        assertTrue(menu.findItem(R.id.set_as_wallpaper).isVisible());
        assertTrue(menu.findItem(R.id.share).isVisible());
    }

    @Test
    public void shareCopiesThePhotoAndSendsItThroughFileProvider() throws Exception {
        Gallery222817_Content pager = Screens.pager(2).get();
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        Intent send = Screens.chosen(shadowOf(pager).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(pager.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().endsWith(".jpg"));
        // Page 2 holds photo_3. The shared file is a copy of its bytes, served under the provider
        // authority with a .jpg name.
        assertArrayEquals(Screens.asset("Gallery222817/gallery_0/photo_3.jpg"),
                Screens.read(pager.getContentResolver().openInputStream(uri)));

        // A files dir that is not a directory makes the copy fail; the menu then starts nothing.
        File files = pager.getFilesDir();
        // File.delete fails on a non-empty directory, so the copies are removed first. The
        // directory is then replaced by a plain file of the same name.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        // The item is still reported as handled, even though the failed copy starts nothing.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperAsksForPermissionThenOffersCurrentPhoto() {
        Gallery222817_Content pager = Screens.pager(0).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        shadowOf(pager).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Uri row = Screens.mediaRow("wallpaper.jpg");
        // Only the grant is tested here. It must start an attach intent for the new media row, as
        // on the grid.
        pager.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent attach = Screens.chosen(shadowOf(pager).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
    }

    @Test
    public void longPressOnPhotoOffersWallpaperAndShareForCurrentPage() {
        Gallery222817_Content pager = Screens.pager(1).get();
        // Long-pressing the current page's photo gives the same two items as the grid. Sharing
        // from it goes through the file provider rather than FileAssetProvider.
        ContextMenuBuilder menu = Screens.contextMenu(currentPage(pager).getView().findViewById(R.id.photo));
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertTrue(pager.onContextItemSelected(menu.getItem(1)));
        Uri shared = Screens.chosen(shadowOf(pager).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(pager.getPackageName() + ".provider", shared.getAuthority());
    }

    @Test
    public void captionStateSurvivesRecreationAndDetailThemeIsPinned() {
        ActivityController<Gallery222817_Content> controller = Screens.pager(1);
        Gallery222817_Content pager = controller.get();
        // The manifest pins the detail theme, and getThemeResId reads it back.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, pager.getThemeResId());
        TypedArray overlay = pager.getTheme().obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
        // getBoolean returns the default of true when the attribute is absent, so this requires
        // the theme to set it to false.
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
        assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // A missing CaptionState would restore as true and show the captions.
        pager = controller.recreate().get();
        assertEquals(View.GONE, currentPage(pager).getView().findViewById(R.id.caption).getVisibility());

        // Home finishes this screen too, through the shared MenuActionHandler route.
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        assertTrue(pager.isFinishing());
    }

    private static PhotoViewerFragment currentPage(Gallery222817_Content pager) {
        // instantiateItem returns the page fragment for that position, reusing the one already
        // added, so the view checked is the one on screen.
        return (PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.pager, pager.pager.getCurrentItem());
    }

    private static void assertPageShows(Gallery222817_Content pager, int index, String title) {
        View page = currentPage(pager).getView();
        assertEquals(index, pager.pager.getCurrentItem());
        assertEquals(title, ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
        // A BitmapDrawable must already be present, either from the cache or from a finished load.
        assertTrue(((ImageView) page.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
    }
}
