/*
 * Robolectric tests for the photo grid built by Screens.grid(). They cover thumbnail size and
 * loading through ImageCache, the tap into the pager, the long-press menu, and sharing an asset
 * through FileAssetProvider. They also cover setting the wallpaper with or without the storage
 * permission, a rationale dialog, or any set-as target. Cells 0 to 2 show photo_1 to photo_3.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    /**
     * The second photo of the gallery, shown in cell 1. The tests that long-press cell 1 act on
     * this asset.
     */
    private static final String PHOTO_2 = "Gallery222817/gallery_0/photo_2.jpg";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void gridShowsSquareThumbnailsLoadedFromAssets() {
        Gallery222817 grid = Screens.grid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        // The offsets checked below come from this decoration, so it must be the first one.
        assertTrue(recycler.getItemDecorationAt(0) instanceof SpacingDecoration);
        int width = grid.getWindowManager().getDefaultDisplay().getWidth();
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        // Cells must be no wider than a third of the shorter screen side. For example, a 320 by
        // 470 screen with 3 columns gives 320 / 3 = 106 and min(320, 470) / 3 = 106, which passes
        // at equality.
        assertTrue(width / columns <= Math.min(width, grid.getWindowManager().getDefaultDisplay().getHeight()) / 3);
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            View entry = recycler.getChildAt(i);
            ImageView thumbnail = (ImageView) entry.findViewById(R.id.thumbnail);
            assertEquals(width / columns, thumbnail.getLayoutParams().width);
            assertEquals(width / columns, thumbnail.getLayoutParams().height);
            // This is half of the grid's spacing in pixels at the test display's density.
            assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(entry));
            // Thumbnails are already decoded when setup returns; the sample photos are 64 px wide.
            assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
        ImageView second = (ImageView) recycler.getChildAt(1).findViewById(R.id.thumbnail);
        // A hit returns the very instance the grid set. Because it is a hit, the task passed here
        // is never executed.
        assertSame(second.getDrawable(), ImageCache.getInstance(grid).loadDrawable(PHOTO_2, new ImageLoadTask(second, PHOTO_2)));
    }

    @Test
    public void loadedImageIsSetOnlyWhileTheTagStillNamesIt() {
        Gallery222817 grid = Screens.grid();
        ImageView moved = new ImageView(grid);
        moved.setTag("Gallery222817/gallery_0/photo_1.jpg");
        // The view's tag names photo_1 but the task loads photo_2, so the result must not be
        // shown.
        new ImageLoadTask(moved, PHOTO_2).execute(ImageCache.getInstance(grid));
        ShadowLooper.idleMainLooper();
        assertNull(moved.getDrawable());
    }

    @Test
    public void tapOpensPagerAtThatPhoto() {
        Gallery222817 grid = Screens.grid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        // Cell 2 must open the pager class with index_position 2, and the intent must carry
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Gallery222817_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressShowsWallpaperAndShareItems() {
        ContextMenuBuilder menu = contextMenuOf(Screens.grid(), 1);
        // Pins the header, both titles and the ids: group 1 for the wallpaper action, and group 3
        // with item id 1 for sharing.
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(1, menu.getItem(1).getItemId());
    }

    @Test
    public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery222817 grid = Screens.grid();
        // Share on cell 1 is reported as handled. Screens.chosen gives the send intent out of the
        // started one.
        assertTrue(grid.onContextItemSelected(contextMenuOf(grid, 1).getItem(1)));
        Intent send = Screens.chosen(shadowOf(grid).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI is the provider authority followed by the asset path itself.
        assertEquals("content://" + grid.getPackageName() + ".provider.FileAssetProvider/" + PHOTO_2, uri.toString());

        ContentResolver resolver = grid.getContentResolver();
        // Reading through the resolver must give back the asset's exact bytes, and the provider
        // must report JPEG as the type.
        assertArrayEquals(Screens.asset(PHOTO_2), Screens.read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        // The single query row gives the file name, the asset's length in bytes and the MIME type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(Screens.asset(PHOTO_2).length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        // Appending a segment gives a path below a file, which no asset has, so opening it must
        // fail with the provider's message.
        Uri missing = Uri.withAppendedPath(uri, "none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperAsksForStoragePermissionThenOffersSetAs() throws Exception {
        Gallery222817 grid = Screens.grid();
        grid.onContextItemSelected(contextMenuOf(grid, 1).getItem(0));
        // Without the permission, the wallpaper action only requests it, with request code 2.
        // Clearing the queue lets the later checks see only what each permission result starts.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        shadowOf(grid).clearNextStartedActivities();

        grid.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Uri row = Screens.mediaRow("wallpaper.jpg");
        grid.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the attach intent must point at the media row made above.
        // The photo must also have been written under the public Pictures directory with PHOTO_2's
        // bytes.
        Intent attach = Screens.chosen(shadowOf(grid).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dalbenix Wallpaper/wallpaper.jpg");
        assertArrayEquals(Screens.asset(PHOTO_2), Screens.read(new FileInputStream(exported)));
    }

    @Test
    public void rationaleDialogRequestsOnlyOnOk() {
        Gallery222817 grid = Screens.grid();
        // Makes the grid show its rationale dialog instead of requesting straight away.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        grid.onContextItemSelected(contextMenuOf(grid, 0).getItem(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog must not request anything; only OK sends the request with code 2.
        assertNull(shadowOf(grid).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsTargetTheWallpaperIsSetDirectlyAndConfirmedOnce() {
        Gallery222817 grid = Screens.grid();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes Robolectric refuse intents that no registered activity resolves.
        // Starting the set-as intent then fails, and the grid has to set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.mediaRow("wallpaper.jpg");
        grid.onContextItemSelected(contextMenuOf(grid, 1).getItem(0));
        // The permission is already granted, so choosing the item sets the system wallpaper bitmap
        // at once.
        assertNotNull(shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        // Two change broadcasts still give a single "Wallpaper set" toast, so the confirmation is
        // shown once per set.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the context menu of the grid cell at the given position.
     */
    private static ContextMenuBuilder contextMenuOf(Gallery222817 grid, int index) {
        return Screens.contextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(index));
    }
}
