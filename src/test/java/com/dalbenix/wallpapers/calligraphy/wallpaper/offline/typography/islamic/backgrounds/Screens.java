/*
 * Opens the app's activities under Robolectric along the path a user takes: the launcher intent
 * opens the dashboard, a click on its first entry opens the grid, and a click on a thumbnail opens
 * the pager. Each step builds the next activity from the intent that the previous one started,
 * read through its shadow. The pager first clears FileProvider's cached roots and then builds the
 * grid, which switches AsyncTasks to run inline before it builds the dashboard. The other helpers
 * fill a context menu, unwrap a chooser, register a MediaStore row and read streams or assets into
 * bytes.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/** Opens the app's screens as a user reaches them, from the launcher. */
final class Screens {

    /**
     * Starts the dashboard with the manifest's own launch intent, so it gets the same intent the
     * launcher would send. setup() runs it through to visible, and the controller is returned so a
     * caller can drive the lifecycle further.
     */
    static ActivityController<MainDashboardActivity> dashboard() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainDashboardActivity.class, launch).setup();
    }

    /** The photo grid, opened from the dashboard's entry; image loads run at once. */
    static Gallery222817 grid() {
        // With an executor that runs each task on the calling thread, image loads finish before
        // the views are queried and clicked below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainDashboardActivity dashboard = dashboard().get();
        ((RecyclerView) dashboard.findViewById(R.id.list)).getChildAt(0).performClick();
        return Robolectric.buildActivity(Gallery222817.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The photo pager, opened from the grid's thumbnail at index. */
    static ActivityController<Gallery222817_Content> pager(int index) {
        // FileProvider keeps its roots for the process, but each test here has its own files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Gallery222817 grid = grid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(index).performClick();
        return Robolectric.buildActivity(Gallery222817_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
    }

    /** The context menu that a long press on the view builds. */
    static ContextMenuBuilder contextMenu(View view) {
        // Calling createContextMenu fills the menu through the view's own handlers, with no
        // long-press gesture needed.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /** The intent that a started chooser offers. */
    static Intent chosen(Intent chooser) {
        // Gives null if the chooser carries no EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The MediaStore row that the platform registers for a file written to Pictures/Dalbenix
     * Wallpaper (the host's media store does not watch the file system, so a test registers it).
     */
    static Uri mediaRow(String fileName) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dalbenix Wallpaper/" + fileName);
        // The same values are reused, so the update writes the display name again along with the
        // path. For "a.jpg" the path is the public Pictures directory plus "Dalbenix
        // Wallpaper/a.jpg", and the file need not exist.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        resolver.update(row, values, null, null);
        return row;
    }

    static byte[] read(InputStream in) throws IOException {
        // The stream is always closed, even if the read fails, so a caller hands its stream over
        // here.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * The path is relative to the assets root, and a missing asset throws IOException.
     */
    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
