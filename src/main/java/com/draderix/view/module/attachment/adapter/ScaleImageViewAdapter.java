/*
 * Base ViewPager adapter that shows each list item as a full-page zoomable image on a black
 * FrameLayout, with a centred progress indicator on top. instantiateItem builds the page with the
 * PhotoView as child 0 and the indicator as child 1, adds it to the pager, and hands both views to
 * the subclass's initImage. Its return value becomes the page object, and isViewFromObject only
 * accepts it if it is that page view itself. isLocal decides which indicator is built. A tapped
 * page whose FrameLayout carries an ImageInfo tag is reloaded through initImage. Page state is
 * neither saved nor restored.
 */
package com.draderix.view.module.attachment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.draderix.view.R;
import com.draderix.view.module.image.transfer.ImageInfo;

import java.util.List;

public abstract class ScaleImageViewAdapter<T> extends PagerAdapter implements View.OnLongClickListener, View.OnClickListener {
    private OnClickOnce onClickOnceListener;
    protected Context context;
    protected List<T> data;
    protected int height;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    protected ViewPager viewPager;
    private Bitmap defaultBitmap;


    public ScaleImageViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        // Requires the context to be an Activity, or the cast throws; the result is the larger
        // screen dimension minus the status bar.
        height = ScreenUtil.getMaxScreenSize() - ScreenUtil.getStatusBarHeight((Activity) context);
    }

    /**
     * Decoded once on first use and then reused from the field.
     */
    private Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pj);
        }
        return defaultBitmap;

    }

    /**
     * 清除数据
     */
    public void clearDatas() {
        // The list is held by reference, so the caller's list is emptied too and getCount drops to
        // 0.
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The object is the page view that initImage returned, so it can be removed directly.
        viewGroup.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Needs data to be non-null, unlike clearDatas, which tolerates null.
        return data.size();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {

        final T t = data.get(position);

        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundResource(android.R.color.black);

        // The size given here is replaced by MATCH_PARENT on both axes before the params are
        // applied.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getMinScreenSize(), height);
        final PhotoView photoView = new PhotoView(context);


        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        photoView.setLayoutParams(params);
        // The listener is called with no null check, so setOnClickOnce must be called before a
        // photo can be tapped.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                //一次点击事件
                onClickOnceListener.onClick(view);
            }
        });
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(photoView);

        // onClick depends on the PhotoView's parent being this FrameLayout.
        photoView.setOnClickListener(this);

        View loadingView = null;
        // The indicator is added after the PhotoView, so it is child 1, which onClick passes back
        // to initImage as the loading view.
        if (isLocal(t)) { //本地不需要显示进度条
            loadingView = new ProgressBar(context);
            FrameLayout.LayoutParams params_1 = new FrameLayout.LayoutParams(
                    ScreenUtil.dpToPxSigned(30), ScreenUtil.dpToPxSigned(30));
            params_1.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(params_1);
            layout.addView(loadingView);
        } else {
            loadingView = new RoundProgressBar(context);
            FrameLayout.LayoutParams params_1 = new FrameLayout.LayoutParams(
                    ScreenUtil.dpToPxSigned(30), ScreenUtil.dpToPxSigned(30));
            params_1.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(params_1);
            layout.addView(loadingView);
        }

        viewGroup.addView(layout);
        // Subclasses must return the FrameLayout here, because isViewFromObject and destroyItem
        // treat the returned object as the page view.
        return initImage(layout, photoView, loadingView, position);
    }

    public abstract boolean isLocal(T t);

    public abstract Object initImage(FrameLayout frameLayout, View mImageView, View loadingView, int position);

    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.longClickListener = l;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        // The tag is only set by a subclass after a failed load; it is cleared first so one tap
        // triggers only one reload.
        FrameLayout parent = (FrameLayout) v.getParent();
        Object object = parent.getTag();
        if (object != null && object instanceof ImageInfo) {
            parent.setTag(null); //置空
            // Finds the index of the first item equal to the tag and reloads that page with its
            // PhotoView and indicator.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).equals(object)) {
                    //重新加载图片
                    initImage(parent, v, parent.getChildAt(1), i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returns true so the long press is consumed whether or not a listener is set.
        return true;
    }

    public void recycleDefaultBitmap() {
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public interface OnClickOnce {
        void onClick(View v);
    }

    public void setOnClickOnce(OnClickOnce onClickOnceListener) {
        this.onClickOnceListener = onClickOnceListener;
    }
}
