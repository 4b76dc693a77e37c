package com.galnetec.Photoframe.Photolab.frame.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Names and flags that the screens share for one run of the app.
 */
public class SessionFlags {
    /**
     * The creations folder, under external storage: the editor saves into it and My Creations
     * lists it.
     */
    public static final String folderName = "PhotoFrame";
    /**
     * Put before the app's package name in the text that goes with a shared creation.
     */
    public static final String shareTextPrefix = "Made with Photo Frame https://play.google.com/store/apps/details?id=";
    /**
     * The placement of the share screen's interstitial ad.
     */
    public static final String interstitialAdId = "share_image_interstitial";
    /**
     * Set when TextToolActivity has written its text PNG; the editor adds it as a sticker once on
     * resume and clears the flag.
     */
    public static boolean textCutoutReady;

    /**
     * The file path behind a picked content Uri, read from its MediaStore "_data" column; a Uri
     * that no provider answers is taken as a file Uri.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Asks the provider only for the "_data" column, which holds the file path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            // Used only when the query returns a null cursor.
            return uri.getPath();
        }
        try {
            // Only the first row is read.
            cursor.moveToFirst();
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider returns no
            // "_data" column.
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            // Runs on every path, a throwing read included, so the cursor is never left open.
            cursor.close();
        }
    }
}
