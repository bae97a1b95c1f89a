/*
 * Shows a grid of bundled gallery thumbnails and lets the user open a photo, set it as the
 * wallpaper or share it from a long-press context menu. onCreate sizes square thumbnails from the
 * display and attaches PhotoAdapter, whose view holders send taps to openContent and build the
 * context menu that onContextItemSelected dispatches by group id. A wallpaper request first passes
 * a storage-permission check, with pendingItemId carrying the chosen position across the
 * asynchronous permission result, then reaches setAsWallpaper. On newer releases that method
 * copies the asset into public Pictures, resolves a MediaStore URI and offers an ATTACH_DATA
 * chooser; otherwise it streams the asset straight into WallpaperManager. The wallpaperPending
 * flag, shared with the inner WallpaperSetReceiver, links a stream-based set to the
 * WALLPAPER_CHANGED broadcast that shows the confirmation toast.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so the adapter's view holders can call openContent on this
 * activity when a thumbnail is tapped.
 */
public class Gallery222817 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static so the static nested PhotoViewHolder can read it when deciding whether to register a
     * context menu; it is computed once when the class loads.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    PhotoAdapter adapter;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on the
     * matching code 2.
     */
    int pendingRequestCode;
    /**
     * -1 is the "not yet chosen" sentinel that onCreate replaces.
     */
    int selectedIndex = -1;
    /**
     * Adapter position of the photo picked for the wallpaper, kept until the permission result
     * arrives, because that callback only receives the request code.
     */
    private int pendingItemId;
    private int lastPosition = -1;
    /**
     * True only between the start of a direct WallpaperManager set and the next WALLPAPER_CHANGED
     * broadcast, so wallpaper changes made elsewhere produce no toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * An inner (non-static) receiver, so it can read and clear this activity's wallpaperPending
     * flag.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Side of each square thumbnail in pixels, set in onCreate so that columnCount * thumbWidth
     * spans the display width.
     */
    private int thumbWidth = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Shared by every instance of this activity because it is static.
     */
    private static AndromoActivity.AdSettings adSettings = new AndromoActivity.AdSettings();

    @Override
    protected final boolean showAdBanner() {
        return adSettings.shouldShow(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle () {
        return getString(R.string.Gallery222817_activity_title);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes to confirm that a wallpaper was set
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration here must stay paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        // On a fresh instance selectedIndex still holds its -1 initial value, so it is filled from
        // MenuActionHandler here.
        if (selectedIndex == -1) {
            selectedIndex = MenuActionHandler.getSelectedIndex(this);
        }

        setActivityTitle(R.string.Gallery222817_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The thumbnail starts at a third of the shorter display side, and the column count is
            // the width divided by it, rounded up. For 1080x1920: min(360, 640) = 360 and 1080 /
            // 360 = 3 columns of 360. For 1920x1080: 1920 / 360 = 5, and 5 < 5.33 raises it to 6,
            // so thumbWidth becomes 1920 / 6 = 320.
            thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbWidth;
            // Comparing the integer quotient with the exact quotient detects a remainder, turning
            // the integer division into a ceiling division.
            if (columnCount < (double) display.getWidth() / thumbWidth) columnCount++;
            // Recomputed after rounding the column count up, so the thumbnails shrink to fill the
            // width rather than leave a gap.
            thumbWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid branch is the one taken.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter uses thumbWidth as both the width and the height of each thumbnail, and
            // this activity as its click listener.
            adapter = new PhotoAdapter(this, thumbWidth, this);
            if (layoutType == 1) {
                // Spacing between cells is added only for the grid layout.
                SpacingDecoration itemDecoration = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // refreshAds repeats this call so the banner can be rebuilt later without recreating the
        // activity.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart () {
        super.onStart();
    }

    @Override
    public void onStop () {
        super.onStop();
    }

    @Override
    public void onPause () {
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The item id is the adapter position stored by onCreateContextMenu; -1 is
        // RecyclerView.NO_POSITION, for a holder that had no position, so such items go to the
        // superclass.
        if (itemId == -1) return super.onContextItemSelected(item);
        // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share; any
        // other group is handed to the superclass.
        switch (item.getGroupId()) {
            case 1:

                if (wallpaperEnabled) {

                    // Both values are stored before the permission check, because the grant may
                    // arrive later in onRequestPermissionsResult, which reads pendingItemId.
                    pendingRequestCode = 2;
                    pendingItemId = itemId;

                    // Write access is checked because the chooser path copies the asset into the
                    // public Pictures directory.
                    if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale should be shown, a dialog explains the need first; OK
                        // requests the permission with the saved code and Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String wallpaperPermissionSummary = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onButtonClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery222817.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(wallpaperPermissionSummary)
                                    .setPositiveButton(android.R.string.ok, onButtonClickListener)
                                    .setNegativeButton(android.R.string.cancel, onButtonClickListener)
                                    .create()
                                    .show();
                        }
                        else {

                            ActivityCompat.requestPermissions(Gallery222817.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingRequestCode);
                        }
                    }
                    else {
                        // With the permission already granted, the wallpaper is set at once
                        // without waiting for a callback.
                        setAsWallpaper(pendingItemId);
                    }
                }

                break;
            // Group 2 is consumed without any action and still reports the item as handled.
            case 2:
                break;
            case 3:

                // Sharing sends a JPEG stream URI through a chooser; it needs no storage
                // permission because nothing is copied.
                if (shareEnabled) {

                    // Create the new Intent using the 'Send' action
                    Intent share = new Intent(Intent.ACTION_SEND);

                    // Set the MIME type
                    share.setType("image/jpeg");

                    // Retrieve the resource path from the ID
                    String photoFileName = getPhotoPath(itemId);

                    // For an array entry "a.jpg" the URI becomes the provider authority followed
                    // by "/Gallery222817/gallery_0/a.jpg", the same asset-relative path that
                    // getPhotoPath returns.
                    if (photoFileName != "") {

                        // Create the URI from the media (using our Content Provider)
                        Uri uri = Uri.parse("content://com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds.provider.FileAssetProvider/" + photoFileName);

                        // Add the URI to the Intent
                        share.putExtra(Intent.EXTRA_STREAM, uri);

                        // Wrap the Intent in a chooser
                        share = Intent.createChooser(share, getString(R.string.share_using));
                    }
                    else {
                        // A blank array entry leaves nothing to share, so no activity is started.
                        share = null;
                    }

                    // Start the appropriate activity
                    if (share != null) startActivity(share);
                }

                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array counts as not granted; a denial does nothing and
                // shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoPath (int index) {

        // The array is read on every call and index must lie within it; the position comes from
        // the adapter, whose item count is taken from a different array resource.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery222817_photo_files);

        if (!"".equals(photoFiles[index])) {

            // For an entry "x.jpg" the result is "Gallery222817/gallery_0/x.jpg", a path relative
            // to the assets root used by AssetManager.open, openFd and the share URI.
            return "Gallery222817/gallery_0/" + photoFiles[index];
        }

        // The empty string tells callers there is no file for this position, and each of them then
        // does nothing.
        return "";
    }

    private void setAsWallpaper(int itemId) {

        if (wallpaperEnabled) {

            // On GINGERBREAD and later, or when WallpaperHelper reports attach support, the
            // chooser path is taken and this method returns; the direct stream below runs only
            // otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isAttachSupported()) {
                setWallpaperViaChooser(itemId);
                return;
            }

            String photoFileName = getPhotoPath(itemId);

            if (photoFileName != "") {
                // The flag is raised before setStream so the broadcast triggered by the change
                // finds it set, and lowered on failure so a later unrelated change does not show
                // the success toast.
                try {
                    // Flag the wallpaper as pending to anticipate the WallpaperSetReceiver callback
                    wallpaperPending = true;

                    // Retrieve the resource as a stream
                    AssetManager assetManager = getResources().getAssets();
                    // Try-with-resources closes the asset stream whether or not setStream
                    // succeeds.
                    try (InputStream inputStream = assetManager.open(photoFileName)) {

                        // Get the WallpaperManager
                        WallpaperManager manager = WallpaperManager.getInstance(this);

                        // Set the wallpaper
                        manager.setStream(inputStream);
                    }
                } catch (IOException ex) {
                    // Reset the wallpaperPending flag
                    wallpaperPending = false;

                    // Show an error message
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setWallpaperViaChooser(int itemId) {

        if (wallpaperEnabled) {

            String originalPhotoFileName = getPhotoPath(itemId);

            // The receiving app is handed a MediaStore content URI for a copy of the asset in
            // shared storage, not the asset itself.
            if (originalPhotoFileName != "") {

                // Copy from assets location to a new location before calling ATTACH_DATA.
                Uri localPhotoUri = copyPhotoToStorage(itemId, wallpaperEnabled);

                // A null URI means the copy failed and was reported; a null media URI means the
                // copied file does not exist. Either way nothing further happens.
                if (localPhotoUri == null) {
                    return;
                }
                Uri mediaUri = findOrInsertMediaUri(this, new File(localPhotoUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // If no app can handle the chooser, WallpaperHelper's fallback is used when it
                    // has one; otherwise the wallpaper is streamed directly from the original
                    // asset path, not from the copy.
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {

                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.startFallback(this);
                        }
                        else {
                            try {

                                if (originalPhotoFileName != "") {
                                    // Mirrors the direct path in setAsWallpaper: the pending flag
                                    // is set before setStream and cleared, with an error toast, on
                                    // IOException.
                                    try {
                                        // Flag the wallpaper as pending to anticipate the WallpaperSetReceiver callback
                                        wallpaperPending = true;

                                        // Retrieve the resource as a stream
                                        AssetManager assetManager = getResources().getAssets();
                                        try (InputStream inputStream = assetManager.open(originalPhotoFileName)) {

                                            // Get the WallpaperManager
                                            WallpaperManager manager = WallpaperManager.getInstance(this);

                                            // Set the wallpaper
                                            manager.setStream(inputStream);
                                        }
                                    } catch (IOException ex) {

                                        // Reset the wallpaperPending flag
                                        wallpaperPending = false;

                                        // Show an error message
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException npe) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up an image row whose DATA column equals the file's absolute path and returns its
     * content URI, for example EXTERNAL_CONTENT_URI with "/42" appended for id 42. With no row it
     * inserts one holding only DATA if the file exists, and returns null if it does not.
     */
    private static Uri findOrInsertMediaUri(Context context, File target) {

        String path = target.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both the found and the not-found paths before the method
            // returns.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if (cursor != null) {
            cursor.close();
        }

        if (target.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            // insert returns the URI of the new row, which then serves as the ATTACH_DATA target.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private Uri copyPhotoToStorage (int itemId, boolean publicWritable) {

        String photoFileName = getPhotoPath(itemId);

        if (photoFileName != "") {

            File photoFile = null;
            File storageDir;
            String caption, suffix;
            Uri targetUri = null;
            // Parsing the relative asset path lets getLastPathSegment extract the file name:
            // "Gallery222817/gallery_0/x.jpg" gives "x.jpg", and the suffix taken from the last
            // dot is ".jpg".
            Uri inputUri = Uri.parse(photoFileName);

            if (inputUri != null) {

                String filename = inputUri.getLastPathSegment();

                suffix = filename.substring(filename.lastIndexOf("."));

                // Public copies use the fixed caption "wallpaper" with the original suffix;
                // private copies keep the asset's file name as the caption.
                if (publicWritable) {

                    if (filename != null && !"".equals(filename)) {
                        caption = "wallpaper";
                        suffix = filename.substring(filename.lastIndexOf("."));
                    }
                    else {
                        caption = "wallpaper";
                        suffix = ".jpg";
                    }

                } else {

                    if (filename != null && !"".equals(filename)) {
                        caption = filename;
                    }
                    else {
                        caption = "image";
                        suffix = ".jpg";
                    }
                }

                // FROYO added getExternalStoragePublicDirectory; older releases build the same
                // Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    // Every copy goes into a single "Dalbenix Wallpaper" folder under Pictures;
                    // uniqueFileUri keeps names from colliding there.
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator +
                            "Dalbenix Wallpaper");
                }
                else {

                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                            "Dalbenix Wallpaper");
                }

                // The folder is created on first use, together with any missing parents.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }

                String path = null;
                if (storageDir.getAbsolutePath() != null) {

                    path = uniqueFileUri(storageDir.getAbsolutePath(), caption, suffix);

                    if (path != null) {
                        targetUri = Uri.parse(path);
                        if (targetUri != null) {
                            photoFile = new File(targetUri.getPath());
                        }
                    }
                }

                // When no target file could be resolved, nothing is copied and targetUri is
                // returned as it stands, possibly null.
                if (photoFile != null) {

                    // Copy the asset into the new file, then let the media scanner pick it up
                    try {
                        // openFd only works on assets stored uncompressed in the package. If the
                        // copy fails, the exception is logged, the failure shown and null returned.
                        copyAsset(getResources().getAssets().openFd(photoFileName), photoFile);

                        // The scan broadcast is handled asynchronously, so the MediaStore row may
                        // not exist yet when findOrInsertMediaUri runs; that method then inserts
                        // one itself.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return null;
                    }
                }
            }

            // The returned URI names the copied file, not the asset.
            return targetUri;
        }

        return null;
    }

    /**
     * Build a unique file Uri in the given directory with the specified caption and suffix.
     */
    private static String uniqueFileUri(String path, String caption, String suffix) {

        // Tries caption + suffix first, then appends 1, 2 and so on until no file of that name
        // exists. With wallpaper.jpg and wallpaper1.jpg present, the name chosen is
        // wallpaper2.jpg.
        String name = caption + suffix;
        File file = new File(path, name);
        int index = 0;

        while (file.exists()) {

            index++;
            name = caption + index + suffix;
            file = new File(path, name);
        }

        return "file://" + path + File.separator + name;
    }

    /**
     * Copies the whole asset into target in 8 KB chunks through buffered streams, closing both
     * streams in finally and rethrowing any IOException to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File target) throws IOException {

        InputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {

            byte[] inputBuffer = new byte[8192];
            int bytesRead = 0;

            fileInputStream = assetFd.createInputStream();
            bufferedInputStream = new BufferedInputStream(fileInputStream);

            fileOutputStream = new FileOutputStream(target);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            // read returns -1 at end of stream, and only the bytesRead bytes actually filled are
            // written.
            while ((bytesRead = bufferedInputStream.read(inputBuffer)) != -1) {
                bufferedOutputStream.write(inputBuffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    // Closing the buffered output stream flushes its last partial buffer to the
                    // file.
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Receives every WALLPAPER_CHANGED broadcast while the activity exists, but reacts only when
     * this activity started a direct set.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Chooser-based sets never raise wallpaperPending, so they produce no toast here; only
            // direct WallpaperManager sets do.
            if (wallpaperPending) {

                // Show a confirmation message
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset the wallpaperPending flag
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void openContent(int index) {

        try {

            // The content activity is loaded by name; if the class is not found the tap does
            // nothing. CLEAR_TOP brings back an existing instance from the back stack, and
            // "index_position" carries the tapped adapter position.
            Intent i = new Intent(this, Class.forName("com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds.Gallery222817_Content"));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);
            Navigator.start(this, i);
        }
        catch (ClassNotFoundException cnfe) {
            //  Do nothing
        }
    }

    /**
     * Static nested adapter that draws thumbnails from the photo_index_files array, while the
     * context-menu actions resolve the same position through photo_files in getPhotoPath, so the
     * two arrays must list the same photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private int thumbSize;
        private final LayoutInflater inflater;
        Resources resources;
        int photoArrayId = R.array.Gallery222817_photo_index_files;
        String[] photoFiles;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // Thumbnails are loaded through ImageCache, obtained from getInstance.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One cell for each entry in the index array.
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every cell uses the index_grid_entry layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {

                // Thumbnails are read from the same asset folder that getPhotoPath uses for full
                // photos.
                String thumbnailName = "Gallery222817/gallery_0/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, thumbnailName);
                // The tag records which asset the ImageView is waiting for. When the cache already
                // holds the drawable it is shown at once and the tag is cleared; otherwise the
                // task passed to loadDrawable is left to supply it.
                viewHolder.thumbnail.setTag(thumbnailName);
                BitmapDrawable cachedBitmap = imageCache.loadDrawable(thumbnailName, task);

                if (cachedBitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedBitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each holder forwards taps to the PhotoClickListener, and registers a context menu only
         * when wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener listener) {
                super(view);

                clickListener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of thumbSize pixels on each side, matching the
                    // grid cell width computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {

                if (clickListener != null) {
                    // The position may be RecyclerView.NO_POSITION (-1) if the holder is not
                    // bound; it is passed to openContent unchanged.
                    int itemPosition = getAdapterPosition();
                    clickListener.openContent(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position becomes the item id and the group id selects the action,
                // which is how onContextItemSelected recovers both values.
                int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
