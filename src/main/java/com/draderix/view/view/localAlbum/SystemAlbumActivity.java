/*
 * Shows the device's image albums in a list and acts as the first step of a photo picker for
 * whoever started it. The list is fed by a loader over the external image store. Launch options
 * arrive as intent extras, and the earlier selection count, total limit and confirm label are kept
 * in static fields so SystemAlbumPreviewActivity and SystemAlbumSelectedActivity can read them.
 * When a child screen returns under request code 2, which SystemAlbumSelectedActivity.start uses,
 * this activity either passes the child's path list straight back to its own caller or updates its
 * confirm button from the returned image list.
 */
package com.draderix.view.view.localAlbum;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.view.R;

import java.util.ArrayList;

import unnamed.AppLogger;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.LocalImageInfo;
import unnamed.TitleBarActivity2;

public class SystemAlbumActivity extends TitleBarActivity2 implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for the album query, handed to AlbumBucketLoader with the sort order. The
     * COUNT(BUCKET_ID) entry is an SQL aggregate expression rather than a plain column, so the
     * cursor carries a count next to the album columns.
     */
    public static final String[] projectionColumns = new String[]{
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.MediaColumns.BUCKET_ID + ")",
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_ADDED
    };

    /**
     * Pick limit from the "maxcount" extra; getIntentData stores any value below 2 as -1, so a
     * limit of 0 or 1 counts the same as no value.
     */
    int maxCount = -1;
    int switchFromPage = 0;

    /**
     * Both statics outlive any one instance and are read by the preview and album-content screens
     * in one test: adding is refused once the current selection size plus selectedCount reaches
     * totalCountLimit. Each launch overwrites both from intent extras, with -1 when an extra is
     * absent.
     */
    public static int selectedCount = -1;        //上次选择的图片总数
    public static int totalCountLimit = -1;      //设置的选择图片的总限制

    /**
     * Label shared by the confirm buttons of this screen and SystemAlbumSelectedActivity; start()
     * replaces it, and the value stays until the next call.
     */
    public static String confirmText = "添加到邮箱";

    private ListView listView;

    private TextView confirmView;           //确认选择按钮的View

    @Override
    protected void bindData() {
        super.bindData();

        // The adapter starts without a cursor; rows appear once the loader hands one to
        // onLoadFinished.
        AlbumAdapter adapter = new AlbumAdapter(this, null, true);
        getListView().setAdapter(adapter);

        // The field must be set before initLoader, because initLoader can pass an already loaded
        // cursor to onLoadFinished at once, and that callback reads this field.
        this.adapter = adapter;
        // Loader id 0 must match destroyLoader(0) in onDestroy.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        getListView().setOnItemClickListener(new AlbumItemClickListener(this));

        confirmView.setText(confirmText);
    }

    @Override
    protected void findView() {
        super.findView();

        listView = findViewById(R.id.mr);
        confirmView = findViewById(R.id.c8);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with R.anim.ar, pairing with openFromBottomAnim in
        // onCreate.
        overridePendingTransition(0, R.anim.ar);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);

        maxCount = intent.getIntExtra("maxcount", -1);
        selectedCount = intent.getIntExtra("selectedCount", -1);
        totalCountLimit = intent.getIntExtra("totalCountLimited", -1);
        // For example maxcount 1 becomes -1, while 9 stays 9.
        if (maxCount < 2) {
            maxCount = -1;
        }
        // Keeps the current value, 0, when the extra is absent.
        switchFromPage = intent.getIntExtra("switchFromPage", switchFromPage);
    }

    @Override
    protected void initTitle() {
        setTitle("相片");
        setLeftText("取消");
        setLeftTextColor(R.color.ax);
        setLeftTextSize(15);

        setTitleTextColor(Color.parseColor("#222428"));
        setTitleTextSize(17);
        setTitleTextBold();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (data != null && resultCode == RESULT_OK) {
                ArrayList<String> selectedPaths = (ArrayList<String>) data.getSerializableExtra("selectedPaths");
                selectedImages = (ArrayList<LocalImageInfo>) data.getSerializableExtra("selectedImages");
                // A non-empty path list means the child already finished the pick, so its data is
                // forwarded unchanged and this screen closes as well.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    setResult(RESULT_OK, data);
                    finish();
                } else if (selectedImages != null && selectedImages.size() > 0) {
                    String text = confirmText + " " + selectedImages.size();
                    confirmView.setText(text);
                    confirmView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    confirmView.setTextColor(Color.parseColor("#FF5673FF"));
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setText(confirmText);
                    confirmView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    confirmView.setTextColor(Color.parseColor("#CFD7FF"));
                    confirmView.setEnabled(false);
                }
            }
            // A cancelled child closes this screen too; calling super.finish bypasses the
            // transition that this class's finish sets.
            if (resultCode == RESULT_CANCELED) {
                super.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.c8) {
            confirmSelection();     //选择图片，点击添加到邮箱
        } else if (id == R.id.rt) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a8);

        this.openFromBottomAnim();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Create a new cursor loader for the external images.
        return new AlbumBucketLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projectionColumns,
                null,
                null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC, "
                        + MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

    }

    /**
     * Closes the adapter's cursor and drops loader 0 before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (null != adapter && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        LoaderManager.getInstance(this).destroyLoader(0);

        for (int i = 0, albumCount = adapter.getAlbums().size(); i < albumCount; i++) {
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        super.setListener();

        confirmView.setOnClickListener(this);
    }

    /**
     * 选择图片，点击添加到邮箱
     */
    private void confirmSelection() {
        // Does nothing while no images are held, so the button has no effect until a child screen
        // has returned a selection. Paths are copied in selection order under "selectedPaths", the
        // key onActivityResult checks when forwarding a finished pick.
        Intent data = new Intent();
        if (selectedImages != null && selectedImages.size() > 0) {
            int countSize = selectedImages.size();
            ArrayList<String> selectedPaths = new ArrayList<String>();
            for (int i = 0; i < countSize; i++) {
                selectedPaths.add(selectedImages.get(i).getPath());
            }
            data.putExtra("selectedPaths", selectedPaths);   //选择的是本地相册
            setResult(RESULT_OK, data);
            finish();
            AppLogger.info2("leaveOK", "ttttttttt");
        }
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes the old cursor away from the adapter when the loader resets, so the list stops
        // reading from it.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Each new cursor is followed by a scroll to selectionPosition.
        getListView().setSelection(selectionPosition);
    }

    private int selectionPosition = 0;
    private boolean initialized = false;
    /**
     * Last image list a child screen returned; null until then and read by confirmSelection.
     */
    ArrayList<LocalImageInfo> selectedImages;

    AlbumAdapter adapter;

    /**
     * maxcount 最大可以选择的数量
     * selectedCount 上次选择的图片总数
     * totalCountLimited 设置的选择图片的总限制
     * titleConfirm 确认按钮的文字
     */
    public static Intent start(Context context, int maxcount, int selectedCount, int totalCountLimited, String titleConfirm) {
        // Builds the launch intent, but also writes titleConfirm into the static confirmText as a
        // side effect, so the label changes for every screen that reads it even if the intent is
        // never used.
        Intent intent = new Intent(context, SystemAlbumActivity.class);
        intent.putExtra("maxcount", maxcount);
        intent.putExtra("selectedCount", selectedCount);
        intent.putExtra("totalCountLimited", totalCountLimited);
        confirmText = titleConfirm;
        return intent;
    }
}
