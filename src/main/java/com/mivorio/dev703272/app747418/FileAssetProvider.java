/*
 * Content provider that exposes files packed in the app's assets. Each method strips the leading
 * slash from the URI path and treats the rest as an asset name. The open methods return
 * AssetManager.openFd descriptors, and the query reports name, size and type in a one-row cursor.
 * Every file is typed as image/jpeg, and all write operations do nothing.
 */
package com.mivorio.dev703272.app747418;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Cached in onCreate, which the framework calls before any open or query request reaches the
     * provider.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A path such as /photos/a.jpg becomes the asset name photos/a.jpg.
        String fullPath = uri.getPath().substring(1);
        if (fullPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd only works for assets stored uncompressed in the package; any IOException,
            // including a missing asset, surfaces as FileNotFoundException with a localized
            // message.
            return assetManager.openFd(fullPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

	@Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the type filter and options arguments play no part.
        String fullPath = uri.getPath().substring(1);
        if (fullPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fullPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fullPath = uri.getPath().substring(1);
        // length stays 0 when the asset cannot be opened, so a missing asset still yields a row,
        // just without a size.
        long length = 0;
        if (fullPath != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assetManager.openFd(fullPath);
                if (afd != null) {
                    length = afd.getLength();
                }
            } catch (IOException ignore) {
            }

            // The descriptor is opened only to read its length and is closed straight away.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ignore) {
                }
            }
        }

        // The size column is only reported when the length is known.
        String[] cols;
        if (length == 0L) {
            cols = new String[3];
            cols[0] = OpenableColumns.DISPLAY_NAME;
            cols[1] = "mime_type";
            cols[2] = "_data";
        } else {
            cols = new String[4];
            cols[0] = OpenableColumns.DISPLAY_NAME;
            cols[1] = OpenableColumns.SIZE;
            cols[2] = "mime_type";
            cols[3] = "_data";
        }

        MatrixCursor cursor = new MatrixCursor(cols);
        Object[] row;
        if (length == 0L) {
            row = new Object[3];
            // Both the display name and _data hold only the last path segment, a.jpg for the
            // example path above.
            row[0] = uri.getLastPathSegment();
            row[1] = "image/jpeg";
            row[2] = uri.getLastPathSegment();
        } else {
            row = new Object[4];
            row[0] = uri.getLastPathSegment();
            row[1] = Long.valueOf(length);
            row[2] = "image/jpeg";
            row[3] = uri.getLastPathSegment();
        }

        cursor.addRow(row);

        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
