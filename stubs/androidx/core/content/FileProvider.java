// Stand-in for androidx FileProvider: content://<authority>/<file path> URIs, opened read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {
    /**
     * Unlike androidx, no configured paths are checked: the absolute path becomes the URI path, so
     * no file is rejected.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .path(file.getAbsolutePath().replaceFirst("^/", "")).build();
        Log.i("FileProvider", "getUriForFile " + file + " -> " + uri);
        return uri;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.i("FileProvider", "openFile " + uri);
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // androidx types every extension; only .apk here.
        return path != null && path.endsWith(".apk") ? "application/vnd.android.package-archive" : null;
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
