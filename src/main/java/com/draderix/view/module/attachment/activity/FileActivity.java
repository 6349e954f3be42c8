/*
 * Shows one mail attachment and lets the user download, open, delete or send it. bindData reads
 * the attachment and its caller context from the "data" extra or from saved state.
 * setAttachmentStatus then picks the first value of OPERATE_METHOD. Each tap on the operate button
 * asks for storage permission before handleAttach acts on the current state, and the callbacks in
 * downloadFile move the state to OPEN on success or back to START on failure. The title menu built
 * by showOperateMenu offers different actions depending on whereFrom. A finished download is saved
 * to the database on a background task and can be handed back to the caller as a "DownFile" result
 * when the screen closes.
 */
package com.draderix.view.module.attachment.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.UriUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.api.DownloadTask;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.activity.EmlReaderActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.Action;
import unnamed.ApkInstaller;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileDeleter;
import unnamed.FileExtUtils;
import unnamed.FileOpener;
import unnamed.FileSizeFormatter;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.MarketUtil;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import rx.Subscription;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

/**
 * 文件下载
 */
public class FileActivity extends TitleBarActivity2 {
    /**
     * start
     */
    protected final static int START = 0;
    /**
     * pause
     */
    protected final static int PAUSE = 1;
    /**
     * open
     */
    final protected static int OPEN = 2;
    /**
     * 附件文件
     */
    protected DownloadAttachFileModel fileModel;
    /**
     * 操作类型
     */
    protected int OPERATE_METHOD = 0;
    /**
     * Caller codes, stored in whereFrom, that decide the title text and the popup menu items.
     * FROM_NEW_MAIL matches none of the checks in this class, so those callers get no right-hand
     * title text.
     */
    public static final int FROM_DETAIL = 1;
    public static final int FROM_NEW_MAIL = 2;
    public static final int FROM_ATTACHMENT_LIST = 3;
    public static final int FROM_CHOOSE_ATTACHMENT = 4;
    /**
     * 文件图标
     */
    private ImageView iconIv;
    /**
     * 文件大小
     */
    protected TextView sizeTv;
    /**
     * 文件名称
     */
    private TextView nameTv;
    /**
     * 文件操作按钮
     */
    protected TextView operateTv;
    /**
     * 进度条
     */
    protected View progress_lv;
    /**
     * 进度
     */
    private TextView progress_tv;
    /**
     * Built on the first showOperateMenu call and reused after that. Each menu item handler in
     * onClick dismisses it.
     */
    private PopupWindow operatePw;
    /**
     * Passed to the download request as the mail identifier, and forwarded to PreviewMailActivity.
     */
    private String mailidEncode;
    /**
     * Used as the prefix of the attachment database key (mailId + file name) and forwarded to
     * PreviewMailActivity.
     */
    private String mailId;
    /**
     * Compose-screen code from 1 to 11 that chooses where the send action goes. The default 0
     * sends through SendAttachmentActivity.startToMe instead.
     */
    private int currentActivity;
    /**
     * Stays -1 when the bundle has no "wherefrom" key, which turns off the title text and every
     * whereFrom-specific menu item.
     */
    private int whereFrom;
    /**
     * Set only when a download succeeds, then written into the saved database row.
     */
    protected Long downloadTime;
    /**
     * Unsubscribing from this cancels the running download, both from the operate button and from
     * the leave dialog.
     */
    protected Subscription requestSubscription;
    /**
     * While this dialog is visible, the success tip and the generic failure alert are suppressed,
     * so they don't stack over it.
     */
    protected DialogFragment backDialog;
    /**
     * Kept so bindData can prefer the restored bundle over the intent extra. It is assigned before
     * super.onCreate so it is already set whenever bindData reads it.
     */
    private Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value exists before any later lifecycle step reads it.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f1);
        setSwipeBackEnable(true);
    }

    @Override
    public void findView() {
        super.findView();
        iconIv = findViewById(R.id.yl);
        nameTv = findViewById(R.id.yo);
        sizeTv = findViewById(R.id.yq);
        operateTv = findViewById(R.id.yp);
        progress_lv = findViewById(R.id.yv);
        progress_tv = findViewById(R.id.yx);
    }

    @Override
    public void setListener() {
        super.setListener();
        operateTv.setOnClickListener(this);
    }

    @Override
    public void bindData() {
        // All screen state comes from the "data" bundle, or from the saved state after
        // recreation. With no attachment the views stay empty, but super.bindData still runs.
        Bundle data = savedState != null ? savedState : getIntent().getBundleExtra("data");
        // A missing bundle leaves every field at its default, including whereFrom at 0.
        if (data != null) {
            fileModel = (DownloadAttachFileModel) data.getSerializable("attachment");
            mailidEncode = data.getString("mailidEncode");
            mailId = data.getString("mailId");
            currentActivity = data.getInt("currentActivity", 0);
            // The lowercase key "wherefrom" must match the key used in toStartMe and
            // onSaveInstanceState.
            whereFrom = data.getInt("wherefrom", -1);
        }
        if (fileModel != null) {
            setFileIcon(fileModel.getName(), iconIv);
            nameTv.setText(fileModel.getName());
            sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
            // Sets the operate label and OPERATE_METHOD. This must run before any tap on the
            // operate button.
            setAttachmentStatus();
        }
        super.bindData();
    }

    @Override
    public void initTitle() {
        setTitle(R.string.m6);
        setLeftImageVisible(true);
        // Only these three callers get right-hand title text.
        if (whereFrom == FROM_DETAIL || whereFrom == FROM_ATTACHMENT_LIST || whereFrom == FROM_CHOOSE_ATTACHMENT) {
            setRightText(R.string.lp);
        }
    }

    @Override
    public void onBackPressed() {
        // Read before onBack because, during a download, onBack only shows a confirm dialog, and
        // the system back must not also close the screen then. In every other state onBack already
        // calls finish and the default back handling still runs after it.
        boolean downloading = OPERATE_METHOD == PAUSE;
        onBack();
        if (!downloading) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rt:
                onBack();
                break;
            case R.id.zj:
                // Without an attachment there is nothing for the menu to act on.
                if (fileModel == null) {
                    return;
                }
                showOperateMenu();
                break;
            case R.id.yp:
                // This is the operate button. The permission result is bound to DESTROY so it is
                // not delivered to a destroyed screen.
                PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                handleAttach(aBoolean);
                            }
                        });
                break;
            case R.id.d9:
                operatePw.dismiss();
                // Opening with another app needs the local file, so it is refused until the
                // attachment is downloaded.
                if (!fileModel.isDownload()) {
                    ToastUtil.show("请先下载该附件");
                    return;
                }
                File file = new File(fileModel.getAbsolutePath());
                MarketUtil.openFile(UriUtils.file2Uri(file), this, "application/*");
                break;
            case R.id.cz:
                operatePw.dismiss();
                PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .compose(FileActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean isGranted) {
                                if (isGranted) {
                                    // Removes the file first and then the database row with the
                                    // same path. RESULT_OK is set but the screen stays open.
                                    FileDeleter.delete(fileModel.getAbsolutePath());
                                    DaoManager.getInstance().deleteAttachmentByPath(fileModel.getAbsolutePath());
                                    DialogUtils.showTipCancelable(FileActivity.this, "附件删除成功", true);
                                    setResult(RESULT_OK);
                                } else {
                                    DialogUtils.showMessage(FileActivity.this, "为了能够进行当前的操作，请授予读写存储卡的权限");
                                }
                            }
                        });
                break;
            case R.id.d_:
                operatePw.dismiss();
                // The Mail was attached as the tag in showOperateMenu, and this item is only made
                // visible after that.
                Mail mail = (Mail) view.getTag();
                List<Mail> mails = new ArrayList<>();
                mails.add(mail);
                Intent intent = MailDetailActivity.getStartIntent(this, mails, mail);
                startActivity(intent);
                break;
            case R.id.a6g:
                // The send action depends on the caller. From mail detail, the model is parked
                // under a pending key, the preview screen opens and this screen finishes.
                switch (whereFrom) {
                    case FROM_DETAIL:
                        AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TRANSMIT, fileModel);
                        PreviewMailActivity.startToMe(this, mailId, mailidEncode);
                        finish();
                        break;
                    case FROM_ATTACHMENT_LIST:
                    case FROM_CHOOSE_ATTACHMENT:
                        List<DownloadAttachFileModel> tempWriteFiles = new ArrayList<>();
                        // Only a file that still exists on disk is queued. Otherwise an empty list
                        // is put under the pending key.
                        if (fileModel != null && FileExtUtils.isFileExist(fileModel.getAbsolutePath())) {
                            tempWriteFiles.add(fileModel);
                        }
                        AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TO_WRITE, tempWriteFiles);
                        // Codes 1 to 11 map to a compose screen. Any other positive code falls
                        // back to SendAttachmentActivity, and 0 uses its startToMe helper.
                        if (currentActivity > 0) {
                            Intent toActivity;
                            switch (currentActivity) {
                                case 1:
                                    toActivity = new Intent(this, NewMailActivity.class);
                                    break;
                                case 2:
                                    toActivity = new Intent(this, DraftMailActivity.class);
                                    break;
                                case 3:
                                    toActivity = new Intent(this, ReplyMailActivity.class);
                                    break;
                                case 4:
                                    toActivity = new Intent(this, TransmitMailActivity.class);
                                    break;
                                case 5:
                                    toActivity = new Intent(this, PreviewMailActivity.class);
                                    break;
                                case 6:
                                    toActivity = new Intent(this, SendAttachmentActivity.class);
                                    break;
                                case 7:
                                    toActivity = new Intent(this, ContactMailActivity.class);
                                    break;
                                case 8:
                                    toActivity = new Intent(this, GroupMailActivity.class);
                                    break;
                                case 9:
                                    toActivity = new Intent(this, BeSendMailActivity.class);
                                    break;
                                case 10:
                                    toActivity = new Intent(this, ShareMailActivity.class);
                                    break;
                                case 11:
                                    toActivity = new Intent(this, FeedbackMailActivity.class);
                                    break;
                                default:
                                    toActivity = new Intent(this, SendAttachmentActivity.class);
                                    break;
                            }
                            startActivity(toActivity);
                        } else {
                            SendAttachmentActivity.startToMe(this);
                        }
                        break;
                }
                // Also runs after finish() in the mail-detail case. The popup exists here because
                // this item lives in it.
                operatePw.dismiss();
                break;
        }
    }

    /**
     * The popup content is built once, so the whereFrom checks and the mail lookup are evaluated
     * only on the first call. Later calls reshow the same view at a slightly different vertical
     * offset (13 dp instead of 10).
     */
    private void showOperateMenu() {
        if (operatePw == null) {
            operatePw = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.go, null);
            view.findViewById(R.id.d9).setOnClickListener(this);
            TextView tvSend = view.findViewById(R.id.a6g);
            tvSend.setOnClickListener(this);
            // Only attachment-list and choose-attachment callers get the send wording and icon,
            // the delete item, and possibly the mail link.
            if (whereFrom == FROM_ATTACHMENT_LIST || whereFrom == FROM_CHOOSE_ATTACHMENT) {
                tvSend.setText("发送");
                tvSend.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.r2), null, null, null);
                // The link to the source mail appears only when the attachment belongs to the
                // signed-in user and its mail is stored locally.
                if (fileModel.getUserId().equals(AppContext.getInstance().getCurrentUser().getUserid())) {
                    Mail mail = DaoManager.getInstance().loadMail(fileModel.getMailId());
                    if (mail != null) {
                        view.findViewById(R.id.ik).setVisibility(View.VISIBLE);
                        View mail_tv = view.findViewById(R.id.d_);
                        mail_tv.setOnClickListener(this);
                        mail_tv.setVisibility(View.VISIBLE);
                        mail_tv.setTag(mail);
                    }
                }
                View delete_tv = view.findViewById(R.id.cz);
                delete_tv.setOnClickListener(this);
                delete_tv.setVisibility(View.VISIBLE);
                view.findViewById(R.id.ij).setVisibility(View.VISIBLE);
            }
            operatePw.setContentView(view);
            // A background together with focusable and outside-touchable lets a touch outside the
            // popup close it.
            operatePw.setBackgroundDrawable(new BitmapDrawable());
            operatePw.setFocusable(true);
            operatePw.setOutsideTouchable(true);
            // Anchored under the title's right view and shifted 110 dp to the left.
            operatePw.showAsDropDown(rightTv, -ScreenUtil.dpToPxSigned(110), ScreenUtil.dpToPxSigned(10));
        } else {
            operatePw.showAsDropDown(rightTv, -ScreenUtil.dpToPxSigned(110), ScreenUtil.dpToPxSigned(13));
        }
    }

    /**
     * Runs after the storage permission result. Here START means idle, PAUSE means a download is
     * running and OPEN means the file is on disk and path is set.
     */
    private void handleAttach(Boolean granted) {
        if (!granted) {
            DialogUtils.showMessage(this, "为了能够进行当前的操作，请授予读写存储卡的权限");
            return;
        }
        switch (OPERATE_METHOD) {
            // Starts the download and switches the button to its stop label, so the next tap goes
            // to the PAUSE branch.
            case START:
                downloadFile();
                progress_lv.setVisibility(View.VISIBLE);
                operateTv.setText("终止下载");
                OPERATE_METHOD = PAUSE;
                break;
            case PAUSE:
                // The state returns to START before the null check, so a missing subscription
                // leaves the UI as it is but still allows a new download.
                OPERATE_METHOD = START;
                if (requestSubscription == null) {
                    return;
                }
                requestSubscription.unsubscribe();
                operateTv.setText("开始下载");
                progress_lv.setVisibility(View.GONE);
                // Delayed so it runs after any progress update already posted by updateProgress,
                // which would otherwise overwrite the restored total size.
                sizeTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
                    }
                }, 10);
                break;
            case OPEN:
                // .eml files open in the in-app reader, .apk files go to the installer, and
                // anything else is offered to external apps.
                if (fileModel.getName().endsWith(".eml")) {
                    EmlReaderActivity.start(this, path);
                } else {
                    File file = new File(path);
                    if (fileModel.getName().endsWith(".apk")) {
                        // On Android 8 and later only a toast asks for the unknown-sources
                        // permission. The install is still attempted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {
                                ToastUtil.show("请授予安装未知来源应用权限，然后安装应用。");
                            }
                        }
                        ApkInstaller.install(this, file);
                    } else {
                        if (!new FileOpener().openFile(this, file)) {
                            ToastUtil.show("未找到打开该文件类型的应用");
                        }
                    }
                }
                break;
        }
    }

    /**
     * When no download is running, it returns the model as the result if it is downloaded, then
     * finishes. While downloading, it asks first, and only the OK button cancels and closes.
     */
    private void onBack() {
        if (OPERATE_METHOD == PAUSE) {
            backDialog = DialogUtils.showCustomOkCancelDialog(this,
                    "提示", "离开页面将终止并清空下载，确定离开？", "取消", "确定", new DialogUtils.EmptyOkCancelListener() {
                        @Override
                        public void onOkClick() {
                            // The dialog does nothing when there is no attachment.
                            if (fileModel == null) return;
                            // The state is read again when OK is tapped. If the download finished
                            // while the dialog was open, the state is OPEN and the downloaded
                            // model is returned instead.
                            switch (OPERATE_METHOD) {
                                case PAUSE:
                                    // With no subscription it returns without finishing, so the
                                    // screen stays open.
                                    if (requestSubscription == null) {
                                        return;
                                    }
                                    requestSubscription.unsubscribe();
                                    progress_lv.setVisibility(View.GONE);
                                    operateTv.setText("开始下载");
                                    sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
                                    break;
                                case OPEN:
                                    Intent intent = new Intent();
                                    intent.putExtra("DownFile", fileModel);
                                    setResult(RESULT_OK, intent);
                                    break;
                            }
                            finish();
                        }
                    });
        } else {
            if (fileModel != null && fileModel.isDownload()) {
                Intent intent = new Intent();
                intent.putExtra("DownFile", fileModel);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Leaves currentActivity at 0 for the caller, so the send action uses
     * SendAttachmentActivity.startToMe.
     */
    public static Intent toStartMe(Context context, DownloadAttachFileModel fileModel, String mailId, String mailidEncode, int whereFrom) {
        Intent intent = new Intent(context, FileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachment", fileModel);
        bundle.putString("mailidEncode", mailidEncode);
        bundle.putString("mailId", mailId);
        bundle.putInt("wherefrom", whereFrom);
        intent.putExtra("data", bundle);
        return intent;
    }

    /**
     * Same bundle as the other overload, plus the compose-screen code used by the send action.
     */
    public static Intent toStartMe(Context context, DownloadAttachFileModel fileModel, String mailId, String mailidEncode, int currentActivity, int whereFrom) {
        Intent intent = new Intent(context, FileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachment", fileModel);
        bundle.putString("mailidEncode", mailidEncode);
        bundle.putString("mailId", mailId);
        bundle.putInt("currentActivity", currentActivity);
        bundle.putInt("wherefrom", whereFrom);
        intent.putExtra("data", bundle);
        return intent;
    }

    /**
     * 设置附件状态
     */
    private void setAttachmentStatus() {
        // 已经下载
        if (null != fileModel && fileModel.isDownload()) {
            // The downloaded flag is trusted only while the file is still on disk.
            File file = new File(fileModel.getAbsolutePath());
            if (file.exists()) {
                // The "open" label is used for types this screen handles itself (mail reader,
                // installer). Other types get the "choose an app" label.
                if (fileModel.getName().endsWith(".eml") || fileModel.getName().endsWith(".apk")) {
                    operateTv.setText("打开");
                } else {
                    operateTv.setText("选择应用打开");
                }
                // path must be set together with the OPEN state, because the OPEN branch of
                // handleAttach reads it.
                path = fileModel.getAbsolutePath();
                OPERATE_METHOD = OPEN;
            } else {
                // A stale record is reset only in memory, so the screen treats the attachment as
                // not downloaded. The database row is not changed here.
                fileModel.setDownloadTime(null);
                fileModel.setAbsolutePath(null);
                fileModel.setIsSelected(false);
                fileModel.setIsDownload(false);
                operateTv.setText("开始下载");
                OPERATE_METHOD = START;
            }
        }
        // 没下载完
        else {
            operateTv.setText("开始下载");
            OPERATE_METHOD = START;
        }
    }

    /**
     * 设置文件图标
     */
    private void setFileIcon(String fileName, ImageView iconIv) {
        // Matching is by case-sensitive suffix, with ".MP4" as the only uppercase entry. For
        // example, "a.PDF" gets the unknown icon. A null name throws inside the try, and the icon
        // is left unchanged.
        try {
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                iconIv.setImageResource(R.drawable.p_doc58);
            } else if (fileName.endsWith(".rar") || fileName.endsWith(".zip")) {
                iconIv.setImageResource(R.drawable.p_rar58);
            } else if (fileName.endsWith(".pptx") || fileName.endsWith(".ppt")) {
                iconIv.setImageResource(R.drawable.p_pptx58);
            } else if (fileName.endsWith(".mp3") || fileName.endsWith(".cd") || fileName.endsWith(".wav") || fileName.endsWith(".wma")) {
                iconIv.setImageResource(R.drawable.p_mp358);
            } else if (fileName.endsWith(".pdf")) {
                iconIv.setImageResource(R.drawable.p_pdf58);
            } else if (fileName.endsWith(".txt")) {
                iconIv.setImageResource(R.drawable.p_txt58);
            } else if (fileName.endsWith(".video") || fileName.endsWith(".avi") || fileName.endsWith(".mpg")
                    || fileName.endsWith(".asf") || fileName.endsWith(".rmvb") || fileName.endsWith(".mkv")
                    || fileName.endsWith(".mp4") || fileName.endsWith(".MP4")) {
                iconIv.setImageResource(R.drawable.p_video58);
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                iconIv.setImageResource(R.drawable.p_xls58);
            } else if (fileName.endsWith(".eml")) {
                iconIv.setImageResource(R.drawable.p_eml58);
            } else {
                iconIv.setImageResource(R.drawable.p_weizhi58);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local file to open. It is set together with OPERATE_METHOD = OPEN, both here and in
     * setAttachmentStatus.
     */
    String path;

    public void downloadFile() {
        User dbUser = AppContext.getInstance().getCurrentUser();
        if (fileModel != null) {
            // The target goes in the download directory under the sanitized name, then
            // getUniquePath is applied before it is stored on the model.
            final String filepath = StorageUtils.getDownloadDir().getAbsolutePath() + File.separator + toLocalFileName(fileModel.getName());
            fileModel.setAbsolutePath(FileExtUtils.getUniquePath(filepath));
            // Progress callbacks go to updateProgress. The subscription is bound to DESTROY, so it
            // also ends when the screen is destroyed.
            requestSubscription = DownloadTask.build(new DownloadTask.DownloadListener() {
                @Override
                public void onProgress(long progress, long max, int percent, boolean done) {
                    updateProgress(progress, max, percent);
                }
            }).downloadAttach(dbUser.getToken(), mailidEncode, fileModel.getPicIdEncode(), fileModel.getAbsolutePath())
                    .compose(FileActivity.this.<File>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SimpleSubscriber<File>() {
                        @Override
                        public void onNext(final File file) {
                            if (fileModel != null) {
                                // Recorded before the background save so that saveDownModelInDB
                                // can store it.
                                downloadTime = System.currentTimeMillis();
                                progress_lv.setVisibility(View.GONE);
                                sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
                                if (fileModel.getName().endsWith(".eml") || fileModel.getName().endsWith(".apk")) {
                                    operateTv.setText("打开");
                                } else {
                                    operateTv.setText("选择应用打开");
                                }
                                OPERATE_METHOD = OPEN;
                                path = fileModel.getAbsolutePath();
                                if (backDialog == null || !backDialog.isVisible()) {
                                    DialogUtils.showTip(FileActivity.this, "附件下载成功");
                                }

                                // Marked downloaded before the asynchronous save, so the save and
                                // any later onBack see the flag.
                                fileModel.setIsDownload(true);
                                // The database write runs off the main thread through
                                // Schedulers.runAsync.
                                Schedulers.runAsync(new Action() {
                                    @Override
                                    public void call() {
                                        saveDownModelInDB(fileModel);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A cancellation shows up as an error whose cause is
                            // InterruptedException. It returns silently, because whoever cancelled
                            // has already reset the UI.
                            if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                                DialogUtils.showAlert(FileActivity.this, "网络异常，请检查网络连接");
                            } else if (!(e.getCause() instanceof InterruptedException)) {
                                if (backDialog == null || !backDialog.isVisible()) {
                                    DialogUtils.showAlert(FileActivity.this, "附件下载失败");
                                }
                            } else {
                                return;
                            }
                            // After a network or other failure the button goes back to START, so
                            // another tap retries.
                            if (fileModel != null) {
                                operateTv.setText("开始下载");
                                progress_lv.setVisibility(View.GONE);
                                sizeTv.setText(FileSizeFormatter.format(fileModel.getAttachFileSize()));
                                OPERATE_METHOD = START;
                            }
                        }
                    });
        }
    }

    private static String toLocalFileName(String name) {
        // Only the last path segment is kept, so "../x/a.pdf" becomes "a.pdf". Empty, "." and ".."
        // become "_", "__" and "___", so the result is never a directory reference.
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            fileName = fileName.replace('.', '_') + "_";
        }
        return fileName;
    }

    public void updateProgress(final long progress, final long max, final int percent) {
        // Posted to the UI thread because the listener may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar is 165 dp wide at 100 percent. With integer math, 50 percent gives 8250
                // / 100 = 82 dp.
                progress_tv.setWidth(ScreenUtil.dpToPxSigned(percent * 165 / 100));
                sizeTv.setText(FileSizeFormatter.format(progress) + " / " + FileSizeFormatter.format(max));
            }
        });
    }

    /**
     * Called on a background thread. The row key is mailId plus file name, so mailId "m1" with
     * "a.pdf" gives "m1a.pdf".
     */
    public void saveDownModelInDB(DownloadAttachFileModel downloadAttachFile) {
        if (downloadAttachFile == null) {
            return;
        }
        DownloadAttachFileModel fileModel = DaoManager.getInstance().findAttachmentByAttachmentId(mailId + downloadAttachFile.getName());
        // An existing row keeps its own fields, and only the download flag, path and time are
        // updated.
        if (fileModel != null) {
            fileModel.setIsDownload(true);
            fileModel.setAbsolutePath(downloadAttachFile.getAbsolutePath());
            fileModel.setDownloadTime(downloadTime);
            DaoManager.getInstance().saveAttachment(fileModel);
        } else {
            downloadAttachFile.setMailId(mailId);
            downloadAttachFile.setAttachmentId(mailId + downloadAttachFile.getName());
            downloadAttachFile.setUserId(AppContext.getInstance().getCurrentUser().getUserid());
            // The type is the text after the last dot, so "a.tar.gz" gives "gz". A name with no
            // dot gives lastIndexOf -1, and the whole name is stored.
            downloadAttachFile.setType(downloadAttachFile.getName().substring(downloadAttachFile.getName().lastIndexOf(".") + 1));
            downloadAttachFile.setIsDownload(true);
            downloadAttachFile.setDownloadTime(downloadTime);
            DaoManager.getInstance().saveAttachment(downloadAttachFile);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys as the "data" bundle, so bindData reads either source the same way. The
        // changes made to fileModel are kept, while OPERATE_METHOD is recomputed from the file on
        // disk.
        outState.putSerializable("attachment", fileModel);
        outState.putString("mailidEncode", mailidEncode);
        outState.putString("mailId", mailId);
        outState.putInt("currentActivity", currentActivity);
        outState.putInt("wherefrom", whereFrom);
        super.onSaveInstanceState(outState);
    }
}
