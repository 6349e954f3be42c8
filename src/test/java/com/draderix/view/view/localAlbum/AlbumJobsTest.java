/*
 * Robolectric tests drive the device-album picker end to end. The nested provider, registered
 * under the authority "media", serves the PICTURES rows. SystemAlbumActivity groups those rows
 * into folders shown in a ListView, and a folder tap starts SystemAlbumSelectedActivity for a
 * result. Each test builds that photo screen from the started intent, taps cells, and hands the
 * photo screen's result back to the album itself. It then checks the paths the album returns.
 * AppRig.start runs once per class, while each test logs in and registers the provider again.
 */
package com.draderix.view.view.localAlbum;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.draderix.view.AppRig;
import com.draderix.view.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F6: pick two photos from the album for a caller; the folders are the device's picture buckets. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /** The device's pictures: bucket id, id, path, bucket name, modified, added. */
    static final Object[][] PICTURES = {
            {"10", 1L, "/sdcard/DCIM/Camera/a.jpg", "Camera", 100L, 100L},
            {"10", 2L, "/sdcard/DCIM/Camera/b.jpg", "Camera", 300L, 300L},
            {"20", 3L, "/sdcard/Pictures/Shots/c.png", "Shots", 200L, 200L},
            {"10", 4L, "/sdcard/DCIM/Camera/d.jpg", "Camera", 50L, 50L},
    };

    /** Stands in for the device's MediaStore images: rows by bucket, newest added first. */
    public static class Pictures extends ContentProvider {
        /**
         * The order matches each PICTURES row, so a column's index here is also its index into a
         * row; query maps projection names through it.
         */
        static final String[] COLUMNS = {"bucket_id", "_id", "_data", "bucket_display_name", "date_modified", "date_added"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Object[]> rows = new ArrayList<>();
            for (Object[] p : PICTURES) {
                // Any non-null selection is treated as a bucket filter on args[0], and the
                // selection text itself is never read. A null selection returns every picture.
                if (selection == null || p[0].equals(args[0])) {
                    rows.add(p);
                }
            }
            // Rows are always sorted by date_added descending, and the sort argument is ignored.
            // For bucket 10 this gives b (300), a (100), d (50).
            rows.sort((x, y) -> Long.compare((Long) y[5], (Long) x[5]));
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] p : rows) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    int col = java.util.Arrays.asList(COLUMNS).indexOf(projection[i]);
                    // Columns not in COLUMNS come back null, except "_size", which is always 1000.
                    // So a projection of _id, _size, orientation yields rows like 2, 1000, null.
                    out[i] = col == -1 ? (projection[i].equals("_size") ? 1000L : null) : p[col];
                }
                c.addRow(out);
            }
            return c;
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
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /**
     * ListView and GridView only create child views once they are measured and laid out. Without
     * this, getChildAt returns null and the clicks below have nothing to hit.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2000);
    }

    @Test
    public void pickTwoPhotosFromAFolderReturnsTheirPaths() throws Exception {
        AppRig.loggedIn();
        Robolectric.setupContentProvider(Pictures.class, "media");
        // As the note editor opens it: up to 100 pictures, none chosen yet, 50 in all.
        Intent pick = SystemAlbumActivity.start(RuntimeEnvironment.getApplication(), 100, 0, 50, "添加到记事本");
        SystemAlbumActivity album = Robolectric.buildActivity(SystemAlbumActivity.class, pick).setup().get();
        ListView folders = album.findViewById(R.id.mr);
        // Bucket 10 holds ids 1, 2 and 4, and bucket 20 holds id 3, so exactly two folders are
        // expected.
        AppRig.until("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);
        layout(folders);
        String shown = AppRig.texts(folders);
        assertTrue(shown, shown.contains("[Camera] [3]") && shown.contains("[Shots] [1]"));

        // Open Camera (newest first), tap two photos, confirm.
        int camera = album.adapter.getAlbums().get(0).bucketId.equals("10") ? 0 : 1;
        // The index is taken from the adapter's bucketId rather than assumed, so the test holds
        // whichever order the folders are listed in.
        folders.performItemClick(folders.getChildAt(camera), camera, camera);
        Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
        SystemAlbumSelectedActivity photos = Robolectric.buildActivity(SystemAlbumSelectedActivity.class, open).setup().get();
        GridView grid = photos.findViewById(R.id.ms);
        AppRig.until("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        layout(grid);
        // Cells follow the newest-first order b, a, d, so positions 0 and 2 are b.jpg and d.jpg.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        View confirm = photos.findViewById(R.id.c8);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(photos.isFinishing());
        // Activities built separately are not linked by Robolectric, so the photo screen's result
        // is delivered to the album here by hand.
        shadowOf(album).receiveResult(open, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The album returns the picked paths in the order they were tapped.
        ArrayList<String> paths = shadowOf(album).getResultIntent().getStringArrayListExtra("selectedPaths");
        assertEquals(2, paths.size());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", paths.get(0));
        assertEquals("/sdcard/DCIM/Camera/d.jpg", paths.get(1));
    }

    @Test
    public void singlePickCallerGetsTheTappedPhotoAtOnce() throws Exception {
        AppRig.loggedIn();
        Robolectric.setupContentProvider(Pictures.class, "media");
        // As the profile screen opens it for an avatar: one picture.
        Intent pick = SystemAlbumActivity.start(RuntimeEnvironment.getApplication(), 1, 0, 1, "确定");
        SystemAlbumActivity album = Robolectric.buildActivity(SystemAlbumActivity.class, pick).setup().get();
        ListView folders = album.findViewById(R.id.mr);
        AppRig.until("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() == 2);
        layout(folders);
        // Bucket 20 ("Shots") holds only c.png, so its grid has a single cell.
        int shots = album.adapter.getAlbums().get(0).bucketId.equals("20") ? 0 : 1;
        folders.performItemClick(folders.getChildAt(shots), shots, shots);
        Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
        SystemAlbumSelectedActivity photos = Robolectric.buildActivity(SystemAlbumSelectedActivity.class, open).setup().get();
        GridView grid = photos.findViewById(R.id.ms);
        AppRig.until("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        layout(grid);
        grid.getChildAt(0).performClick();
        // With a limit of one picture, a single tap finishes the photo screen without any confirm
        // click.
        assertTrue(photos.isFinishing());
        shadowOf(album).receiveResult(open, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals("/sdcard/Pictures/Shots/c.png",
                shadowOf(album).getResultIntent().getStringArrayListExtra("selectedPaths").get(0));
    }
}
