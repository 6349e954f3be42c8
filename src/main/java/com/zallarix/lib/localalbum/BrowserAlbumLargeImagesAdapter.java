/*
 * Builds the ViewPager pages for the application's album cursor. instantiateItem moves the shared
 * cursor to the page's row, gets the image path and decodes only its bounds. Images that count as
 * normal size go into a PhotoView loaded through Glide. Other images go into a
 * SubsamplingScaleImageView whose load is handed to a layout listener. Destroyed pages are kept in
 * recycledLayouts. A kept page is reused only for an image in the same size class, and that class
 * is found by decoding bounds again for the row the page is tagged with. Taps and clicks on either
 * view type go to the clickListener the activity sets.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.res.DrawableRes;
import com.zallarix.lib.base.BaseApplication;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;
import com.zallarix.lib.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BrowserAlbumLargeImagesAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener,
        PhotoViewAttacher.OnPhotoTapListener {

    private int initialPosition;
    private int count;
    /**
     * Pages removed by destroyItem wait here until instantiateItem reuses them.
     */
    private List<FrameLayout> recycledLayouts = new ArrayList<>(3);
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private Context context;
    private boolean firstLoad = true;

    public BrowserAlbumLargeImagesAdapter(Context context) {
        this.context = context;
        initialPosition = AlbumAdapter.currentPosition;
        // The page count is fixed at construction. Rows added to the cursor later are not paged.
        count = BaseApplication.getInstance().getAlbumCursor().getCount();
    }

    private void clearFirstLoad() {
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Disk caching is set to NONE, so Glide writes nothing to its disk cache for local album
     * files.
     */
    private void loadThumbnail(ImageView imageView, String path) {
        clearFirstLoad();
        Glide.b(context).load(path).h().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * Registers a listener on the view tree with the view, path and bounds. The listener's code
     * decides when the load happens.
     */
    private void loadImageOnLayout(final SubsamplingScaleImageView imageView, final String path,
                                   final int width, final int height) {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, imageView, path, width, height));
    }

    /**
     * A zero width or height shows the lose_img drawable. If mediumThumb is given, it is the
     * preview shown while the full image loads. If it is not, needThumbnail picks lose_img as the
     * preview or no preview at all. When both sides are positive and one is over 3 times the
     * other, the view is scaled for a long image. For example, 900x3000 gives a ratio of 3.33.
     */
    final void loadLargeImage(SubsamplingScaleImageView imageView, String path, int width, int height,
                              boolean needThumbnail, final Bitmap thumb, final Bitmap mediumThumb) {
        clearFirstLoad();
        if (width == 0 || height == 0) {
            imageView.setImage(ImageSource.resource(DrawableRes.lose_img));
        } else if (width > 0 && height > 0) {
            if (mediumThumb != null) {
                imageView.setImage(
                        ImageSource.a(path).dimensions(width, height),
                        ImageSource.a(mediumThumb));
            } else {
                if (needThumbnail) {
                    imageView.setImage(
                            ImageSource.a(path).dimensions(width, height),
                            ImageSource.resource(DrawableRes.lose_img));
                } else {
                    imageView.setImage(ImageSource.a(path).dimensions(width, height));
                }
            }
        }
        // 宽高比超过3的长图使用计算出的缩放比例
        if ((width * 1.0f / height > 3.0f) || (height * 1.0f / width > 3.0f)) {
            imageView.setScaleAndCenter(AlbumCursorUtils.getLongImageScale(width, height), new PointF(0, 0));

        }
    }

    /**
     * normalSize has to match the view type found by findRecycledLayout or created in
     * instantiateItem, or the cast fails.
     */
    private void bindImage(boolean normalSize, View view, String path, int width, int height) {
        if (normalSize) {
            loadThumbnail((PhotoView) view, path);
        } else {
            SubsamplingScaleImageView sView = (SubsamplingScaleImageView) view;
            sView.setIsLocalImage(true);
            loadImageOnLayout(sView, path, width, height);
        }
    }

    /**
     * Takes the first recycled page whose image at its tagged row is in the same size class as the
     * one requested. It removes that page from the list and returns it. It returns null when the
     * list is empty or nothing matches. Each check moves the shared cursor.
     */
    public FrameLayout findRecycledLayout(boolean normalSize) {
        int i = 0, count = recycledLayouts.size();
        FrameLayout layout = null;
        while (i < count) {
            // 找出与所需尺寸类型相同的回收视图并返回
            int index = (Integer) recycledLayouts.get(i).getTag();
            Cursor cursor = BaseApplication.getInstance().getAlbumCursor();
            cursor.moveToPosition(index);
            BitmapFactory.Options options = BitmapUtils.decodeImageBounds(AlbumCursorUtils.getImagePath(cursor));
            if (normalSize == BitmapUtils.isNormalSize(options.outWidth, options.outHeight)) {
                layout = recycledLayouts.remove(i);
                break;
            }
            i++;
        }
        return layout;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPhotoTap(View view, float v, float v2) {
        onClick(view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is kept for reuse before it is taken off the pager.
        FrameLayout layout = (FrameLayout) object;
        recycledLayouts.add(layout);
        container.removeView(layout);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page starts by positioning the shared application cursor at its own row.
        Cursor cursor = BaseApplication.getInstance().getAlbumCursor();
        cursor.moveToPosition(position);
        String path = AlbumCursorUtils.getImagePath(cursor);
        BitmapFactory.Options options = BitmapUtils.decodeImageBounds(path);
        int width = options.outWidth;
        int height = options.outHeight;
        boolean normalSize = BitmapUtils.isNormalSize(width, height);
        FrameLayout layout = findRecycledLayout(normalSize);
        View view;
        if (layout == null) {
            layout = new FrameLayout(context);
            layout.setBackgroundResource(android.R.color.black);
            // A new page fills the screen size given by DensityUtil, with its image view centered.
            // PhotoView reports taps through onPhotoTap. SubsamplingScaleImageView uses a plain
            // click listener.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(),
                    DensityUtil.getScreenHeight());
            if (normalSize) {
                view = new PhotoView(context);
                lp.gravity = Gravity.CENTER;
                view.setLayoutParams(lp);
                ((PhotoView) view).setOnPhotoTapListener(this);
                layout.addView(view);
            } else {
                view = new SubsamplingScaleImageView(context);
                lp.gravity = Gravity.CENTER;
                view.setLayoutParams(lp);
                view.setOnClickListener(this);
                layout.addView(view);
            }
            layout.setTag(position);
        } else {
            // A reused page keeps its single child at index 0, and only its tag is moved to the
            // new row.
            view = layout.getChildAt(0);
            layout.setTag(position);
        }
        // The page is attached before the image is bound, so the scale view's layout listener can
        // fire once the page is laid out.
        container.addView(layout);
        bindImage(normalSize, view, path, width, height);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's FrameLayout is both the key object and the view.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returns false even when a listener ran, so the long press is never marked as consumed.
        return false;
    }

}
