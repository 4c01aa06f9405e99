/*
 * Serves read-only file descriptors to other apps through content URIs of one fixed authority, and
 * EmailUtilAndroidImpl uses it for email attachments. openFile checks the authority, resolves the
 * requested path to canonical form and refuses anything outside the app's files directory. The
 * query, insert, update, delete and type methods return null or zero.
 */
package com.qualeza.slotspalace;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AttachmentContentProvider extends ContentProvider {
    public static final String CLASS_NAME = "AttachmentContentProvider";

    /**
     * Must equal the authority used in attachment URIs, because EmailUtilAndroidImpl puts this
     * value in front of a file path.
     */
    public static final String AUTHORITY = "com.qualeza.poker.provider";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        // A match on either the host or the authority is accepted. A URI with any other authority
        // fails with FileNotFoundException before any file is touched.
        if (!AUTHORITY.equals(uri.getHost()) && !AUTHORITY.equals(uri.getAuthority())){
            Log.d(CLASS_NAME + " - " + "openFile", "Unsupported uri: '" + uri + "'.");
            throw new FileNotFoundException("Unsupported uri: "
                    + uri.toString());
        }

        // Try to open the file for access and return.
        String filePath = uri.getPath();
        String filesDir;
        try {
            // Only files in the app's files folder are served, not its other private files.
            filesDir = getContext().getFilesDir().getCanonicalPath() + File.separator;
            // Canonical form resolves .. segments and symbolic links. A path such as
            // files/../shared_prefs/x therefore becomes the real shared_prefs path and fails the
            // prefix test below.
            filePath = new File(filePath).getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // Because a separator was appended to filesDir, a sibling path like files2/x does not
        // pass; only names inside files/ match.
        if (!filePath.startsWith(filesDir)) {
            throw new FileNotFoundException("Unsupported uri: " + uri);
        }

        Log.d(CLASS_NAME + " - " + "openFile", "Providing content at path " + filePath);

        // The file is opened read-only whatever mode the caller requested.
        return ParcelFileDescriptor
                .open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    // Stubbed out implementation

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns true so the provider counts as loaded, since it needs no setup.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
