/*
 * onCreate binds the provider's CachePathResolver to its context, and getLocalFile binds a fresh
 * one per call. openFile maps a URI to a file through the resolver and opens it read only, query
 * returns null, and insert, delete and update always throw.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CachePathResolver;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the downloaded update files of the app's cache directory by content URI (read only), so that the
 * installer can open them.
 */
public class UpdateProvider extends ContentProvider {
    /**
     * Has no context until onCreate sets one, and openFile relies on it afterwards.
     */
    private final CachePathResolver resolver = new CachePathResolver();

    // The file of that name in the update cache directory.
    public static File getLocalFile(Context context, String name) {
        // A new resolver per call lets code without a provider instance find the same cache file.
        CachePathResolver cache = new CachePathResolver();
        cache.setContext(context);
        return cache.fileInCache(name);
    }

    @Override
    public boolean onCreate() {
        resolver.setContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolver.fileFromUri(uri);
        if (file == null) {
            // A URI the resolver cannot map to a file is refused with the URI in the message.
            throw new FileNotFoundException("not an update file: " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the package-archive type, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
