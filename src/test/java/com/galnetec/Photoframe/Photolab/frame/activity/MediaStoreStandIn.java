/*
 * Keeps image file paths in a list in insertion order and serves them through the content-provider
 * calls. insert appends a path and returns a URI whose id is the path's 1-based position, and
 * query turns that id back into a one-row cursor. delete and update change nothing and report zero
 * rows. The rows exist only as long as this provider instance.
 */
package com.galnetec.Photoframe.Photolab.frame.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore in tests: each insert is a row whose "_data" column names the file
 * that holds its image, given by the caller or picked as a camera would.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Index i holds the path of the row with id i + 1; nothing is ever removed, so an id keeps
     * naming the same path.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) {
            // The name comes from the row count before adding, counting rows that were given a
            // path too: the first insert with no "_data" into an empty list gets DCIM/0.jpg and id
            // 1.
            path = new File(Environment.getExternalStorageDirectory(), "DCIM/" + paths.size() + ".jpg").getPath();
        }
        paths.add(path);
        // The id is the new size: a third insert gets id 3, which query reads back as
        // paths.get(2).
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        long id = ContentUris.parseId(uri);
        // The projection must not be null, since its length sizes the row.
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Only "_data" and "_id" get values and every other column is null; an id outside
            // 1..size throws here when "_data" is asked for.
            row[i] = projection[i].equals("_data") ? paths.get((int) id - 1) : projection[i].equals("_id") ? id : null;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever row it names.
        return "image/jpeg";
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
