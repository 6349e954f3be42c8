/*
 * Shows a mail's image attachments as full-screen swipeable pages, with a title bar that displays
 * the position as "n/total" and an operations button. The intent supplies an attachment model list
 * and an image info list, and both are read with the same page index. The operations button opens
 * a bottom sheet whose entries depend on the FROM extra, and picking an entry runs click, which
 * dispatches to share, forward/send, download, delete, QR or view-original handlers. These
 * handlers share currentPosition, picdownModelList and the decoded QR result. The QR result is
 * cleared on every page change and refilled asynchronously by checkQR and then checkRemoteQR. When
 * a code is found, it adds an entry to the sheet if the sheet is open.
 */
package com.draderix.view.module.attachment.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zallarix.lib.showlargeimage.showimage.ViewPagerFixed;
import com.draderix.base.widget.dialog.CustomDialog;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.module.attachment.adapter.ScaleImageViewAdapter;
import com.draderix.view.module.attachment.adapter.ScaleImageViewAlbumAdapter;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.QuickRespondInfoActivity;
import com.draderix.view.module.mail.send.BeSendMailActivity;
import com.draderix.view.module.mail.send.ContactMailActivity;
import com.draderix.view.module.mail.send.DraftMailActivity;
import com.draderix.view.module.mail.send.FeedbackMailActivity;
import com.draderix.view.module.mail.send.GroupMailActivity;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.mail.send.PreviewMailActivity;
import com.draderix.view.module.mail.send.ReplyMailActivity;
import com.draderix.view.module.mail.send.SendAttachmentActivity;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.module.mail.send.TransmitMailActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.utils.quickRecognize.QRUtils;
import com.draderix.view.view.DividerItemDecoration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.animation.AnimatorSet;
import unnamed.AppLogger;
import rx.android.schedulers.AndroidSchedulers;
import com.google.zxing.Result;
import unnamed.BaseActivity;
import unnamed.BottomDialogBean;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileDeleter;
import unnamed.FileExtUtils;
import rx.functions.Func1;
import unnamed.GlideUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.IoScheduler;
import unnamed.ImageUrlUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.RxUtils;
import unnamed.MarketUtil;
import android.animation.ObjectAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.ToastUtil;
import rx.Observable;

/**
 * @description 附件大图片浏览
 */
