package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Temporary files and the paths behind content Uris
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    /** A new, not yet written file in the app's folder of the public pictures, or null when that cannot be made */
    public static File getTempFile(FileType type) {
        // Null when the folder cannot be made, e.g. without storage permission.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dating");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the current millisecond, so two calls in the same millisecond give the same
        // file.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file path of a file:// or content:// Uri (a picked document included), or null */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Media document ids look like "type:id"; the part after the colon is looked up as an
            // image _ID.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        // Other Uris are asked for their DATA column directly; null when the provider gives no
        // row.
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
