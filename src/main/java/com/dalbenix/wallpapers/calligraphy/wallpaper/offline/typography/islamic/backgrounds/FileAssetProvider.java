/*
 * Serves files bundled in the app's assets through content URIs, using the URI path without its
 * leading slash as the asset name. query returns one row with the display name, the data column
 * and, when the asset's length can be read, its size. openAssetFile and openTypedAssetFile return
 * a descriptor for the same asset. Every entry is reported as image/jpeg, and the write methods do
 * nothing. assetManager is set in onCreate and is used by all the read methods.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * FileAssetProvider serves files from the app's assets through content URIs.
 */
public class FileAssetProvider extends ContentProvider {

    /** The asset manager providing the bytes of the data. */
    private AssetManager assetManager;

    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Try and open the asset, check its length
        AssetFileDescriptor afd = null;
        // A length of 0 means unknown: it stays 0 when openFd throws, and also when the asset is
        // really empty.
        long length = 0;
        // For example, the path "/images/a.jpg" gives the asset name "images/a.jpg".
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                afd = assetManager.openFd(fileName);
                if (afd != null) {
                    length = afd.getLength();
                }
            } catch (IOException e) {
                // The length stays 0 (unknown)
            } finally {
                if (afd != null) {
                    try {
                        // The descriptor is needed only for its length, so it is closed right
                        // away.
                        afd.close();
                    } catch (IOException e) {
                        // Ignored
                    }
                }
            }
        }

        // Build a cursor depending on whether the length is known
        String[] projectionCols = (length == 0) ? new String[] { "_display_name", "mime_type", "_data" }
                : new String[] { "_display_name", "_size", "mime_type", "_data" };
        // The _size column is left out when the length is 0, so the columns match the row added
        // below; e.g. a length of 2048 gives four columns with _size set to 2048.
        MatrixCursor cursor = new MatrixCursor(projectionCols);
        if (length == 0) {
            // _display_name and _data both hold the last path segment, e.g. "a.jpg" for
            // "/images/a.jpg".
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
        }

        return cursor;
    }

    // Required methods; writing is not supported
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        // The same type is returned for every URI, whatever the asset holds.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Plain file opening returns null; descriptors come from openAssetFile and
        // openTypedAssetFile.
        return null;
    }

    /**
     * Opens the asset named by the URI path.
     */
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * mimeTypeFilter and opts are ignored, so this opens the asset the same way as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Formats the unable_to_open_file string resource with the URI as its argument, using the
     * application instance rather than this provider's context.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