public class BigPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extras key for the image info list; onSaveInstanceState also writes the list under this key.
     */
    public static final String START_DATA_IMAGE_INFO = "START_DATA_IMAGE_INFO";

    protected ScaleImageViewAdapter bigPictureAdapter;
    private BaseQuickAdapter mAdapter;
    protected ViewPagerFixed viewPager;
    protected TextView pageIndex;
    int screenWidth;
    int screenHeight;
    private View titleBar;
    private View leftTitleLv;
    private View rightTitleLv;
    protected TextView right_tv;
    private CustomDialog mOperateDialog;
    private boolean titleIsShow = true;
    /**
     * Decoded QR result for the current page; null means nothing has been decoded yet or no code
     * was found, and every page change resets it.
     */
    protected Result result;
    /**
     * Entries of the open operations sheet; rebuilt on each showOperateDialog call, and the item
     * click handler reads ids from it by adapter position.
     */
    private List<BottomDialogBean> mBottomDialogBeanList = new ArrayList<>();
    /**
     * Caller mode from the FROM extra: 1 adds forward and download entries and returns the list on
     * exit, 2 hides the operations button, and 3 or 4 let transmit open a compose screen; -1 when
     * absent.
     */
    private int whereFrom = -1;

    /**
     * Indexed with the same position as imageInfos throughout, so the two lists are expected to
     * line up entry for entry.
     */
    protected ArrayList<DownloadAttachFileModel> picdownModelList;
    protected int currentPosition;
    /**
     * Denominator of the page label; set once in bindData and not changed by deletions.
     */
    protected int picAttachmentNum;

    ArrayList<ImageInfo> imageInfos;
    private String mailidEncode;
    private String mailId;
    /**
     * Selects the compose screen transmit opens; 0 (the default) or below uses
     * SendAttachmentActivity.startToMe instead.
     */
    private int currentActivity;


    private static final String ID_SHARE = "share";
    private static final String ID_FORWARD = "forward";
    private static final String ID_DOWNLOAD = "download";
    private static final String ID_SEND = "send";
    private static final String ID_DELETE = "delete";
    private static final String ID_QR_CODE = "qr_code";
    private static final String ID_VIEW_ORIGINAL_MAIL = "view_original_mail";


    /**
     * Variant without currentActivity; bindData then reads the default 0, so forwarding from this
     * viewer goes through SendAttachmentActivity.startToMe.
     */
    public static Intent getStartIntent(Context context, ArrayList<DownloadAttachFileModel> picdownModelList, ArrayList<ImageInfo> imageInfos, int currentPosition, String mailidEncode,
                                        String mailId, int fromAllPic) {
        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putExtra("attachment_list", picdownModelList);
        intent.putParcelableArrayListExtra(START_DATA_IMAGE_INFO, imageInfos);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("mailidEncode", mailidEncode);
        intent.putExtra("mailId", mailId);
        intent.putExtra("FROM", fromAllPic);
        return intent;
    }

    public static Intent getStartIntent(Context context, ArrayList<DownloadAttachFileModel> picdownModelList, ArrayList<ImageInfo> imageInfos, int currentPosition, String mailidEncode,
                                        String mailId, int currentActivity, int fromAllPic) {
        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putExtra("attachment_list", picdownModelList);
        intent.putParcelableArrayListExtra(START_DATA_IMAGE_INFO, imageInfos);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("mailidEncode", mailidEncode);
        intent.putExtra("mailId", mailId);
        intent.putExtra("currentActivity", currentActivity);
        intent.putExtra("FROM", fromAllPic);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size in pixels feeds the cache URL built for each image in initPager.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setContentView(R.layout.ae);

    }


    @Override
    public void findView() {
        super.findView();
        viewPager = findViewById(R.id.a_r);
        pageIndex = findViewById(R.id.yn);
        titleBar = findViewById(R.id.yk);
        leftTitleLv = findViewById(R.id.yf);
        rightTitleLv = findViewById(R.id.yg);
        right_tv = findViewById(R.id.yh);
        right_tv.setText("操作");
    }

    @Override
    public void bindData() {
        super.bindData();
        Intent intent = getIntent();
        // A missing list becomes an empty list, so picAttachmentNum is 0 and the handlers that
        // index it get nothing to work on.
        picdownModelList = (ArrayList<DownloadAttachFileModel>) intent.getSerializableExtra("attachment_list");
        if (picdownModelList == null) {
            picdownModelList = new ArrayList<>();
        }
        picAttachmentNum = picdownModelList.size();
        imageInfos = intent.getParcelableArrayListExtra(START_DATA_IMAGE_INFO);
        // Defaults to -1. With an empty list, -1 < 0 holds below, so the label reads "0/0".
        currentPosition = intent.getIntExtra("currentPosition", -1);
        mailidEncode = intent.getStringExtra("mailidEncode");
        mailId = intent.getStringExtra("mailId");
        currentActivity = intent.getIntExtra("currentActivity", 0);
        whereFrom = intent.getIntExtra("FROM", -1);
        if (whereFrom == 2) {
            rightTitleLv.setVisibility(View.GONE);
        }

        // Label is 1-based, e.g. position 2 of 5 attachments shows "3/5"; a position at or past
        // the count leaves the label unset.
        if (currentPosition < picAttachmentNum) {
            pageIndex.setText((currentPosition + 1) + "/" + picAttachmentNum);
        }
        // Creates bigPictureAdapter, which setListener needs, so bindData has to run before
        // setListener.
        initPager();
    }

    public void initPager() {

        // The image info extra is required: unlike the attachment list it gets no empty fallback
        // before this loop.
        for (ImageInfo info : imageInfos) {
            // The cache URL is derived from the original URL and the screen size and must be set
            // before the adapter receives the list.
            info.cacheUrl = ImageUrlUtils.getCacheUrl(info.url, true, screenWidth, screenHeight);
        }

        bigPictureAdapter = new ScaleImageViewAlbumAdapter(this, imageInfos);
        viewPager.setAdapter(bigPictureAdapter);
        viewPager.setCurrentItem(currentPosition);

    }

    @Override
    public boolean isSwipeBackEnable() {
        // The swipe-back gesture is allowed only while the first page is shown.
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the left title button, so the FROM == 1 result is set here
        // too.
        leftTitleLv.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yf:// 左上角退出
                // Caller mode 1 gets the list back as RESULT_OK. Downloads mutate these same model
                // objects, so their download flags and paths travel back with it.
                if (whereFrom == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("attachment_list", picdownModelList);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.yg:
                if (this.picdownModelList == null) {
                    return;
                }
                // The sheet opens first and is shown without a QR entry if none is decoded yet;
                // checkQR adds the entry later via updateOperateDailog when the open sheet is
                // still showing.
                showOperateDialog();
                if (result == null) {
                    checkQR();
                }
                break;
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        leftTitleLv.setOnClickListener(this);
        rightTitleLv.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index current for every handler that reads it.
                currentPosition = position;
                pageIndex.setText((currentPosition + 1) + "/"
                        + picAttachmentNum);
                // Dropping the result stops a code decoded on the previous page from being offered
                // on this one.
                result = null;
            }
        });

        //图片浏览点击事件
        final AnimatorSet animatorSet = new AnimatorSet();
        // One animator is reused for both directions; each tap only changes its start and end
        // values.
        final ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(titleBar, "translationY", 0);
        animatorSet.play(titleAnimator);
        // Tapping an image toggles the title bar between shown and hidden.
        bigPictureAdapter.setOnClickOnce(new ScaleImageViewAdapter.OnClickOnce() {
            @Override
            public void onClick(View v) {
                if (titleIsShow) {
                    // Cancel first so a tap during a running slide starts the new slide from the
                    // bar's current offset rather than its end point.
                    animatorSet.cancel();
                    // Slides up by the bar's own height, e.g. a 120 px bar goes from 0 to -120.
                    titleAnimator.setFloatValues(titleBar.getTranslationY(), -titleBar
                            .getHeight());
                    animatorSet.setDuration(500);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // When hiding, the window goes fullscreen first and the slide starts 150
                        // ms later.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().clearFlags(WindowManager.LayoutParams
                                .FLAG_FORCE_NOT_FULLSCREEN);
                        titleBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animatorSet.start();
                            }
                        }, 150);
                    } else {
                        animatorSet.start();
                    }
                    titleIsShow = false;
                } else {
                    animatorSet.cancel();
                    titleAnimator.setFloatValues(titleBar.getTranslationY(), 0);
                    animatorSet.setDuration(500);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // When showing, the slide starts first and fullscreen is left 300 ms
                        // later, the reverse of the hiding order.
                        animatorSet.start();
                        titleBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWindow().addFlags(WindowManager.LayoutParams
                                        .FLAG_FORCE_NOT_FULLSCREEN);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }, 300);
                    } else {
                        animatorSet.start();
                    }
                    titleIsShow = true;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves under the same keys the intent uses.
        outState.putSerializable(START_DATA_IMAGE_INFO, imageInfos);
        outState.putSerializable("attachment_list", picdownModelList);
        outState.putInt("currentPosition", currentPosition);
        outState.putString("mailidEncode", mailidEncode);
        outState.putString("mailId", mailId);
        outState.putInt("currentActivity", currentActivity);
        outState.putInt("FROM", whereFrom);
        super.onSaveInstanceState(outState);
    }


    /**
     * 下载图片附件
     */
    public Observable<File> downPic(final int currentPosition) {
        // An out-of-range index emits a null file, which every subscriber treats as failure.
        if (currentPosition > picdownModelList.size()) {
            return Observable.just((File) null);
        }

        try {
            // Any exception raised while building the chain, such as an index error from this get,
            // is caught below and turned into a null emission.
            return Observable.just(imageInfos.get(currentPosition).url)
                    .map(new Func1<String, File>() {
                        @Override
                        public File call(String url) {
                            // Only an image already in the cache is copied; if it is missing, the
                            // chain emits null and nothing is written.
                            File file = GlideUtils.getCachedFileWithHeaders(BigPictureActivity.this, url);
                            if (file != null && file.exists()) {
                                DownloadAttachFileModel model = picdownModelList.get(currentPosition);
                                File downloadDir = StorageUtils.getDownloadDir();
                                String path = downloadDir.getAbsolutePath() + File.separator + model.getName();
                                // Rejects names that resolve outside the download folder, e.g. a
                                // model name of "../a.jpg"; the chain then emits null.
                                if (!isInsideDir(downloadDir, path)) {
                                    return null;
                                }
                                // The final path may differ from the one built above, so
                                // everything after this uses uniquePath.
                                String uniquePath = FileExtUtils.getUniquePath(path);
                                if (FileExtUtils.copy(file.getAbsolutePath(), uniquePath)) {

                                    model.setIsDownload(true);
                                    model.setAbsolutePath(uniquePath);

                                    // This runs after the model's path is set to uniquePath, so it
                                    // removes any existing record for the new path before the
                                    // model is saved.
                                    DaoManager.getInstance().deleteAttachmentByPath(model.getAbsolutePath());
                                    // Saved after the copy succeeds, so a failed copy leaves the
                                    // database untouched and emits null.
                                    saveDownModelInDB(model);
                                    return new File(uniquePath);
                                }
                            }
                            return null;
                        }
                    })
                    .compose(RxUtils.applySchedulersDelayError());
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.just((File) null);
        }
    }

    /**
     * Canonical paths resolve ".." segments before comparing. The separator is appended so a
     * sibling such as "/sdcard/Download2/a.jpg" does not match a base "/sdcard/Download". If
     * canonicalisation fails, the method returns false.
     */
    private static boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检查是否已下载，未下载则复制到目标文件
     */
    private void checkDownload() {
        try {
            // An already downloaded attachment only gets a toast and is not copied again.
            if (picdownModelList.get(currentPosition).isDownload()) {
                Toast.makeText(this, "已经下载", Toast.LENGTH_SHORT).show();
            } else {
                // A null file shows the failure dialog. A denied permission emits nothing here, so
                // only the permission warning appears.
                checkPermissionAndDownload().subscribe(new SimpleSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        super.onNext(file);
                        if (file == null) {
                            DialogUtils.showError(BigPictureActivity.this, "附件下载失败");
                        } else {
                            DialogUtils.showSuccess(BigPictureActivity.this, "附件下载成功");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests storage permission and switches to the main thread so the warning dialog is shown
     * there. When permission is granted, it chains into downPic for the current page, and the
     * chain is unsubscribed on DESTROY.
     */
    private Observable<File> checkPermissionAndDownload() {
        return PermissionChecker2.with(this)
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<File>>() {
                    @Override
                    public Observable<File> call(Boolean enabled) {
                        if (enabled) {
                            return downPic(currentPosition);
                        } else {
                            DialogUtils.showWarning(BigPictureActivity.this, "请授予保存图片到存储卡的权限");
                            // An empty stream completes without onNext, so callers show neither
                            // success nor failure.
                            return Observable.empty();
                        }
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY));

    }

    public void saveDownModelInDB(DownloadAttachFileModel model) {
        // Attachment id is mailId followed by the file name, e.g. "m1" and "a.jpg" give "m1a.jpg".
        DownloadAttachFileModel mailDownloadAttachFileModel = DaoManager.getInstance().findAttachmentByAttachmentId(mailId + model.getName());
        if (mailDownloadAttachFileModel != null) {
            // An existing record keeps its own fields and only takes the new path, the download
            // flag and the time.
            mailDownloadAttachFileModel.setAbsolutePath(model.getAbsolutePath());
            mailDownloadAttachFileModel.setIsDownload(true);
            mailDownloadAttachFileModel.setDownloadTime(System.currentTimeMillis());
            //存储附件
            DaoManager.getInstance().saveAttachment(mailDownloadAttachFileModel);

        } else {
            model.setMailId(mailId);
            model.setAttachmentId(mailId + model.getName());
            model.setUserId(AppContext.getInstance().getCurrentUser().getUserid());
            // Type is the text after the last dot, e.g. "jpg" for "a.jpg". With no dot,
            // lastIndexOf gives -1, +1 is 0, and the whole name is used.
            model.setType(model.getName().substring(model
                    .getName().lastIndexOf(".") + 1));
            model.setIsDownload(true);
            model.setDownloadTime(System.currentTimeMillis());
            DaoManager.getInstance().saveAttachment(model);

        }

    }


    /**
     * Turns the dialog into a full-width sheet at the bottom with no decor padding.
     */
    private static void setDialogFull(CustomDialog dialog, View view) {
        Window window = dialog.getWindow();
        if (window != null) {
            ViewParent parent = view.getParent();
            // Android throws if a view that already has a parent is added again, so the view is
            // detached before addContentView.
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            window.addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    private void sharePic() {
        DownloadAttachFileModel model = picdownModelList.get(currentPosition);
        // A downloaded attachment is shared from its stored path; otherwise it is downloaded first
        // and shared only if the download yields a file.
        if (model.isDownload()) {
            MarketUtil.shareImage(FileExtUtils.getUri(this, new File(model.getAbsolutePath())), this);
        } else {
            checkPermissionAndDownload().subscribe(new SimpleSubscriber<File>() {
                @Override
                public void onNext(File file) {
                    super.onNext(file);
                    if (file == null) {
                        ToastUtil.show("图片分享失败");
                    } else {
                        Uri imageUri = FileExtUtils.getUri(BigPictureActivity.this, file);
                        MarketUtil.shareImage(imageUri, BigPictureActivity.this);
                    }
                }
            });
        }
    }

    /**
     * The dialog is rebuilt on each call, so the download-disabled state and the presence of the
     * QR entry reflect the current page.
     */
    private void showOperateDialog() {
        // An earlier sheet is dismissed so only one is on screen.
        if (mOperateDialog != null) {
            mOperateDialog.dismiss();
        }
        mBottomDialogBeanList.clear();
        BottomDialogBean shareBean = new BottomDialogBean(getString(R.string.nb), R.drawable.k5, ID_SHARE);
        mBottomDialogBeanList.add(shareBean);
        // Mode 1 offers share, forward and download. Any other mode offers share, send, an
        // optional view-original entry and delete.
        if (whereFrom == 1) {
            BottomDialogBean forwardBean = new BottomDialogBean(getString(R.string.h_), R.drawable.ju, ID_FORWARD);
            mBottomDialogBeanList.add(forwardBean);
            BottomDialogBean downloadBean = new BottomDialogBean(getString(R.string.gl), R.drawable.k1, ID_DOWNLOAD);
            mBottomDialogBeanList.add(downloadBean);
            // Download stays listed but disabled, and the click handler ignores it.
            if (picdownModelList.get(currentPosition).isDownload()) {
                downloadBean.setEnabled(false);
                downloadBean.setDisabledIcon(R.drawable.k1);
            }

        } else {
            BottomDialogBean sendBean = new BottomDialogBean(getString(R.string.n3), R.drawable.jp, ID_SEND);
            mBottomDialogBeanList.add(sendBean);
            DownloadAttachFileModel model = picdownModelList.get(currentPosition);
            // View-original appears only when the attachment belongs to the signed-in user and its
            // mail is stored locally.
            if (model.getUserId().equals(AppContext.getInstance().getCurrentUser().getUserid())
                    && DaoManager.getInstance().findMailByMailId(model.getMailId()) != null) {
                BottomDialogBean viewOriginalBean = new BottomDialogBean("查看原邮件", R.drawable.ol,
                        ID_VIEW_ORIGINAL_MAIL);
                mBottomDialogBeanList.add(viewOriginalBean);
            }
            BottomDialogBean deleteBean = new BottomDialogBean(getString(R.string.cf), R.drawable.jt, ID_DELETE);
            mBottomDialogBeanList.add(deleteBean);
        }
        // Added here only when a result already exists; otherwise updateOperateDailog may append
        // it once decoding finishes.
        if (result != null) {
            BottomDialogBean qrBean = new BottomDialogBean("识别二维码", R.drawable.jt, ID_QR_CODE);
            mBottomDialogBeanList.add(qrBean);
        }
        showOperateDialog(mBottomDialogBeanList);
    }

    private void showOperateDialog(final List<BottomDialogBean> dataList) {
        // Inflated without a parent; setDialogFull attaches it to the dialog window at the end.
        View contentView = LayoutInflater.from(this).inflate(R.layout.ch, null);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCustomView(contentView);
        // The dialog is shown before the list is wired up, so the sheet's contents are filled in
        // after it appears.
        mOperateDialog = builder.show();
        RecyclerView recyclerView = contentView.findViewById(R.id.za);
        AppCompatTextView cancelView = contentView.findViewById(R.id.a6o);
        mAdapter = new BaseQuickAdapter<BottomDialogBean, BaseViewHolder>(R.layout.cu, dataList) {
            @Override
            public void convert(BaseViewHolder helper, BottomDialogBean item) {
                // Disabled entries get gray text and their disabled icon.
                boolean enabled = item.isEnabled();
                helper.setText(R.id.a6w, item.getText());
                helper.setTextColor(R.id.a6w, Color.parseColor(enabled ? "#222428" : "#9CADB9"));
                helper.setImageResource(R.id.q0, enabled ? item.getIcon() : item.getDisabledIcon());
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a disabled entry is ignored and the sheet stays open.
                if (!dataList.get(position).isEnabled()) {
                    return;
                }
                mOperateDialog.dismiss();
                // Reads the id from mBottomDialogBeanList, which is the same list passed in as
                // dataList, so adapter positions match.
                String id = mBottomDialogBeanList.get(position).getId();
                click(id);
            }
        });

        DividerItemDecoration decoration = new DividerItemDecoration(this, R.drawable.ar, 1);
        decoration.setLeftPadding(SizeUtils.dp2px(15));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        cancelView.setOnClickListener(v -> {
            mOperateDialog.dismiss();
        });
        setDialogFull(mOperateDialog, contentView);
    }

    private void transmit() {
        // Forwarding hands the current model to the preview screen through AppContext under the
        // ATTACHMENT_TRANSMIT key.
        if (whereFrom == 1) {
            try {
                AppContext.getInstance().putData(PendingKey.ATTACHMENT_TRANSMIT, picdownModelList.get(currentPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
            PreviewMailActivity.startToMe(this, mailId, mailidEncode);
        } else if (whereFrom == 3 || whereFrom == 4) {

            // The list holds the current model only if its file exists on disk; otherwise an empty
            // list is handed over.
            List<DownloadAttachFileModel> downloadAttachFileModelList = new ArrayList<>();
            try {
                if (FileExtUtils.exists(picdownModelList.get(currentPosition).getAbsolutePath())) {
                    downloadAttachFileModelList.add(picdownModelList.get(currentPosition));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppContext.getInstance().putData(PendingKey.ATTACHMENT_TO_WRITE, downloadAttachFileModelList);
            if (currentActivity > 0) {
                Intent intent;
                // Values 1 to 11 pick a compose screen; any other positive value falls back to
                // SendAttachmentActivity.
                switch (currentActivity) {
                    case 1:
                        intent = new Intent(this, NewMailActivity.class);
                        break;
                    case 2:
                        intent = new Intent(this, DraftMailActivity.class);
                        break;
                    case 3:
                        intent = new Intent(this, ReplyMailActivity.class);
                        break;
                    case 4:
                        intent = new Intent(this, TransmitMailActivity.class);
                        break;
                    case 5:
                        intent = new Intent(this, PreviewMailActivity.class);
                        break;
                    case 6:
                        intent = new Intent(this, SendAttachmentActivity.class);
                        break;
                    case 7:
                        intent = new Intent(this, ContactMailActivity.class);
                        break;
                    case 8:
                        intent = new Intent(this, GroupMailActivity.class);
                        break;
                    case 9:
                        intent = new Intent(this, BeSendMailActivity.class);
                        break;
                    case 10:
                        intent = new Intent(this, ShareMailActivity.class);
                        break;
                    case 11:
                        intent = new Intent(this, FeedbackMailActivity.class);
                        break;
                    default:
                        intent = new Intent(this, SendAttachmentActivity.class);
                        break;
                }
                startActivity(intent);
            } else {
                SendAttachmentActivity.startToMe(this);
            }
        }
    }

    public void checkQR() {
        // The page is captured so a decode that finishes after the user has swiped away is
        // discarded.
        final int position = currentPosition;
        Observable.just(picdownModelList.get(position))
                .map(new Func1<DownloadAttachFileModel, Result>() {
                    @Override
                    public Result call(DownloadAttachFileModel downloadAttachFileModel) {
                        try {
                            // Decodes the local file; if decoding throws, the failure is logged
                            // and null is returned, which leads to the remote check.
                            return QRUtils.decodeImage(downloadAttachFileModel.getAbsolutePath());
                        } catch (Exception e) {
                            AppLogger.debug2("BigPicture", "decode image failed.");
                        }
                        return null;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError())
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        if (position != currentPosition) {
                            return;
                        }
                        BigPictureActivity.this.result = result;
                        if (BigPictureActivity.this.result == null) {
                            // No code in the local file, so the image is tried from its URL.
                            checkRemoteQR();
                        } else {
                            updateOperateDailog();
                        }
                    }
                });
    }

    public void checkRemoteQR() {
        final int position = currentPosition;
        // Loads a thumbnail scaled to 0.3 and decodes the QR code from that bitmap.
        GlideUtils.loadThumbnail(this, imageInfos.get(position).url, false, DiskCacheStrategy.ALL, 0.3f, new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                AppLogger.error2("BigPicture", "get cache image failed");
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                // Skips the result if the page changed meanwhile, and skips names ending in ".gif"
                // regardless of case.
                if (position == currentPosition && !picdownModelList.get(currentPosition).getName().toLowerCase(Locale.ROOT).endsWith(".gif")) {
                    // Assigned even when null; updateOperateDailog then returns without changing
                    // the sheet.
                    result = QRUtils.decodeImage(resource, imageInfos.get(currentPosition).url);
                    updateOperateDailog();
                }
            }
        });
    }

    public void updateOperateDailog() {
        // Does nothing without a result.
        if (result == null) return;
        // The list is changed only while the sheet is showing, and the scan stops if a QR entry is
        // already there, so the entry is never added twice.
        if (mOperateDialog != null && mOperateDialog.isShowing()) {
            int size = mBottomDialogBeanList.size();
            for (int i = 0; i < size; i++) {
                if (ID_QR_CODE.equals(mBottomDialogBeanList.get(i).getId())) {
                    return;
                }
            }
            BottomDialogBean qrBean = new BottomDialogBean("识别二维码", R.drawable.jt, ID_QR_CODE);
            mBottomDialogBeanList.add(qrBean);
            // Appended at the end of the list, and the adapter is told to redraw.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The permission result and file work run on the IO scheduler, and the outcome is delivered
     * after AndroidSchedulers.mainThread(). A denial returns false, which shows both the failure toast and the permission
     * warning.
     */
    private void deleteImage() {
        PermissionChecker2.with(this)
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .observeOn(IoScheduler.get())
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean enabled) {
                        if (!enabled) {
                            return enabled;
                        }
                        // The path is read before the record is changed, because the else branch
                        // below clears it.
                        String path = picdownModelList.get(currentPosition).getAbsolutePath();

                        FileDeleter.delete(path);
                        if (currentPosition > picdownModelList.size()) {
                            return true;
                        }
                        // If the mail is not stored locally, the attachment record is deleted by
                        // path. Otherwise the record is kept and reset to not downloaded, with an
                        // empty path and zero time.
                        if (DaoManager.getInstance().findMailByMailId(picdownModelList
                                .get(currentPosition).getMailId()) == null) {
                            DaoManager.getInstance().deleteAttachmentByPath(path);
                        } else {
                            picdownModelList.get(currentPosition).setDownloadTime(0L);
                            picdownModelList.get(currentPosition).setAbsolutePath("");
                            picdownModelList.get(currentPosition).setIsDownload(false);
                            picdownModelList.get(currentPosition).setIsSelected(false);
                            picdownModelList.get(currentPosition).setUpload(false);
                            DaoManager.getInstance().saveAttachment(picdownModelList.get(currentPosition));
                        }
                        return enabled;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean enabled) {
                        if (enabled) {
                            DialogUtils.showMessage(BigPictureActivity.this, "附件删除成功", true);
                            // Sets RESULT_OK with no data.
                            setResult(RESULT_OK);
                        } else {
                            ToastUtil.show("删除失败");
                            DialogUtils.showWarning(BigPictureActivity.this, "请授予读写存储卡附件夹的权限");
                        }

                    }


                });
    }

    private void click(String id) {
        // An empty id does nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        switch (id) {
            case ID_SHARE:
                sharePic();
                break;
            case ID_FORWARD:
            // Forward and send share one handler, which picks its route from whereFrom.
            case ID_SEND:
                transmit();
                break;
            case ID_DOWNLOAD:
                checkDownload();
                break;
            case ID_DELETE:
                deleteImage();
                break;
            case ID_QR_CODE:
                // Opens the decoded text only when it is non-empty; otherwise the user sees a
                // short toast.
                if (result != null && !TextUtils.isEmpty(result.getText())) {
                    QuickRespondInfoActivity.startToMe(BigPictureActivity.this, result.getText());
                } else {
                    ToastUtils.showShort("无法识别");
                }
                break;
            case ID_VIEW_ORIGINAL_MAIL: {
                DownloadAttachFileModel model = picdownModelList.get(currentPosition);
                // Ownership is checked again at click time, and nothing opens if the mail is no
                // longer stored.
                if (model.getUserId().equals(AppContext.getInstance().getCurrentUser().getUserid())) {
                    Mail mail = DaoManager.getInstance().findMailByMailId(model.getMailId());
                    if (mail != null) {
                        List<Mail> mails = new ArrayList<>();
                        mails.add(mail);
                        startActivity(MailDetailActivity.getStartIntent(this, mails, mail));
                    }
                }
                break;
            }
        }
    }
}
