/*
 * Queries picture rows through CursorLoader, then groupByBucket folds them into one row per bucket
 * and returns that in-memory cursor in place of the query's. The query always asks for the fixed
 * picture columns. The caller's bucket column names only shape the result rows: each is filled by
 * name from the cover row or, for a name beginning with COUNT(, from the bucket's tally.
 */
package com.draderix.view.view.localAlbum;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the album list: one row per folder (MediaStore bucket) with the given columns, in the
 * order of the pictures' sort order, each row holding the folder's first picture (its cover) and,
 * in a "COUNT(...)" column, the number of pictures in it. MediaStore no longer accepts a
 * "group by" smuggled into the selection (Android 10 on), so the pictures are read one by one and
 * grouped here.
 */
public class AlbumBucketLoader extends CursorLoader {
    /**
     * The columns every picture row carries; bucket columns are matched against these by name, so
     * a bucket column not listed here comes out null.
     */
    private static final String[] PICTURE_COLUMNS = new String[]{
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_ADDED
    };

    private final String[] bucketColumns;

    public AlbumBucketLoader(Context context, Uri uri, String[] bucketColumns, String selection,
                             String[] selectionArgs, String sortOrder) {
        super(context, uri, PICTURE_COLUMNS, selection, selectionArgs, sortOrder);
        this.bucketColumns = bucketColumns;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor pictures = super.loadInBackground();
        if (pictures == null) {
            return null;
        }
        // The grouped rows are copied into a MatrixCursor, so the source cursor can be closed
        // before the result is returned.
        try {
            return groupByBucket(pictures, bucketColumns);
        } finally {
            pictures.close();
        }
    }

    static Cursor groupByBucket(Cursor pictures, String[] bucketColumns) {
        int bucketIndex = pictures.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
        // LinkedHashMap keeps buckets in the order of their first picture, so the rows follow the
        // query's sort order and the cover is the first picture in that order.
        Map<String, Object[]> covers = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        while (pictures.moveToNext()) {
            // Rows without a bucket id are skipped and counted nowhere, and so are all rows of a
            // cursor lacking the column.
            String bucketId = bucketIndex == -1 ? null : pictures.getString(bucketIndex);
            if (bucketId == null) {
                continue;
            }
            Integer count = counts.get(bucketId);
            counts.put(bucketId, count == null ? 1 : count + 1);
            if (!covers.containsKey(bucketId)) {
                Object[] cover = new Object[pictures.getColumnCount()];
                for (int i = 0; i < cover.length; i++) {
                    // Integers are kept as Long and every other type is read as a string.
                    cover[i] = pictures.getType(i) == Cursor.FIELD_TYPE_INTEGER
                            ? (Object) pictures.getLong(i) : pictures.getString(i);
                }
                covers.put(bucketId, cover);
            }
        }
        MatrixCursor buckets = new MatrixCursor(bucketColumns, covers.size());
        List<String> pictureColumns = new ArrayList<>();
        for (String name : pictures.getColumnNames()) {
            pictureColumns.add(name);
        }
        for (Map.Entry<String, Object[]> entry : covers.entrySet()) {
            Object[] row = new Object[bucketColumns.length];
            for (int i = 0; i < bucketColumns.length; i++) {
                String column = bucketColumns[i];
                // Example: bucketColumns {BUCKET_ID, "COUNT(*)"} with three pictures in one bucket
                // give a row holding that bucket's id and 3.
                if (column.startsWith("COUNT(")) {
                    row[i] = counts.get(entry.getKey());
                } else {
                    int index = pictureColumns.indexOf(column);
                    row[i] = index == -1 ? null : entry.getValue()[index];
                }
            }
            buckets.addRow(row);
        }
        return buckets;
    }
}
