/*
 * Queries the MediaStore external video table once per getData call and builds one MediaItem per
 * row in cursor order. Each call runs a fresh query and returns a new list, and the cursor is
 * closed after the last row.
 */
package com.sysatia.videoringtone.hasdfas;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sysatia.videoringtone.media.MediaItem;

import java.util.ArrayList;

/**
 * Lists the device's videos from MediaStore, each with its plain file path.
 */
public class DataLoader {
    /**
     * getData reads columns by index 0 to 3, in MediaItem's argument order.
     */
    private static final String[] COL = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DISPLAY_NAME
    };
    private ContentResolver mResolver;

    public DataLoader(Context con) {
        mResolver = con.getContentResolver();
    }

    public ArrayList<MediaItem> getData() {
        ArrayList<MediaItem> arrLst = new ArrayList<>();
        // A null selection and sort order return every external video, in whatever order the
        // provider gives.
        Cursor cursor = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COL, null, null, null);
        while (cursor.moveToNext()) {
            // Duration is read as a long in milliseconds. The gallery shows 3725000 as 01:02:05.
            arrLst.add(new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
        }
        cursor.close();
        return arrLst;
    }
}
