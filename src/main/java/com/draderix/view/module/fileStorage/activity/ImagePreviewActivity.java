/*
 * Shows images full screen in one of two modes, chosen by the launching intent: a single File in a
 * zoomable PhotoView, or every picture file from FileListModel in a ViewPager2 opened at a given
 * index. getIntentData reads the extras and closes the screen when single mode has no existing
 * file. bindData shows the view that fits the mode; in gallery mode it also loads the list
 * asynchronously and builds the pager adapter once the list arrives. Tapping the single image
 * slides the toolbar in or out while blending the photo background between black and a theme
 * color.
 */
package com.draderix.view.module.fileStorage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.draderix.view.R;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.model.FileListModel;
import com.draderix.view.module.image.glideloader.support.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.ColorUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity;
import unnamed.ToastUtil;

/**
 * 图片查看
 **/
public class ImagePreviewActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String FILE_TYPE_PIC = "FILE_TYPE_PIC";
    private static final String CURRENT_INDEX = "CURRENT_INDEX";
    public static final int REQUEST_CODE = 0x111;
    private File mPicFile;
    private PhotoView mPhotoView;
    private View mToolbar;
    private ObjectAnimator mToolbarShowAnimator;
    private ObjectAnimator mToolbarDismissAnimator;
    /**
     * Starts true because the toolbar is shown when the screen opens. openToolbarAnimation reads
     * it to choose show or hide, and only the animators' end callbacks change it.
     */
    private boolean mToolbarIsShow = true;
    private ViewPager2 mVpPicture;
    private BaseQuickAdapter mAdapter;
    /**
     * True selects gallery mode; false means single-file mode driven by mPicFile.
     */
    private boolean mFileTypePic = false;
    private List<FileStorageBean> mData = new ArrayList<>();
    /**
     * Starting index into the fetched picture list; stays -1 when the extra is absent.
     */
    private int mPosition = -1;

    /**
     * 预览单个图片文件
     */
    public static void startToMe(Context context, File picFile) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Sent as a Serializable extra and read back under the same key in getIntentData.
        intent.putExtra("picFile", picFile);
        context.startActivity(intent);
    }

    /**
     * 预览全部图片，跳转时需要传递文件类型和当前位置
     */
    public static void startToMe(Context context, int currentIndex) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Only the flag and index are passed; the picture list is fetched again inside this
        // screen.
        intent.putExtra(FILE_TYPE_PIC, true);
        intent.putExtra(CURRENT_INDEX, currentIndex);
        context.startActivity(intent);
    }

    /**
     * 页面初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
    }

    /**
     * 初始化view
     */
    @Override
    public void findView() {
        super.findView();
        mPhotoView = findViewById(R.id.ym);
        mToolbar = findViewById(R.id.a5x);
        mVpPicture = findViewById(R.id.a_x);
    }

    /**
     * 初始化数据
     * @param intent 意图
     */
    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mPicFile = (File) getIntent().getSerializableExtra("picFile");
        mFileTypePic = getIntent().getBooleanExtra(FILE_TYPE_PIC, false);
        mPosition = getIntent().getIntExtra(CURRENT_INDEX, -1);
        // Only single mode is checked here; gallery mode depends on the caller's index instead.
        boolean notValidFile = !mFileTypePic && (mPicFile == null || !mPicFile.exists());
        if (notValidFile) {
            ToastUtil.show(R.string.il);
            finish();
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void bindData() {
        super.bindData();
        if (mFileTypePic) {
            getImageData();
        }
        // Exactly one of the two views is visible, depending on the mode.
        mPhotoView.setVisibility(mFileTypePic ? View.GONE : View.VISIBLE);
        mVpPicture.setVisibility(mFileTypePic ? View.VISIBLE : View.GONE);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.b2));
        mPhotoView.setZoomable(true);
        // Runs in both modes, although the PhotoView is only visible in single mode.
        GlideApp.with(this)
                .load(mPicFile)
                .placeholder(R.drawable.so)
                .into(mPhotoView);
    }

    /**
     * 标题栏初始化
     */
    @Override
    public void initTitle() {
        setLeftIv(R.drawable.iz);
        // In gallery mode mPicFile was never supplied, so the title is set later from the loaded
        // list.
        if (!mFileTypePic) {
            setTitleTv(mPicFile.getName(), true);
        }
        //标题栏初始化
        setSearchLayoutGone(false);
    }

    /**
     * 图片资源数据
     */
    private void getImageData() {
        // The list arrives asynchronously, and bindToLifecycle ties the subscription to this
        // screen's lifecycle.
        new FileListModel().getAllCategoryFiles(FileType.FILE_TYPE_PIC, 0)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
                    @Override
                    public void onNext(List<FileStorageBean> fileList) {
                        super.onNext(fileList);
                        mData.clear();
                        mData.addAll(fileList);
                        // mPosition must be a valid index into the fetched list, which assumes the
                        // same order and contents as the list the caller took its index from; with
                        // -1 from a missing extra, get throws.
                        String fileName = mData.get(mPosition).getFileName();
                        setTitleTv(fileName, true);
                        // The adapter is built only after data arrives; each onNext creates a new
                        // adapter and registers another page callback.
                        initAdapter();
                        // Passing false jumps straight to the start page without a scroll
                        // animation.
                        mVpPicture.setCurrentItem(mPosition, false);
                    }
                });
    }

    /**
     * 图片资源适配器
     */
    private void initAdapter() {
        // The adapter is given mData itself, so refilling mData changes what the pager shows.
        mAdapter = new BaseQuickAdapter<FileStorageBean, BaseViewHolder>(R.layout.in, mData) {
            @Override
            public void convert(BaseViewHolder holder, FileStorageBean filePicBean) {
                PhotoView ivPic = (PhotoView) holder.getView(R.id.qd);
                Glide.with(ImagePreviewActivity.this).load(filePicBean.getFile()).into(ivPic);
            }
        };
        mVpPicture.setAdapter(mAdapter);
        // Keeps the title in step with the page the user swipes to.
        mVpPicture.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                String fileName = mData.get(position).getFileName();
                setTitleTv(fileName, true);
            }
        });
        // Adds a 10dp gap between pages while swiping.
        mVpPicture.setPageTransformer(new MarginPageTransformer(com.blankj.utilcode.util.SizeUtils.dp2px(10.0F)));
    }


    /**
     * 点击事件处理
     */
    @Override
    public void setListener() {
        super.setListener();
        // Only the single-mode PhotoView gets this listener, so pager pages never toggle the
        // toolbar.
        mPhotoView.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.r0:
                finish();
                break;
            case R.id.ym:
                openToolbarAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏工具栏的动画
     */
    private void openToolbarAnimation() {
        // Branches on the flag, not on visibility: while an animation runs the flag still holds
        // the old value, so a second tap takes the same branch again.
        if (!mToolbarIsShow) {
            // Made visible before sliding in, because the dismiss end callback had set it GONE.
            mToolbar.setVisibility(View.VISIBLE);
            if (mToolbarShowAnimator == null) {
                // Both animators are built lazily on first use, after layout has given the toolbar
                // a measured height; that height is captured once and reused on every later run.
                mToolbarShowAnimator = ObjectAnimator.ofFloat(mToolbar, View.TRANSLATION_Y,
                                                        -mToolbar.getMeasuredHeight(), 0);
                mToolbarShowAnimator.setDuration(150);
                mToolbarShowAnimator.setInterpolator(new DecelerateInterpolator());
                mToolbarShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Restores the default status bar once the toolbar is fully back in view.
                        setStatusBar();
                        mToolbarIsShow = true;
                    }
                });
                mToolbarShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // translationY goes from -h to 0, so value / h + 1 runs from 0 to 1; for
                        // example, h = 100 and value -25 give 0.75. That fraction is the blend
                        // weight between black and R.color.b2.
                        float progress = (float) animator.getAnimatedValue()
                                / mToolbar.getMeasuredHeight() + 1;
                        mPhotoView.setBackgroundColor(ColorUtil.blend(Color.BLACK,
                                getResources().getColor(R.color.b2), progress));
                    }
                });
            }
            mToolbarShowAnimator.start();
        } else {
            if (mToolbarDismissAnimator == null) {
                mToolbarDismissAnimator = ObjectAnimator.ofFloat(mToolbar, View.TRANSLATION_Y,
                                                            0, -mToolbar.getMeasuredHeight());
                mToolbarDismissAnimator.setDuration(200);
                mToolbarDismissAnimator.setInterpolator(new AccelerateInterpolator());
                mToolbarDismissAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setStatusBar(R.color.a8);
                        // Hidden only after the slide finishes, so the toolbar stays visible while
                        // it moves out.
                        mToolbar.setVisibility(View.GONE);
                        mToolbarIsShow = false;
                    }
                });
                mToolbarDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float progress = (float) animator.getAnimatedValue()
                                / mToolbar.getMeasuredHeight() + 1;
                        mPhotoView.setBackgroundColor(ColorUtil.blend(Color.BLACK,
                                getResources().getColor(R.color.b2), progress));
                    }
                });
            }
            mToolbarDismissAnimator.start();
        }
    }
}
