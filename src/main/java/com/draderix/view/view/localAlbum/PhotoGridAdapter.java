/*
 * Fills an image grid from a cursor, one square cell per image with a Glide thumbnail and a check
 * mark showing whether the image is in the caller's selected list. Each row becomes a
 * LocalImageInfo cached in items by image id, so rebinding the same row reuses the object and only
 * refreshes its checked state. Clicks and long clicks on a cell reach this adapter and are
 * forwarded to the listeners set with setClickListener and setLongClickListener, which read the
 * LocalImageInfo stored as the view's tag. bindItemView and createItemView rely on the item size
 * and Glide managers set by the five-argument constructor.
 */
package com.draderix.view.view.localAlbum;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.RequestManager;
import com.draderix.view.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCursorAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.GlideUtils;
import unnamed.LocalImageInfo;

public class PhotoGridAdapter extends BaseCursorAdapter
        implements View.OnClickListener, View.OnLongClickListener {
    private BitmapFactory.Options decodeOptions;
    private Bitmap placeholderBitmap;
    private int itemSize;
    /**
     * One Glide manager per column; with columnCount at 1 the list holds a single manager, the one
     * bindItemView uses.
     */
    private List<RequestManager> requestManagers;

    /**
     * Every image bound so far, in first-bind order, which matches each item's index.
     */
    private List<LocalImageInfo> items = new ArrayList<>();
    /**
     * Caller's selection list, only read here; it decides each item's checked flag.
     */
    private List<LocalImageInfo> selectedItems;
    private int columnCount = 1;
    private int checkedResId;
    private int uncheckedResId;
    private boolean showCheckBox = true;
    private int nextIndex = 0;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public PhotoGridAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public void bindItemView(View view, Context context, Cursor cursor) {
        ImageView imageView = view.findViewById(R.id.r7);
        ImageView checkableImageView = view.findViewById(R.id.rc);

        if(this.showCheckBox) {
            checkableImageView.setVisibility(View.VISIBLE);
        } else {
            checkableImageView.setVisibility(View.GONE);
        }

        LocalImageInfo imageInfo = itemFromCursor(cursor);

        // The tag lets the click listeners recover the image behind this cell.
        view.setTag(imageInfo);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // checked is 0 or 1, as set by markSelected.
        if(imageInfo.checked == 0) {
            checkableImageView.setImageResource(uncheckedResId);
        } else {
            checkableImageView.setImageResource(checkedResId);
        }

        // Loads from the image's path through the first manager, with options GlideUtils builds
        // from DiskCacheStrategy.RESOURCE and a drawable.
        requestManagers.get(0).asBitmap()
                .load(imageInfo.getPath())
                .apply(GlideUtils.createOptionsWithPlaceholder(DiskCacheStrategy.RESOURCE, R.drawable.so))
                .into(imageView);
    }

    @Override
    public View createItemView(Context context, final Cursor cursor, ViewGroup parent) {
        // Inflated with no parent; the image's RelativeLayout params are then resized in place to
        // itemSize on both sides so each cell is square.
        View view = LayoutInflater.from(context).inflate(R.layout.fi, null);

        //设置正方形
        ImageView imageView = view.findViewById(R.id.r7);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;

        return view;
    }


    public List<LocalImageInfo> getItems() {
        return items;
    }

    /**
     * Frees the placeholder bitmap and clears the field, so a second call does nothing.
     */
    public void recyclePlaceholder() {
        if(placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
    }

    /**
     * 把图片的单击事件转给设置的监听器
     */
    @Override
    public void onClick(View view) {
        if(clickListener != null) {
            clickListener.onClick(view);
        }
    }


    @Override
    public boolean onLongClick(View view) {
        if(longClickListener != null) {
            longClickListener.onLongClick(view);
        }
        // Returns true even with no listener, so the long press is consumed and no click follows
        // it.
        return true;
    }
    /**
     * Reuses the cached item for this image id, refreshing its checked state, or builds one from
     * the row, gives it the next index and caches it. Example: the first two distinct images bound
     * get index 0 and 1; rebinding the first returns the same object, still index 0. The two time
     * columns are required: getColumnIndexOrThrow throws IllegalArgumentException if either is
     * missing.
     */
    public LocalImageInfo itemFromCursor(Cursor cursor) {
        int colIndex = cursor.getColumnIndex(SystemAlbumSelectedActivity.projectionColumns[0]);
        String imageId = null;
        if(colIndex != -1) {
            imageId = cursor.getString(colIndex);
        }

        LocalImageInfo imageInfo = findItem(imageId);
        if(imageInfo != null) {
            return markSelected(imageInfo);
        }

        imageInfo = new LocalImageInfo();
        imageInfo.imageId = imageId;
        imageInfo.index = nextIndex++;
        imageInfo.setPath(readPath(cursor));
        imageInfo.primaryTime = cursor
                .getLong(cursor.getColumnIndexOrThrow(SystemAlbumSelectedActivity.projectionColumns[3]));
        imageInfo.secondaryTime = cursor
                .getLong(cursor.getColumnIndexOrThrow(SystemAlbumSelectedActivity.projectionColumns[4]));

        items.add(imageInfo);
        markSelected(imageInfo);

        return imageInfo;
    }
    /**
     * Reads projection column 2, falling back to column 1 only when column 2 is not in the cursor;
     * gives null if neither is found.
     */
    private String readPath(Cursor cursor) {
        String path = null;
        int colIndex = cursor.getColumnIndex(SystemAlbumSelectedActivity.projectionColumns[2]);
        if(colIndex == -1) {
            colIndex = cursor.getColumnIndex(SystemAlbumSelectedActivity.projectionColumns[1]);
            if(colIndex != -1) {
                path = cursor.getString(colIndex);
            }
        } else {
            path = cursor.getString(colIndex);
        }
        return path;
    }

    public PhotoGridAdapter(Context context, Cursor cursor, boolean autoRequery, boolean showCheckBox,
                            List<LocalImageInfo> selectedItems) {
        this(context, cursor ,autoRequery);

        // Integer division truncates; for example, if the screen width is 1080 and dp2px(15.0F)
        // gives 45, then 1035 / 4 = 258.
        this.itemSize = (ScreenUtils.getScreenWidth() - com.blankj.utilcode.util.SizeUtils.dp2px(15.0F)) / 4;
        this.selectedItems = selectedItems;
        this.uncheckedResId = R.drawable.b5;
        this.checkedResId = R.drawable.jr;
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.outWidth = this.decodeOptions.outHeight = itemSize;
        this.decodeOptions.inSampleSize = 10;
        this.showCheckBox = showCheckBox;

        this.requestManagers = new ArrayList<RequestManager>();
        for (int i = 0; i < columnCount; i++) {
            RequestManager requestManager = com.bumptech.glide.Glide.with(context);
            this.requestManagers.add(requestManager);
        }
        this.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.so);
    }

    /**
     * Linear scan over all cached items, returning the first with an equal imageId or null; equals
     * is called on the argument, so imageId must be non-null.
     */
    public LocalImageInfo findItem(String imageId) {
        int count = this.items.size();
        for (int i = 0; i < count; ++i) {
            if(imageId.equals(this.items.get(i).imageId)) {
                return this.items.get(i);
            }
        }
        return null;
    }
    /**
     * Sets checked to 1 if an item with the same imageId is in selectedItems, else 0; resetting
     * first means an image removed from the selection shows unchecked on the next bind. Returns
     * null when either the list or the item is null, leaving checked untouched.
     */
    private LocalImageInfo markSelected(LocalImageInfo imageInfo) {
        if(selectedItems == null || imageInfo == null) {
            return null;
        }

        imageInfo.checked = 0;

        for (int i = 0; i < selectedItems.size(); i++) {
            if(imageInfo.imageId.equals(selectedItems.get(i).imageId)) {
                imageInfo.checked = 1;
                break;
            }
        }

        return imageInfo;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

}
