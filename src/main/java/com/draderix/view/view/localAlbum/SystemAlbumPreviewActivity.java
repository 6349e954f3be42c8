/*
 * Shows album photos full-screen through the TransfereeActivity pager and lets the user mark the
 * photo on screen as selected. Launch data arrives in one Bundle under "data", built by
 * createIntent: the album's LocalImageInfo list, the starting position, the current selection and
 * the ImageInfo list for the pager. bindData reads the lists and sets the select icon,
 * initTransConfig builds the pager setup from the same Bundle, and onClick toggles the current
 * photo in selectedImages under a fixed cap of 9 and the shared total limit kept in
 * SystemAlbumActivity. finish always reports RESULT_OK and carries the selection when it is not
 * empty.
 */
package com.draderix.view.view.localAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draderix.view.R;
import com.draderix.view.module.image.glideloader.GlideImageLoader;
import com.draderix.view.module.image.style.progress.ProgressPieIndicator;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.image.transfer.TransferConfig;
import com.draderix.view.module.image.transfer.TransfereeActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.ImageUrlUtils;
import unnamed.LocalImageInfo;

/**
 * 相册相片大图界面
 */
public class SystemAlbumPreviewActivity extends TransfereeActivity implements View.OnClickListener {

    private ImageView leftImageView;
    private ImageView selectImageView;

    /**
     * Index into imageList of the photo on screen; both selection checks compare paths against
     * imageList.get(currentPosition).
     */
    int currentPosition;
    ArrayList<LocalImageInfo> selectedImages;                //当前选中的照片集合
    ArrayList<LocalImageInfo> imageList;                     //本地相册文件夹下所有的照片列表
    /**
     * Screen size in pixels, taken in onCreate and passed to ImageUrlUtils.getCacheUrl.
     */
    private int screenWidth;
    private int screenHeight;

    private ArrayList<ImageInfo> imageInfos;

    /**
     * 用于判断当前选中的图片是否包括在原先选中的照片集合中
     * true：包括
     * false：不包括
     */
    Boolean isSelected = false;

    @Override
    protected void addOtherViews(ViewGroup parentView) {
        // The overlay is inflated with attachToRoot false and added by hand, so the full-width,
        // wrap-height params set here are the ones the parent uses.
        View otherView = LayoutInflater.from(this).inflate(R.layout.a_, parentView, false);
        otherView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        parentView.addView(otherView);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // The fresh selection list stands in when the Bundle has no "selectedImages". imageList is
        // replaced by the Bundle's list, so the intent must carry the "data" Bundle from
        // createIntent.
        selectedImages = new ArrayList<>();
        imageList = new ArrayList<>();
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        imageList = (ArrayList<LocalImageInfo>) data.getSerializable("START_DATA_IMAGE_INFO");
        currentPosition = data.getInt("currentPosition", 0);
        ArrayList<LocalImageInfo> selectedPaths = (ArrayList<LocalImageInfo>) data.getSerializable("selectedImages");
        if (selectedPaths != null) {
            selectedImages = selectedPaths;
        }

        // Matching is by path rather than by object, since the selection was passed separately
        // from imageList. A match shows the check icon R.drawable.jr and sets isSelected; the loop
        // does not stop, so duplicate paths only repeat those steps.
        for (LocalImageInfo item : selectedImages) {
            if (item.path.equals(imageList.get(currentPosition).path)) {
                setRightImage(R.drawable.jr);
                isSelected = true;
            }
        }
    }

    @Override
    protected void findView() {
        super.findView();

        leftImageView = findViewById(R.id.rs);
        selectImageView = findViewById(R.id.zi);
    }

