/*
 * Stand-in for Google Play's APK-expansion zip provider, which no registry serves. It serves the
 * named entry of the main expansion zip at content://AUTHORITY/PATH. The zip's version is the
 * provider's "mainVersion" meta-data in the manifest. An entry is copied once to the cache
 * folder and served from there.
 */
package com.android.vending.expansion.zipfile;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider {

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Context context = getContext();
        String path = uri.getPath().substring(1);
        File cached = new File(context.getCacheDir(), "expansion/" + path);
        try (ZipFile zip = new ZipFile(new File(Helpers.getSaveFilePath(context),
                Helpers.getExpansionAPKFileName(context, true, mainVersion(context))))) {
            ZipEntry entry = zip.getEntry(path);
            if (entry == null) {
                throw new FileNotFoundException(uri.toString());
            }
            if (cached.length() != entry.getSize()) {
                cached.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(cached)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
        return ParcelFileDescriptor.open(cached, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private int mainVersion(Context context) throws IOException {
        try {
            // Only the main file's version is read in this stub; the library's provider also reads
            // a patchVersion and serves entries from the patch file too.
            return context.getPackageManager().getProviderInfo(new ComponentName(context, getClass()),
                    PackageManager.GET_META_DATA).metaData.getInt("mainVersion");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null in this stub, whereas the library's provider answers a query with a cursor
        // describing the zip's entries.
        return null;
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
