// Stand-in for the phone's media store, which the host (Robolectric) lacks: registered by the host
// for MediaStore's "media" authority, it serves the images of one folder as
// content://media/external/images/media (_id, _display_name, _data) and each image's thumbnail.
package com.mk.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<File> mImages = new ArrayList<File>();

    /** Serves the folder's .jpg, .jpeg and .png files, by name, with ids from 1. */
    public void serveFolder(File aFolder) {
        File[] aFiles = aFolder.listFiles();
        Arrays.sort(aFiles);
        for (File aFile : aFiles) {
            if (aFile.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                mImages.add(aFile);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored; the real media store applies them.
        MatrixCursor aCursor = new MatrixCursor(new String[] {"_id", "_display_name", "_data"});
        for (int i = 0; i < mImages.size(); i++) {
            aCursor.addRow(new Object[] {i + 1, mImages.get(i).getName(), mImages.get(i).getPath()});
        }
        return aCursor;
    }

    /** The image itself: the thumbnail's decoder scales it to the size asked for. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
            CancellationSignal signal) throws FileNotFoundException {
        int aIndex = (int) ContentUris.parseId(uri) - 1;
        if (aIndex < 0 || aIndex >= mImages.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(mImages.get(aIndex),
                ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets this type; the real store gives each image's own.
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
