/*
 * In-memory content provider for tests. register installs it under an authority through
 * Robolectric, and add appends rows keyed by the exact Uri. query returns those rows as a
 * MatrixCursor in the projection's column order. Selection, its arguments and sort order are
 * ignored, so a query gets every row of its Uri in insertion order, and the write methods change
 * nothing.
 */
package com.sysatia.videoringtone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device data a test puts into the host: rows under their content URI, answered to queries
 * in the asked-for projection.
 */
public class TableProvider extends ContentProvider {
    /**
     * Rows per Uri, each mapping column name to value; lookup needs an equal Uri, so a query on
     * any other Uri, even a child one, finds no rows.
     */
    private final Map<Uri, List<Map<String, Object>>> tables = new HashMap<>();

    public static TableProvider register(String authority) {
        return Robolectric.setupContentProvider(TableProvider.class, authority);
    }

    /** Adds a row given as column, value, column, value... */
    public TableProvider add(Uri uri, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        // Reads arguments two at a time: add(uri, "_id", 1, "title", "a") gives the row {_id=1,
        // title=a}. An odd count throws on the last key's missing value, and a non-String key
        // throws ClassCastException.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        tables.computeIfAbsent(uri, u -> new ArrayList<>()).add(row);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection is not supported, since both the cursor and the loop below read its
        // length.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : tables.getOrDefault(uri, new ArrayList<>())) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks leaves null in that slot rather than failing.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
