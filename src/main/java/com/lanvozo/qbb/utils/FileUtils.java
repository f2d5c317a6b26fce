/*
 * Resolves a picked Uri to a path on disk in three steps, stopping at the first that works: the
 * Uri's own path for file or scheme-less Uris, the provider's DATA column when that file exists,
 * and otherwise a copy of the content in the cache directory.
 */
package com.lanvozo.qbb.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The file system path of a picked file. A content Uri without a path of its own is copied into
     * the app's cache under its display name.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A provider may lack the DATA column; getColumnIndex then returns -1 and path
                // stays null, which leads to the copy below.
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data > -1) {
                    path = cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display > -1) {
                    name = cursor.getString(display);
                }
            }
            cursor.close();
        }
        if (path != null && new File(path).exists()) {
            return path;
        }
        // The copy is named by the display name, else the Uri's last segment, so picking two files
        // with the same name overwrites the earlier copy.
        File file = new File(context.getCacheDir(), name != null ? name : uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            // If the open or the copy fails, the DATA path is returned as it is, which may be null
            // or a path that does not exist.
            return path;
        }
        return file.getAbsolutePath();
    }
}
