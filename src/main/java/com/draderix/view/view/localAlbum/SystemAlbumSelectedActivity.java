/*
 * Shows the photos of one album in a grid and lets the user pick them, either several with
 * checkmarks or a single photo that ends the screen at once. The album id from the "model" extra
 * filters a CursorLoader over the external image store, and the cursor feeds PhotoGridAdapter,
 * which holds the same selectedItems list object as this activity. Taps reach onItemClicked, which
 * enforces maxCount and the shared total limit from SystemAlbumActivity and keeps selectState,
 * selectedItems and the confirm button in step. A child screen returning under request code 1025
 * refills that list in place, or ends the pick with a "selectedPaths" list that is passed up to
 * the caller.
 */
package com.draderix.view.view.localAlbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.module.image.transfer.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AlbumInfo;
import androidx.loader.content.CursorLoader;
import unnamed.DialogUtils;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.LocalImageInfo;
import unnamed.TitleBarActivity2;

/**
 * 本地相册文件夹下照片界面
 */
public class SystemAlbumSelectedActivity extends TitleBarActivity2 implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for one album's photos: id, file path, modification date and size.
     */
    public static final String[] projectionColumns = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE
    };

    /**
     * Above -1, the grid is in multi-select mode with at most this many picks; at -1 or below, a
     * tap picks one photo and finishes. It is read only when a "model" album is present, otherwise
     * it stays 0.
     */
    public int maxCount;

    PhotoGridAdapter adapter;
    private GridView gridView;
    private TextView confirmButton;         //确认选择按钮

    /**
     * Single argument for the BUCKET_ID=? filter in onCreateLoader, set from the album's bucketId.
     */
    private String[] selectionArgs;
    private String bucketId;                //文件夹id
    private String bucketName;              //文件夹名字

    /**
     * Held by reference by the adapter built in bindData, so onActivityResult clears and refills
     * it instead of assigning a new list; order follows the order picks were made.
     */
    List<LocalImageInfo> selectedItems;

    /**
     * Leaving by back always reports RESULT_OK and adds "selectedImages" only when something is
     * held, so the caller keeps the selection without the pick being finished; SystemAlbumActivity
     * reads it to update its own button.
     */
    private void onBack() {
        if (null == selectedItems) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        if (selectedItems.size() > 0) {
            Intent data = new Intent();
            data.putExtra("selectedImages", (ArrayList) selectedItems);
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void bindData() {
        super.bindData();

        GridView gridView = getGridView();
        // maxCount > -1 is passed as the adapter's multi-select flag. The same list object is
        // handed over, so later changes must keep that instance.
        adapter = new PhotoGridAdapter(this, null, true, maxCount > -1, selectedItems);

        gridView.setAdapter(adapter);
        // restartLoader discards any existing loader 0 and queries again, so the grid reflects
        // selectionArgs as they are at bind time.
        LoaderManager.getInstance(this).restartLoader(0, null, this);

        // The button shows any selection passed in at launch.
        if (selectedItems != null) {
            updateConfirmButton(selectedItems);
        }
    }

    @Override
    protected void findView() {
        super.findView();

        gridView = findViewById(R.id.ms);
        gridView.setVerticalScrollBarEnabled(true);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 6 dp, converted to pixels, is used for both row and column gaps.
        int spacing = ScreenUtil.dpToPxSigned(6.0F);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);

        confirmButton = findViewById(R.id.c8);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);

        // Without extras nothing here is set, and selectionArgs stays null.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            AlbumInfo model = (AlbumInfo) bundle.getSerializable("model");
            selectedItems = (ArrayList) bundle.getSerializable("selectedImages");
            if (null == selectedItems) {
                selectedItems = new ArrayList<>();
            }
            // With extras the selection list is never null past this point, even when no album
            // model is given; without a model the album fields, selectionArgs and maxCount keep
            // their defaults.
            if (model == null)
                return;
            bucketId = model.bucketId;
            bucketName = model.displayName;
            selectionArgs = new String[]{bucketId};

            maxCount = bundle.getInt("maxcount");       //最大选择数量
        }
    }

    @Override
    protected void initTitle() {
        setTitle(bucketName);
        setLeftImage(R.drawable.iz);
        setRightText("取消");
        setRightTextColor(R.color.ax);
        setTitleTextBold();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1025 is handled; setShakeListener below runs after any result.
        if (requestCode == 1025) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> selectedPaths = (ArrayList<String>) data.getSerializableExtra("selectedPaths");
                if (selectedItems != null) {
                    // Cleared and refilled rather than replaced, so the adapter keeps seeing the
                    // same list; a missing image list leaves it empty.
                    selectedItems.clear();
                    ArrayList<LocalImageInfo> items = (ArrayList<LocalImageInfo>) data.getSerializableExtra("selectedImages");
                    if (items != null) {
                        selectedItems.addAll(items);
                    }
                }
                // A non-empty path list means the pick is done: the data is passed on unchanged
                // and this screen closes.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    setResult(RESULT_OK, data);
                    finish();
                } else if (selectedItems != null) {
                    updateConfirmButton(selectedItems);
                    adapter.notifyDataSetChanged();
                } else {
                    confirmButton.setText(SystemAlbumActivity.confirmText);
                    confirmButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                    confirmButton.setTextColor(Color.parseColor("#929292"));
                    confirmButton.setEnabled(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        setShakeListener();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // rt goes through onBack and returns the selection. zj finishes without setting a result,
        // so the caller gets RESULT_CANCELED, which SystemAlbumActivity answers by closing as
        // well.
        if (id == R.id.rt) {
            onBack();
        } else if (id == R.id.zj) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only rows of the chosen album, newest added first, with ties ordered by newest modified.
        return new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projectionColumns,
                MediaStore.MediaColumns.BUCKET_ID + "=?",
                selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC, "
                        + MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onDestroy() {
        // Closes the cursor and frees the adapter's placeholder before the base teardown.
        if (null != adapter && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        if (null != adapter) {
            adapter.recyclePlaceholder();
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

        // The adapter is created in bindData, which must have run before this or these calls fail
        // on null.
        confirmButton.setOnClickListener(new SelectedConfirmClickListener(this));

        adapter.setClickListener(new SelectedItemClickListener(this));
        adapter.setLongClickListener(new SelectedItemLongClickListener(this));
    }


    /**
     * Builds one ImageInfo per adapter item, with the item's path as url. Cells on screen add
     * their position and size from the child view; other items get locationX -1. Example: with
     * first visible position 12 and 9 children, last is 20, so item 15 uses child 3 and item 21
     * gets -1.
     */
    final ArrayList<ImageInfo> collectImageInfos() {
        List<LocalImageInfo> items = adapter.getItems();
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        if (null != items && items.size() > 0) {

            int first = gridView.getFirstVisiblePosition();
            // Adapter position of the last child currently laid out.
            int last = first + gridView.getChildCount() - 1;
            AppLogger.debug2("ImageInfo", "first : " + first + "; last : " + last);

            for (int i = 0; i < items.size(); i++) {
                //设置图片路径和位置
                ImageInfo imageInfo = new ImageInfo();
                LocalImageInfo item = items.get(i);
                imageInfo.url = item.getPath();

                if (i < first || i > last) {
                    imageInfo.locationX = -1;
                } else {
                    View child = gridView.getChildAt(i - first);
                    ImageInfo childInfo = new ImageInfo(child);
                    imageInfo.locationX = childInfo.locationX;
                    imageInfo.locationY = childInfo.locationY;
                    imageInfo.width = childInfo.width;
                    imageInfo.height = childInfo.height;
                }
                imageInfos.add(imageInfo);

            }
        }
        return imageInfos;
    }

    /**
     * Turns the held items into a path list under "selectedPaths" and ends with RESULT_OK;
     * SystemAlbumActivity sees the non-empty list and forwards it, so both screens close.
     * selectedItems must not be null.
     */
    final void finishWithSelection() {
        Intent data = new Intent();
        int countSize = selectedItems.size();
        ArrayList<String> selectedPaths = new ArrayList<String>();
        for (int i = 0; i < countSize; i++) {
            selectedPaths.add(selectedItems.get(i).getPath());
        }
        data.putExtra("selectedPaths", selectedPaths);       //选择的是本地相册
        setResult(RESULT_OK, data);
        finish();
        AppLogger.info2("leaveOK", "ttttttttt");
    }

    /**
     * context must be an Activity, because the intent is started for a result with code 2, the
     * code SystemAlbumActivity.onActivityResult handles. "selectedImages" is left out when null,
     * so getIntentData starts from an empty list.
     */
    public static void start(Context context, int maxcount, int switchFromPage, AlbumInfo model, ArrayList<LocalImageInfo> selectedImages) {
        Intent intent = new Intent(context, SystemAlbumSelectedActivity.class);
        intent.putExtra("maxcount", maxcount);
        intent.putExtra("switchFromPage", switchFromPage);
        intent.putExtra("model", model);
        if (null != selectedImages) {
            intent.putExtra("selectedImages", selectedImages);
        }
        ((Activity) context).startActivityForResult(intent, 0x2);
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * 单击某一张照片，选择或取消
     */
    void onItemClicked(View view) {
        // The tapped cell's tag must hold its LocalImageInfo; taps on cells without one are
        // ignored.
        LocalImageInfo item = (LocalImageInfo) view.getTag();
        if (item == null) {
            return;
        }

        if (maxCount > -1) {
            // At the cap only unselected photos are refused, so with maxCount 9 and nine held, a
            // checked photo can still be unchecked.
            if (selectedItems != null && selectedItems.size() >= maxCount) {
                if (item.selectState == 0) {
                    DialogUtils.showAlert(this, "一次最多只能选择" + maxCount + "张图片");
                    return;
                }
            }

            ImageView imageView = view.findViewById(R.id.rc);

            if (item.selectState == 0) {
                if (selectedItems != null) {
                    // Same total test as the preview screen: with
                    // SystemAlbumActivity.selectedCount 2 and totalCountLimit 5, a fourth pick is
                    // refused, since 3 + 2 = 5.
                    if ((selectedItems.size() + SystemAlbumActivity.selectedCount) >= SystemAlbumActivity.totalCountLimit) {
                        DialogUtils.showAlert(this, getResources().getString(R.string.aw));
                        return;
                    }
                }
                imageView.setImageResource(R.drawable.jr);
                item.selectState = 1;
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }
                selectedItems.add(item);
            } else {
                // Unchecking clears selectState and removes the entry by path through
                // removeSelected.
                imageView.setImageResource(R.drawable.b5);
                item.selectState = 0;
                removeSelected(item);
            }

            // The adapter refresh redraws the cells from each item's selectState, and the button
            // count follows the list.
            adapter.notifyDataSetChanged();
            updateConfirmButton(selectedItems);
        } else {
            // Single-pick mode: the tapped photo is added and the screen ends at once through
            // finishWithSelection.
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            selectedItems.add(item);
            finishWithSelection();
        }
    }

    /**
     * 移除选择的
     */
    private void removeSelected(LocalImageInfo item) {
        // Matches by path rather than object, so an entry is found even when it is a different
        // object with the same path. Entries with empty paths are skipped, and only the first
        // match is removed.
        if (selectedItems == null || item == null) {
            return;
        }
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(selectedItems.get(i).path)) {
                continue;
            }
            if (selectedItems.get(i).path.equals(item.path)) {
                selectedItems.remove(i);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Takes the old cursor away from the adapter when the loader resets.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    /**
     * With three photos the label is confirmText followed by " 3", enabled, in the stronger text
     * color; an empty list gives the bare label, disabled, in the pale color. Callers must pass a
     * non-null list.
     */
    private void updateConfirmButton(List<LocalImageInfo> selectedPhotos) {
        if (selectedPhotos.size() > 0) {
            String text = SystemAlbumActivity.confirmText + " " + selectedPhotos.size();
            confirmButton.setText(text);
            confirmButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
            confirmButton.setTextColor(Color.parseColor("#FF5673FF"));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(SystemAlbumActivity.confirmText);
            confirmButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
            confirmButton.setTextColor(Color.parseColor("#CFD7FF"));
            confirmButton.setEnabled(false);
        }
    }
}