    /**
     * Setting the result inside finish covers every way out, back included. An empty selection
     * still reports RESULT_OK, with an Intent that has no "selectedImages".
     */
    @Override
    public void finish() {
        //返回selectedImages
        if (selectedImages.size() > 0) {
            Intent data = new Intent();
            data.putExtra("selectedImages", selectedImages);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    /**
     * 设置动画过渡的原始位置
     */
    @Override
    protected TransferConfig initTransConfig() {

        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        // currentPosition is read again here so the pager opens on the same photo bindData checks.
        currentPosition = data.getInt("currentPosition", 0);

        imageInfos = data.getParcelableArrayList("imageInfos");
        for (ImageInfo imageInfo : imageInfos) {
            // Each entry gets a cacheUrl derived from its url and the saved screen size before the
            // setup is built.
            imageInfo.cacheUrl = ImageUrlUtils.getCacheUrl(imageInfo.url, true, screenWidth, screenHeight);
        }

        return TransferConfig.build()
                .setImageLoader(GlideImageLoader.with(this))
                .setImageInfos(imageInfos)
                .setMissDrawable(new ColorDrawable(Color.TRANSPARENT))
                .setDuration(450)
                .setNowThumbnailIndex(currentPosition)
                .setProgressIndicator(new ProgressPieIndicator())
                .create();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rs) {
            //返回
            onBackPressed();
        } else if (id == R.id.zi) {
            //选中标识
            if (isSelected) {
                //设置为未选择状态
                setRightImage(R.drawable.b5);
                isSelected = false;
                // Looks up the first selected entry whose path equals the current photo's and
                // removes it from the selection.
                int size = selectedImages.size();
                int index = size;
                for (int i = 0; i < size; i++) {
                    if (selectedImages.get(i).path.equals(imageList.get(currentPosition).path)) {
                        index = i;
                        break;
                    }
                }
                selectedImages.remove(index);
            } else {
                int countSize = selectedImages.size();
                // Fixed cap of 9 per pick, checked before the shared limit.
                if (countSize >= 9) {
                    DialogUtils.showAlert(this, "一次最多只能选择9张图片");
                    return;
                }
                // With SystemAlbumActivity.selectedCount 3 and totalCountLimit 10, adding is
                // allowed while 6 are held (6 + 3 = 9) and refused at 7 (7 + 3 = 10).
                if ((countSize + SystemAlbumActivity.selectedCount) >= SystemAlbumActivity.totalCountLimit) {
                    DialogUtils.showAlert(this, getResources().getString(R.string.aw));
                    return;
                }
                //设置为选择状态
                setRightImage(R.drawable.jr);
                isSelected = true;
                LocalImageInfo item = imageList.get(currentPosition);
                // The same LocalImageInfo object from imageList goes into the selection, flagged
                // selected.
                item.selectState = 1;
                selectedImages.add(item);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for the preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics metric = getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    @Override
    protected void setListener() {
        super.setListener();

        leftImageView.setOnClickListener(this);
        selectImageView.setOnClickListener(this);

        // Page changes go to PreviewPageChangeListener, which is given this activity.
        addOnPageChangeListener(new PreviewPageChangeListener(this));
    }

    /**
     * 设置选择标识
     */
    final void setRightImage(final int resId) {
        // Does nothing if selectImageView was not found; otherwise each call also makes the icon
        // visible.
        if (null != selectImageView) {
            selectImageView.setVisibility(View.VISIBLE);
            selectImageView.setImageResource(resId);
        }
    }

    /**
     * The List arguments are cast to ArrayList, so callers must pass ArrayList instances or the
     * cast throws ClassCastException. The keys written here must match the ones bindData and
     * initTransConfig read.
     */
    public static Intent createIntent(Context context, List<LocalImageInfo> imageList, int currentPosition, List<LocalImageInfo> selectedImages, ArrayList<ImageInfo> imageInfos) {
        Intent intent = new Intent(context, SystemAlbumPreviewActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("START_DATA_IMAGE_INFO", (ArrayList) imageList);
        data.putInt("currentPosition", currentPosition);
        data.putSerializable("selectedImages", (ArrayList) selectedImages);
        data.putParcelableArrayList("imageInfos", imageInfos);
        intent.putExtra("data", data);
        return intent;
    }
}
