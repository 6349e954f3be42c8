/*
 * Shows the images of the application's album cursor full screen in a ViewPager, starting at the
 * row index passed in the launch intent. onCreate makes a ShowImageLayout the content view and
 * reads the intent. It finishes right away when no album cursor exists. Otherwise it gets the
 * pager from the layout, sets up the page indicator and attaches a BrowserAlbumLargeImagesAdapter.
 * The adapter tags each page's FrameLayout with its cursor row, and resetImageScale relies on that
 * tag. finish always returns RESULT_OK to the caller and plays the closing animation.
 */
package com.zallarix.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.res.AnimRes;
import com.zallarix.res.DrawableRes;
import com.zallarix.lib.base.BaseApplication;
import com.zallarix.lib.showlargeimage.util.ImageScaleUtils;
import com.zallarix.lib.showlargeimage.showimage.ShowImageLayout;
import com.zallarix.lib.ui.BaseTitlebarView;
import com.zallarix.lib.utils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;

public class BrowserAlbumLargeImagesActivity extends Activity{

    /**
     * selectTitleBar is only read after a null check in updateSelectState.
     */
    BaseTitlebarView titleBar, selectTitleBar;
    /**
     * Row count of the album cursor, taken when the activity is created.
     */
    int imageCount;
    public int position;
    int currentPosition;
    private int selectedCount;
    private int totalCount;
    protected ShowImageLayout imageLayout;
    protected BrowserAlbumLargeImagesAdapter adapter;
    private ViewPager viewPager;
    private boolean finishRequested;

    public static final PointF CENTER_POINT = new PointF(0, 0);

    /**
     * Scans only the page layouts that are attached to the pager right now. It stops at the first
     * one whose tag equals index, so nothing changes if that page is not attached.
     */
    final void resetImageScale(int index) {
        FrameLayout layout;
        View imageView;
        for (int i = 0, count = viewPager.getChildCount(); i < count; i++) {
            layout = (FrameLayout) viewPager.getChildAt(i);
            imageView = layout.getChildAt(0);
            // The tag is the cursor row that the adapter set in instantiateItem.
            if ((Integer) layout.getTag() != index) continue;
            // Reads the image bounds again from the cursor row. For example, 3000x900 gives a
            // ratio of 3.33, which is over 3, so the view gets the computed long-image scale.
            // 1200x400 gives exactly 3.0, which is not over 3, so the view's own a() runs instead.
            if (imageView instanceof SubsamplingScaleImageView) {
                Cursor cursor = BaseApplication.getInstance().getAlbumCursor();
                // Moves the shared application cursor. Any later reader has to position it again.
                cursor.moveToPosition(index);
                BitmapFactory.Options options = BitmapUtils.decodeImageBounds(AlbumCursorUtils.getImagePath(cursor));
                // 宽高比超过3的长图使用计算出的缩放比例
                if ((options.outWidth * 1.0f / options.outHeight > 3.0f)
                        || (options.outHeight * 1.0f / options.outWidth > 3.0f)) {
                    float scale = ImageScaleUtils.calculateScale(options.outWidth, options.outHeight);
                    ((SubsamplingScaleImageView) imageView).setScaleAndCenter(scale, CENTER_POINT);
                } else {
                    ((SubsamplingScaleImageView) imageView).a();
                }
            } else if (imageView instanceof PhotoView) {
                ((PhotoView) imageView).setScale(1f, true);
            }
            break;
        }
    }

    /**
     * Must run before setupViewPager, because this is where viewPager is assigned.
     */
    protected void initLayout() {
        imageLayout.initViews();
        viewPager = imageLayout.getViewPagerFixed();
    }

    /**
     * The icon shows as selected exactly when the application returns a non-null selected image
     * for index i.
     */
    public void updateSelectState(int i) {
        if (selectTitleBar != null) {
            if (BaseApplication.getInstance().getSelectedImage(i) == null) {
                selectTitleBar.setSelected(false);
                selectTitleBar.setRightImage(DrawableRes.sign_photo_unselected);
            } else {
                selectTitleBar.setSelected(true);
                selectTitleBar.setRightImage(DrawableRes.sign_photo_selected);
            }
        }
    }

    protected void updatePageLayout(int page, int current, int total) {
        imageLayout.updatePage(page, current, total);
    }

    /**
     * If no album cursor exists, the activity finishes and leaves its fields at their defaults.
     * onCreate checks isFinishing to stop there. The default for selectedCount is the field's
     * current value, which is 0 on a new activity.
     */
    protected void initFromIntent(Intent intent) {
        if (BaseApplication.getInstance().getAlbumCursor() == null) {
            finish();
        } else {
            position = intent.getIntExtra("position", 0);
            currentPosition = position;
            totalCount = intent.getIntExtra("count", 0);
            selectedCount = intent.getIntExtra("selectedCount", selectedCount);
            imageCount = BaseApplication.getInstance().getAlbumCursor().getCount();
        }
    }

    /**
     * The adapter has to be set before setCurrentItem(position), so the pager already knows how
     * many pages there are. At this point currentPosition still equals position.
     */
    protected void setupViewPager() {
        adapter = new BrowserAlbumLargeImagesAdapter(this);
        adapter.setItemClickListener(new ImageClickListener(this));
        imageLayout.updatePage(position, currentPosition, imageCount);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setEnabled(false);
    }

    protected void loadImages() {
        imageLayout.setupPage(1, position, imageCount);
    }

    protected void onLoadFinished() {

    }

    private Animation.AnimationListener showAnimListener = new ShowAnimationListener(this);
    private Animation.AnimationListener hideAnimListener = new HideAnimationListener(this);


    /**
     * context must be an Activity, because it is cast to one to start for result. The type
     * argument is sent as the "count" extra, which initFromIntent reads into totalCount.
     */
    public static void start(Context context, int pos, int type, int selectedCount, int requestCode) {
        Intent intent = new Intent(context, BrowserAlbumLargeImagesActivity.class);
        intent.putExtra("position", pos);
        intent.putExtra("count", type);
        intent.putExtra("selectedCount", selectedCount);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(AnimRes.scale_center_browserlargerimage, android.R.anim.fade_out);
    }

    /**
     * Whenever finishRequested is true, the result intent carries finish=true. The exit animation
     * is set after super.finish so that it replaces the default transition.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (finishRequested) {
            intent.putExtra("finish", true);
        }
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, AnimRes.scale_center_browserlargerimageview_out);
    }

    /**
     * Back goes through finish so the caller still gets a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the opening scale animation show the calling
        // screen behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        imageLayout = new ShowImageLayout(this);
        setContentView(imageLayout);
        initFromIntent(getIntent());
        // Stops setup when initFromIntent finished the activity because there was no cursor.
        if (isFinishing()) {
            return;
        }
        initLayout();
        loadImages();
        setupViewPager();
    }

}
