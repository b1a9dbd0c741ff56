/*
 * Resolves a URI in one static call that keeps no state: first by scheme, then by document
 * authority, and last by a shared MediaStore query that the other cases fall through to.
 */
package com.welralia.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image URI into a file path. file: URIs give their path; a document from external
 * storage ("primary:DCIM/a.jpg") gives the path under the external storage directory; a media
 * document ("image:42") and any other content: URI are looked up in the MediaStore DATA column.
 * Returns null when no path can be found.
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] docId = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The part before the colon is never checked, so the remainder is always placed
                // under the external storage directory.
                return Environment.getExternalStorageDirectory() + "/" + docId[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The URI is rewritten instead of returned, so the shared query below also serves
                // media documents; id 42 becomes the images content URI with /42 appended, and an
                // id that is not a number makes parseLong throw.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(docId[1]));
            }
        }
        String path = null;
        // Only the DATA column is requested, and a document URI from any other authority reaches
        // this query unchanged.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read, and an empty result leaves path null.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whenever one was returned, whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
