/*
 * Shows one mail at a time from a list handed over through AppContext pending storage, and lets
 * the user swipe between mails, delete, move, mark, star, remind, translate, forward, reply and
 * share without leaving the screen. Two MailDetailFragment instances take turns: switchFragment
 * shows the other one, setCurrentPageContent points currentMail at the new mail and asks the
 * presenter for its detail, and the presenter answers through getMailDetail(TypeResult), which
 * fills the fragment and the cached and network attachment lists. bindData and setListener use the
 * fragments, popupView and originalTextBtn that findView sets up, so findView must have run first.
 * Mails that were unread when shown are collected in readMails, then saved and reported read in
 * one request when the screen closes through finishToBack. Each method first offers its call to
 * PatchProxy and returns the proxy's result instead when that call is supported.
 */
package com.draderix.view.module.mail.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.attachment.activity.BigPicture2Activity;
import com.draderix.view.module.attachment.activity.BigPictureActivity;
import com.draderix.view.module.attachment.activity.File2Activity;
import com.draderix.view.module.attachment.activity.FileActivity;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.MailDetailContract;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.module.mail.p.MailDetailPresenter;
import com.draderix.view.module.mail.send.PreviewMailActivity;
import com.draderix.view.module.mail.send.ReplyMailActivity;
import com.draderix.view.module.mail.send.SendMailService;
import com.draderix.view.module.mail.send.TransmitMailActivity;
import com.draderix.view.module.setting.activity.ModifySignActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.MailDetailLayout;
import com.draderix.view.view.chat.ui.ChatPopupView;
import com.draderix.view.view.picker.TimePickerPopup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.Action;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import unnamed.AppLogger;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.BitmapUtils2;
import unnamed.BottomMenuHelper;
import unnamed.BottomMenuItem;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DateFormatter;
import unnamed.DialogUtils;
import unnamed.FileExtUtils;
import rx.functions.Func1;
import unnamed.GlideUtils;
import unnamed.IoScheduler;
import unnamed.FileSizeFormatter;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.MarketUtil;
import android.animation.ObjectAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import unnamed.StorageUtils2;
import unnamed.StringMap;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;
import rx.Observable;
import rx.Subscription;

import static com.draderix.view.module.mail.Constant.REQUEST_CODE_TO_FILE;
import static com.draderix.view.module.mail.Constant.REQUEST_CODE_TO_MARK;
import static com.draderix.view.module.mail.Constant.REQUEST_CODE_TO_MOVE;
import static com.draderix.view.module.mail.Constant.REQUEST_CODE_TO_PIC;
import static com.draderix.view.module.mail.Constant.REQUEST_CODE_TO_TEMPLATE;

/**
 * <p>邮件详情</p>
 *
 */
public class MailDetailActivity extends TitleBarActivity2 implements MailDetailContract.View{
    /**
     * Positions of the bottom menu entries, compared with BottomMenuItem.getIndex() in
     * itemClickListener. INDEX_FAVORITE is also handed to modifyItemText and
     * popupView.onCustomEvent to switch the star entry between its two texts.
     */
    public static final int INDEX_FAVORITE = 2;
    public static final int INDEX_MARK = 3;
    public static final int INDEX_MOVE = 4;
    public static final int INDEX_REJECT = 6;
    public static final int INDEX_REMIND = 5;
    public static final int INDEX_REPLY = 0;
    public static final int INDEX_REPORT = 7;
    public static final int INDEX_SHATE = 9;
    public static final int INDEX_TRANSLATE = 8;
    public static final int INDEX_TRANSMIT = 1;
    public static final String TAG = "MailDetailActivity";
    /**
     * Static hook passed to every PatchProxy.proxy call in this class, including the calls inside
     * its anonymous listeners and lambdas.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //记录邮件id的部分加密内容
    public static String mailIDEncode;
    /**
     * Replaced by a new picker each time showTipsDialog runs, preset to the current reminder time
     * when there is one.
     */
    TimePickerPopup datePickerWindow;
    /**
     * disX and touchDownX track a horizontal swipe in dispatchTouchEvent: the x of the last down
     * event and the distance moved since. Both go back to 0 only after a swipe has switched mails.
     */
    float disX;
    float touchDownX;
    /**
     * One reply draft object reused for every quick reply; setParamsBeforeSend and saveToSendMail
     * overwrite its fields before it is handed to SendMailService.
     */
    private NewMail newMail;
    Boolean isOpenSoftInput = false;

    /**
     * Reminder popup, built on first use by initPw and given new content each time showPreTips
     * runs; its dismiss listener fades the window back to full opacity.
     */
    private PopupWindow alarmPw;
    private ViewGroup rootLayout;
    /**
     * View that plays the slide-out animation in delete before the next mail is shown or the
     * screen closes.
     */
    private View containerView;

    /**
     * Exactly two fragments used in turn. currentFragmentPos picks the visible one; switching to 1
     * - currentFragmentPos hides the old one and clears its web view while the next mail loads
     * into the other.
     */
    private MailDetailFragment[] fragments;

    /**
     * Index into fragments, set only by setCurrentFragment to 0 or 1.
     */
    private int currentFragmentPos = 0;
    private MailDetailContract.Presenter mPresenter;
    /**
     * Progress dialog shown by onGetMailDetailStart and dismissed by onGetMailDetailCompleted.
     */
    private androidx.fragment.app.DialogFragment mProgressDialog;
    /**
     * Folder of the first mail opened. It is set once in bindData and sent with the read marks in
     * setRead.
     */
    private String mailFolder = null;
    /**
     * Navigation order for next, previous and swipes. bindData replaces this with the pending
     * list. delete, move, reject and report remove entries from it, which shifts the indexes that
     * next and previous compute.
     */
    private ArrayList<Mail> mails = new ArrayList<>();
    /**
     * Mail on screen, changed through setCurrentPageContent; most menu actions, dialogs and
     * presenter callbacks act on it.
     */
    private Mail currentMail = null;
    /**
     * Detail of the mail on screen, null until the presenter delivers one. Reply, reminder and
     * subject paths fall back to currentMail fields while it is null; attachment preview, forward
     * and getShowURL need it set.
     */
    private MailDetail currentMailDetail;

    /**
     * Image-only subset of whichever attachment list was last passed to getPicAttachment, in the
     * same order. Preview, share, forward and download all index into it, so a position over all
     * attachments must first go through getRealPosition or a name match.
     */
    private ArrayList<DownloadAttachFileModel> picAttachList;
    /**
     * Attachments from the cached detail. When it is filled, the click and forward handlers prefer
     * it, and network results no longer replace the list shown in the fragment.
     */
    private ArrayList<DownloadAttachFileModel> dbAttachList;
    /**
     * Attachments from the network detail, or a copy of dbAttachList when the cache answered.
     * Updated models returned by the picture and file viewers are merged back into this list in
     * onActivityResult.
     */
    private ArrayList<DownloadAttachFileModel> netAttachList;

    /**
     * Codes passed to setMailDetail: DB for a cached result, NET for a network one, chosen by
     * TypeResult.isCache.
     */
    private final int DB = 0;
    private final int NET = 1;
    private FragmentManager fragmentManager;
    /**
     * Quick reply templates, loaded in bindData and edited through ModifySignActivity. After each
     * change they are saved to ClientState as one joined string.
     */
    private ArrayList<String> templates;
    private PopupWindow templatePw;
    private RecyclerView mTemplateRecyclerView;
    private BaseQuickAdapter mTemplateAdapter;
    /**
     * Mails that were unread when shown, created on first need by setCurrentPageContent; setRead
     * stores them and reports them read when the screen closes.
     */
    private List<Mail> readMails;
    private TextView originalTextBtn;
    /**
     * Quick reply bar: message input, send button, template button and relabeling of menu entries.
     */
    public ChatPopupView popupView;
    protected Subscription requestSubscription;
    /**
     * Last translation result, read by the keys mailId, mailSubject, bodyHtmlText and bodyText. It
     * is reused only while its mailId equals the current mail's id, so it survives swiping away
     * and back.
     */
    private StringMap<String, String> transMail;
    /**
     * True while the translated text is on screen; setCurrentPageContent resets it for each new
     * mail, and rotateYBtn reads it to pick the button label.
     */
    private boolean isTrans = false;

    /**
     * Bottom menu handler shared by both fragments. For mails outside the deleted and junk folders
     * every entry works; in those two folders only reply, forward, mark, move and translate do.
     * Each handled tap ends with popupView.resetInputActive(), except when the forward question
     * dialog returns early.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        // Reused across taps; the move case replaces it with its own intent.
        private Intent intent;

        private void initIntent() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2238, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Creates the intent once and clears any extras left over from an earlier tap.
            if (intent == null) {
                intent = new Intent();
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.clear();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (PatchProxy.proxy(new Object[]{parent, view, Integer.valueOf(position), Long.valueOf(id)}, this, changeQuickRedirect, false, 2237, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            initIntent();
            // The action is chosen by the entry's own index from the INDEX_ constants, not by the
            // tapped position in the list.
            BottomMenuItem item = (BottomMenuItem) parent.getAdapter().getItem(position);
            // Deleted and junk folders use the shorter switch further down.
            if (!ImapMailUtils.isDeletedFolder(currentMail.getFolder())
                    && !ImapMailUtils.isJunkFolder(currentMail.getFolder())) {
                switch (item.getIndex()) {
                    case INDEX_REPLY:
                        // setTransmitData puts the detail, or the list mail when no detail has
                        // arrived, into pending storage before the reply screen starts.
                        setTransmitData();
                        ReplyMailActivity.startToMe(MailDetailActivity.this, currentMail.getFolder());
                        break;
                    case INDEX_TRANSMIT: {
                        setTransmitData();
                        // For is2980 users the forward screen opens at once, without checking
                        // whether attachments are downloaded.
                        if (AppContext.getInstance().getCurrentUser().is2980()) {
                            TransmitMailActivity.startToMe(MailDetailActivity.this);
                            break;
                        }
                        //有未下载的附件时询问是否一并转发
                        for (DownloadAttachFileModel model : netAttachList) {
                            if (!model.isDownload()) {
                                DialogUtils.showConfirm(MailDetailActivity.this, "提示", "是否转发附件？", "否", "是", new DialogUtils.OnConfirmListener(){
                                    @Override
                                    public void onCancelClick() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2242, new Class[0], Void.TYPE).isSupported) {
                                            return;
                                        }
                                        TransmitMailActivity.startToMe(MailDetailActivity.this);
                                    }

                                    @Override
                                    public void onOkClick() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2241, new Class[0], Void.TYPE).isSupported) {
                                            return;
                                        }
                                        TransmitMailActivity.startToMe(MailDetailActivity.this, true, currentMail);
                                    }
                                });
                                // Returning here leaves the input state as it is, unlike the other
                                // entries.
                                return;
                            }
                        }
                        TransmitMailActivity.startToMe(MailDetailActivity.this, true, currentMail);
                        break;
                    }
                    case INDEX_FAVORITE:
                        // Toggles from the mail's current star flag. The mail's flag, title icon
                        // and menu text change only in onStarOrNotStarCompleted, after the
                        // presenter answers, not here.
                        if (currentMail.getIsStar()) {//取消星标
                            markMail(3, 0, 10);
                        } else {//标为星标
                            markMail(2, 10, 0);
                        }
                        break;
                    case INDEX_MARK:
                        showMarkTips(currentMail);
                        break;
                    case INDEX_MOVE: {
                        boolean is2980 = AppContext.getInstance().getCurrentUser().is2980();
                        // The move screen gets the server mail id for is2980 users and the numeric
                        // uid as text otherwise; its result is handled under REQUEST_CODE_TO_MOVE
                        // in onActivityResult.
                        intent = new Intent(MailDetailActivity.this, MoveMailsActivity.class);
                        intent.putExtra("mailId", is2980 ? currentMail.getMailId() : String.valueOf(currentMail.getUid()));
                        intent.putExtra("folder", currentMail.getFolder());
                        startActivityForResult(intent, REQUEST_CODE_TO_MOVE);
                        break;
                    }
                    case INDEX_REMIND:
                        // A mail with a reminder already set gets the view, cancel and modify
                        // popup; one without goes straight to the time picker.
                        if (currentMail.getAlarmTime() > 0) {
                            showPreTips(currentMail);
                        } else {
                            showTipsDialog(currentMail);
                        }
                        break;
                    case INDEX_REJECT:
                        rejectMail();
                        break;
                    case INDEX_REPORT:
                        reportMail();
                        break;
                    case INDEX_TRANSLATE:
                        translateMail();
                        break;
                    case INDEX_SHATE:
                        shareToOthers();
                        break;
                    default:
                        break;
                }
                popupView.resetInputActive();
                return;
            }
            // Deleted and junk folders: no star, reminder, reject, report or share here.
            switch (item.getIndex()) {
                case INDEX_REPLY:
                    setTransmitData();
                    ReplyMailActivity.startToMe(MailDetailActivity.this, currentMail.getFolder());
                    break;
                case INDEX_TRANSMIT: {
                    setTransmitData();
                    if (AppContext.getInstance().getCurrentUser().is2980()) {
                        TransmitMailActivity.startToMe(MailDetailActivity.this);
                        break;
                    }
                    for (DownloadAttachFileModel model : netAttachList) {
                        if (!model.isDownload()) {
                            DialogUtils.showConfirm(MailDetailActivity.this, "提示", "是否转发附件？", "否", "是", new DialogUtils.OnConfirmListener(){
                                @Override
                                public void onCancelClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2240, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    TransmitMailActivity.startToMe(MailDetailActivity.this);
                                }

                                @Override
                                public void onOkClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2239, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    TransmitMailActivity.startToMe(MailDetailActivity.this, true, currentMail);
                                }
                            });
                            return;
                        }
                    }
                    TransmitMailActivity.startToMe(MailDetailActivity.this, true, currentMail);
                    break;
                }
                case INDEX_MARK:
                    showMarkTips(currentMail);
                    break;
                case INDEX_MOVE: {
                    boolean is2980 = AppContext.getInstance().getCurrentUser().is2980();
                    intent = new Intent(MailDetailActivity.this, MoveMailsActivity.class);
                    intent.putExtra("mailId", is2980 ? currentMail.getMailId() : String.valueOf(currentMail.getUid()));
                    intent.putExtra("folder", currentMail.getFolder());
                    startActivityForResult(intent, REQUEST_CODE_TO_MOVE);
                    break;
                }
                case INDEX_TRANSLATE:
                    // Translate in these folders also needs the detail to allow it and the entry
                    // to read '翻译', so it does nothing while the entry shows another label.
                    // currentMailDetail must be non-null at this point.
                    if (currentMailDetail.isCanTrans() && item.getText().equals("翻译")) {
                        translateMail();
                    }
                    break;
                default:
                    break;
            }
            popupView.resetInputActive();
        }
    };

    /**
     * Passes the list and the chosen mail through AppContext pending storage rather than intent
     * extras; bindData takes them back, and the returned intent carries no data of its own.
     */
    public static Intent getStartIntent(Context context, List<Mail> mails, Mail mail) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context,mails,mail}, null,changeQuickRedirect, true, 2152,new Class[]{Context.class,List.class,Mail.class},Intent.class);
        if(patchProxyResult.isSupported){
            return (Intent)patchProxyResult.result;
        }
        AppContext.getInstance().putPending(PendingKey.MAIL_LIST_TO_READ,mails);
        AppContext.getInstance().putPending(PendingKey.MAIL_TO_READ,mail);

        return new Intent(context, MailDetailActivity.class);
    }

    /**
     * position indexes the full attachment list and is mapped to its index in picAttachList. That
     * list is rebuilt from netAttachList, or from dbAttachList when the network list is empty.
     * Exceptions here are only printed.
     */
    private void checkDownload(int position) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2216, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Falls back to the raw position when both lists are empty, in which case picAttachList
        // still holds whatever an earlier call left in it.
        int realPosition = position;
        // Unlike getFileModel and the click handler, this prefers the network list. Example:
        // attachments [a.pdf, b.jpg, c.png] and position 2 give picAttachList [b.jpg, c.png] and
        // realPosition 1, one less for the single non-image before it.
        if ((this.netAttachList != null) && (this.netAttachList.size() > 0)) {
            getPicAttachment(this.netAttachList);
            realPosition = getRealPosition(this.netAttachList, position);
        } else if (this.dbAttachList != null && this.dbAttachList.size() != 0) {
            getPicAttachment(this.dbAttachList);
            realPosition = getRealPosition(this.dbAttachList, position);
        }
        try {
            // An entry already marked downloaded only gets a toast; nothing is fetched or written
            // again.
            if (picAttachList.get(realPosition).isDownload()) {
                Toast.makeText(this, "已经下载", Toast.LENGTH_SHORT).show();
            } else {
                // The download starts after the storage permission request; a denied permission
                // completes without onNext, so neither message below appears.
                checkPermissionAndDownload(realPosition).subscribe(new SimpleSubscriber<File>(){
                    @Override
                    public void onNext(File file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 2259, new Class[]{File.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(file);
                        // downPic emits null for every failure, including a failed fetch, copy or
                        // directory check.
                        if (file == null) {
                            DialogUtils.showAlert(MailDetailActivity.this, "附件下载失败");
                        } else {
                            // Image files are announced to the media scanner with their file URI
                            // so they show up in galleries.
                            if (ImageUtils.isImage(file)) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                MailDetailActivity.this.sendBroadcast(intent);
                            }
                            DialogUtils.showTip(MailDetailActivity.this, "附件下载成功");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Observable<File> checkPermissionAndDownload(int currentPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(currentPosition)}, this, changeQuickRedirect, false, 2212, new Class[]{Integer.TYPE}, Observable.class);
        if (patchProxyResult.isSupported) {
            return (Observable) patchProxyResult.result;
        }
        // Requests write access, then on the main thread either starts downPic for the given
        // picAttachList index or shows a message and completes empty. The chain is bound to the
        // activity and stops at DESTROY.
        return PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Boolean, Observable<File>>(){

            @Override
            public Observable<File> call(Boolean granted) {
                PatchProxyResult callResult = PatchProxy.proxy(new Object[]{granted}, this, changeQuickRedirect, false, 2257, new Class[]{Boolean.class}, Observable.class);
                if (callResult.isSupported) {
                    return (Observable) callResult.result;
                }
                if (granted) {
                    return MailDetailActivity.this.downPic(currentPosition);
                }
                DialogUtils.showMessage(MailDetailActivity.this, "请授予保存图片到存储卡的权限");
                return Observable.empty();
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    private Bitmap combineImage(Bitmap top, Bitmap bottom) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{top, bottom}, this, changeQuickRedirect, false, 2191, new Class[]{Bitmap.class, Bitmap.class}, Bitmap.class);
        if (patchProxyResult.isSupported) {
            return (Bitmap) patchProxyResult.result;
        }
        // Stacks the top logo, top page, bottom page and bottom logo into one white RGB_565
        // bitmap; returns null if either page image is missing.
        if (top == null || bottom == null) {
            return null;
        }
        Bitmap logoTop = BitmapFactory.decodeResource(getResources(), R.drawable.gj);
        Bitmap logoBottom = BitmapFactory.decodeResource(getResources(), R.drawable.gi);
        // The common width is the narrowest of the four images, capped at 750. Example: pages 1080
        // and 1000 wide with 720-wide logos give 720.
        int width = Math.min(Math.min(Math.min(top.getWidth(), bottom.getWidth()), Math.min(logoTop.getWidth(), logoBottom.getWidth())), 750);
        int padding = com.zallarix.lib.showlargeimage.showimage.ScreenUtil.dpToPxSigned(5.0F);

        logoTop = BitmapUtils2.scaleToWidth(logoTop, width);
        logoBottom = BitmapUtils2.scaleToWidth(logoBottom, width);
        top = BitmapUtils2.scaleToWidth(top, width);
        // The bottom page is scaled to the width minus 5dp on each side and drawn at x = padding,
        // leaving equal white margins on both sides.
        bottom = BitmapUtils2.scaleToWidth(bottom, width - padding - padding);

        // Height is the sum of the four scaled heights, and each image is drawn at the running
        // total of the heights above it, so they sit edge to edge.
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight() + logoTop.getHeight() + logoBottom.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(logoTop, 0, 0, null);
        canvas.drawBitmap(top, 0, logoTop.getHeight(), null);
        canvas.drawBitmap(bottom, padding, logoTop.getHeight() + top.getHeight(), null);
        canvas.drawBitmap(logoBottom, 0, logoTop.getHeight() + top.getHeight() + bottom.getHeight(), null);
        return result;
    }

    private void finishToBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2205, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hands back the launching intent with RESULT_OK. setRead runs before finish so the read
        // marks collected during the visit are saved and sent as the screen closes.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        setResult(RESULT_OK, intent);
        setRead();
        finish();
    }

    private MailDetailFragment getCurrentFragment() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2180, new Class[0], MailDetailFragment.class);
        if (patchProxyResult.isSupported) {
            return (MailDetailFragment) patchProxyResult.result;
        }
        // Logs both fragments, so initFragment must already have run; the returned fragment is the
        // one selected by currentFragmentPos.
        AppLogger.info2(TAG, "getCurrentFragment current= " + currentFragmentPos + " " + fragments[0].viewFinded + " " + fragments[1].viewFinded);
        AppLogger.info2(TAG, "current " + fragments[0].toString() + " " + fragments[1].toString());
        return fragments[currentFragmentPos];
    }

    private DownloadAttachFileModel getFileModel(int position) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2170, new Class[]{Integer.TYPE}, DownloadAttachFileModel.class);
        if (patchProxyResult.isSupported) {
            return (DownloadAttachFileModel) patchProxyResult.result;
        }
        // Prefers the cached list, then the network list; null when position is outside both. The
        // position counts all attachments, images and files alike.
        if (dbAttachList != null && dbAttachList.size() > position) {
            return dbAttachList.get(position);
        } else if (netAttachList != null && netAttachList.size() > position) {
            return netAttachList.get(position);
        }
        return null;
    }

    private String getHintText(String from, int count) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{from, Integer.valueOf(count)}, this, changeQuickRedirect, false, 2178, new Class[]{String.class, Integer.TYPE}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Measures a width in which a character taking several bytes counts 2 and a single-byte
        // one 1. With count > 0 the limit is 16 and '...等N人' is appended, otherwise the limit is
        // 20 and only '...' is. Example: 25 'a' characters with count 3 pass 16 at i = 16 and
        // return the first 15 plus '...等3人'; with count 0 they pass 20 at i = 20 and return the
        // first 19 plus '...'.
        final int count_limit = 16;
        final int count_limit2 = 20;
        StringBuilder stringBuilder = new StringBuilder(from);
        String subString = "";
        int answerCount = 0;
        for (int i = 0; i < stringBuilder.length(); i++) {
            subString = stringBuilder.substring(i, i + 1);
            try {
                subString = new String(subString.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The byte length uses the platform default charset after a UTF-8 round trip; with
            // UTF-8 as default, as on Android, a Chinese character gives 3 bytes and counts as 2.
            int l = subString.getBytes().length;
            if (l > 1) {
                answerCount += 2;
            } else {
                answerCount += 1;
            }
            if (answerCount > count_limit && count > 0) {
                return from.substring(0, i - 1) + "..." + "等" + count + "人";
            } else if (answerCount > count_limit2) {
                return from.substring(0, i - 1) + "...";
            }
        }
        return from;
    }

    private ArrayList<ImageInfo> getImageInfos(ArrayList<DownloadAttachFileModel> attachList) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{attachList}, this, changeQuickRedirect, false, 2167, new Class[]{ArrayList.class}, ArrayList.class);
        if (patchProxyResult.isSupported) {
            return (ArrayList) patchProxyResult.result;
        }
        // Builds one ImageInfo per attachment so indexes line up with attachList: the local path
        // when the model is marked downloaded and its file exists, the server URL from getShowURL
        // otherwise. Returns null for a null or empty list.
        if (attachList != null && attachList.size() > 0) {
            ArrayList<ImageInfo> imageInfos = new ArrayList<>();
            int size = attachList.size();
            for (int i = 0; i < size; i++) {
                ImageInfo imageInfo = new ImageInfo();
                DownloadAttachFileModel attachFileModel = attachList.get(i);
                if (attachFileModel.isDownload()) {
                    File file = new File(attachFileModel.getAbsolutePath());
                    if (file.exists()) {
                        imageInfo.url = attachFileModel.getAbsolutePath();
                    } else {
                        // A downloaded mark whose file has vanished is reset on the model object
                        // itself, so the attachment lists sharing that object see it as not
                        // downloaded from now on.
                        attachFileModel.setIsDownload(false);
                        attachFileModel.setAbsolutePath(null);
                        attachFileModel.setDownloadTime(null);
                        attachFileModel.setIsSelected(false);
                        imageInfo.url = getShowURL(attachFileModel.getPicIdEncode());
                    }
                } else {
                    imageInfo.url = getShowURL(attachFileModel.getPicIdEncode());
                }

                imageInfos.add(imageInfo);
            }
            return imageInfos;
        } else {
            return null;
        }
    }

    private void getMailDetail(Mail mail) {
        if (PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2182, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // Asks the presenter for the detail, whose results come back through
        // getMailDetail(TypeResult), and empties all three attachment lists for the new mail.
        mPresenter.getMailDetail(mail);
        dbAttachList.clear();
        netAttachList.clear();
        picAttachList.clear();
    }

    private void getPicAttachment(ArrayList<DownloadAttachFileModel> attachList) {
        if (PatchProxy.proxy(new Object[]{attachList}, this, changeQuickRedirect, false, 2165, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty input keeps the previous picAttachList rather than clearing it.
        if (attachList == null || attachList.size() <= 0) {
            return;
        }
        picAttachList.clear();
        for (int i = 0; i < attachList.size(); i++) {
            String fileName = attachList.get(i).getName();

            // Images are picked by file name alone, keeping the original order, so indexes can be
            // mapped with getRealPosition.
            if (FileExtUtils.isImage(fileName)) {
                picAttachList.add(attachList.get(i));
            }
        }
    }

    private int getRealPosition(ArrayList<DownloadAttachFileModel> attachList, int position) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{attachList, Integer.valueOf(position)}, this, changeQuickRedirect, false, 2166, new Class[]{ArrayList.class, Integer.TYPE}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        // Maps an index over all attachments to an index over images only by subtracting one for
        // each non-image before it; returns -1 when position is past the end. See the example in
        // checkDownload.
        if (attachList == null || attachList.size() <= position) {
            return -1;
        }
        int realPosition = position;
        for (int i = 0; i < position; i++) {
            DownloadAttachFileModel model = attachList.get(i);
            String fileName = model.getName();

            if (!FileExtUtils.isImage(fileName)) {
                realPosition--;
            }
        }
        return realPosition;
    }

    private int getRestWidth(Mail detail) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 2196, new Class[]{Mail.class}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        // Width kept beside the subject for the reminder and star icons: the base width alone,
        // plus alarm and divider widths when one of the two is set, plus star and middle widths as
        // well when both are.
        float result = MailDetailFragment.REST_INIT_WIDTH;
        if (detail == null) {
            return (int) result;
        }
        if (detail.getAlarmTime() > 0 && detail.getIsStar()) {
            result += MailDetailFragment.REST_AlARM_WIDTH + MailDetailFragment.REST_DIVIDE_WIDTH + MailDetailFragment.REST_STAR_WIDTH + MailDetailFragment.REST_MID_WIDTH;
        } else if (detail.getAlarmTime() > 0 || detail.getIsStar()) {
            result += MailDetailFragment.REST_AlARM_WIDTH + MailDetailFragment.REST_DIVIDE_WIDTH;
        }
        return (int) result;
    }

    private String getShowURL(String picId) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{picId}, this, changeQuickRedirect, false, 2168, new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Builds URL_BASE + 'v3/mail/attachment/down' with token, m and f query parameters, each
        // name and value URL-encoded and nulls sent as empty text. currentMailDetail must be set.
        // Every Java platform supports UTF-8, so the empty-string return below is not expected in
        // practice.
        User currentUser = AppContext.getInstance().getCurrentUser();
        try {
            return Constant.HOST.URL_BASE + "v3" + "/mail/attachment/down" + '?' + URLEncoder.encode("token", "UTF-8") + "=" + (URLEncoder.encode(currentUser.getToken() == null ? "" : currentUser.getToken(), "UTF-8")) + '&' + URLEncoder.encode("m", "UTF-8") + "=" + (URLEncoder.encode(currentMailDetail.getMailidEncode() == null ? "" : currentMailDetail.getMailidEncode(), "UTF-8")) + '&' + URLEncoder.encode("f", "UTF-8") + "=" + (URLEncoder.encode(picId == null ? "" : picId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2157, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both fragments are created up front; setCurrentFragment adds each one to the container
        // the first time it is shown.
        fragments = new MailDetailFragment[2];
        fragments[0] = new MailDetailFragment();
        fragments[1] = new MailDetailFragment();
    }

    private void initPw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2207, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Full-width popup that takes focus and closes on outside touches. Dismissing fades the
        // window from 0.6 back to 1.0 over 250 ms, the reverse of the fade showPreTips starts.
        alarmPw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alarmPw.setBackgroundDrawable(new BitmapDrawable());
        alarmPw.setOutsideTouchable(true);
        alarmPw.setFocusable(true);
        alarmPw.setAnimationStyle(R.style.sy);
        alarmPw.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2255, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setBackgroundAlpha(0.6f, 1.0f, 250);
            }
        });
    }

    private Boolean isNext() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2175, new Class[0], Boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // True when an entry follows currentMail. If currentMail is not in the list, indexOf gives
        // -1, so this only tests for a non-empty list.
        int index = mails.indexOf(currentMail) + 1;
        AppLogger.info2(TAG, "next " + index);
        if (index < mails.size()) {
            return true;
        }
        return false;
    }

    /**
     * 标记邮件
     */
    private void markMail(int labelType, int set, int clear) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(labelType), Integer.valueOf(set), Integer.valueOf(clear)}, this, changeQuickRedirect, false, 2195, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Results come back through onMarkMailsCompleted or onMarkMailsError; nothing on screen
        // changes before then.
        mPresenter.markMails(currentMail, labelType, set, clear);
    }

    private void onReadOrUnreadCompleted(boolean isUnRead) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isUnRead ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2223, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Runs after the presenter reports success; updates the model and the fragment, then shows
        // a toast for the new state.
        currentMail.setUnread(isUnRead);
        fragments[currentFragmentPos].setUnread(isUnRead);
        if (isUnRead) {
            DialogUtils.showTip(this, "标记未读成功");
        } else {
            DialogUtils.showTip(this, "标记已读成功");
        }
    }

    private void onStarOrNotStarCompleted(boolean isMarkAsStar) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isMarkAsStar ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2224, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Keeps the model flag, the fragment, the title bar icon and the menu entry text in step
        // with each other.
        currentMail.setIsStar(isMarkAsStar);
        fragments[currentFragmentPos].setStar(isMarkAsStar);
        setDoubleRightImage(isMarkAsStar ? R.drawable.lg : R.drawable.o9);
        if (isMarkAsStar) {
            fragments[currentFragmentPos].modifyItemText(INDEX_FAVORITE, "取消星标", null);
        } else {
            fragments[currentFragmentPos].modifyItemText(INDEX_FAVORITE, "星标", null);
        }
    }

    private void rejectMail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2187, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The dialog layout has its checkbox as the first child; the box is read only when the
        // dialog is confirmed.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.e9, null, false);
        final CheckBox itemCb1 = (CheckBox) contentView.getChildAt(0);
        DialogUtils.showViewAlert(this, "确认拒收", "拒收后，您将不再收到来自\n<" + this.currentMail.getMailFromAddr() + ">的邮件", "确认拒收", contentView, view -> {
            if (PatchProxy.proxy(new Object[]{itemCb1, view}, this, changeQuickRedirect, false, 2229, new Class[]{CheckBox.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Checked: every other mail from the same sender address leaves the navigation list
            // before delete runs, while currentMail stays so delete can find what follows it.
            // Example: [A from x, B from y, C from x] with A current leaves [A, B]. The i-- keeps
            // the loop on the entry that slid into the removed slot.
            if ((itemCb1).isChecked()) {
                //循环邮件列表，将需要删除的邮件删除
                for (int i = 0; i < mails.size(); i++) {
                    Mail mail = mails.get(i);
                    if (mail.getMailFromAddr().equals(currentMail.getMailFromAddr()) && !currentMail.equals(mail)) {
                        mails.remove(i);
                        i--;
                    }
                }
                // Arguments: reject, isDel taken from the checkbox, no report, add to blacklist.
                delete(true, true, false, true);
            } else {
                delete(true, false, false, true);
            }
        });
    }

    private void replyQuickly(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2199, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // setParamsBeforeSend fills the envelope, subject and quoted contents, then saveToSendMail
        // sets the stored content fields and may replace the ids with the detail's. The order
        // matters because the second call overwrites ids the first one set.
        setParamsBeforeSend(msg);
        saveToSendMail(msg);
        AppLogger.info2(TAG, "replyQuickly " + msg);
        SendMailService.start(this, 0, newMail, null, null);
    }

    private void reportMail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2188, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.e_, null, false);
        final CheckBox itemCb1 = (CheckBox) contentView.getChildAt(0);//拒接联系人
        // Second checkbox: also remove the sender's other mails, as in rejectMail.
        final CheckBox itemCb2 = (CheckBox) contentView.getChildAt(1);
        DialogUtils.showViewAlert(this, "举报垃圾邮件", "举报后，该邮件将进入垃圾箱。\n我们将收集该邮件用于反垃圾研究。", "确认举报", contentView, new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2243, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Report passes reject true in both branches; isDel follows the second box and
                // isAddBl the first.
                if ((itemCb2).isChecked()) {
                    //循环邮件列表，将需要删除的邮件删除
                    for (int i = 0; i < mails.size(); i++) {
                        Mail mail = mails.get(i);
                        if (mail.getMailFromAddr().equals(currentMail.getMailFromAddr()) && !currentMail.equals(mail)) {
                            mails.remove(i);
                            i--;
                        }
                    }
                    delete(true, true, true, itemCb1.isChecked());
                } else {
                    delete(true, false, true, itemCb1.isChecked());
                }
            }
        });
    }

    private void rotateYBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2186, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Flips the translate button around its vertical axis over 150 ms. The label is chosen
        // from isTrans when the outward animator ends, so callers set isTrans before starting it.
        // The set starts both animators together.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(originalTextBtn, "rotationY", new float[]{0f, 90f});
        outAnimator.setDuration(150L);
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(originalTextBtn, "rotationY", new float[]{-90f, 0f});
        inAnimator.setDuration(150L);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 2236, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (isTrans) {
                    originalTextBtn.setText("原文");
                } else {
                    originalTextBtn.setText("翻译");
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(outAnimator, inAnimator);
        set.start();
    }

    private File saveBitmap(Bitmap result) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2190, new Class[]{Bitmap.class}, File.class);
        if (patchProxyResult.isSupported) {
            return (File) patchProxyResult.result;
        }
        if (result == null) {
            return null;
        }
        // Removes the characters \ / : * ? " < > | from the subject and appends an underscore and
        // the send date. Example: subject 'Q1/Q2: plan?' gives 'Q1Q2 plan_' followed by the date
        // and '.jpg'. A null bitmap returns null without writing.
        String fileName = currentMail.getMailSubject().replaceAll("[\\\\/:*?\"<>|]", "") + "_" + currentMail.getSendDate() + ".jpg";
        return BitmapUtils2.saveBitmap(result, 512, StorageUtils2.getShareImageDir().getAbsolutePath(), fileName);
    }

    private void saveToSendMail(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2200, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        User usr = AppContext.getInstance().getCurrentUser();
        // The plain content is the typed message with the user's mobile signature. With a detail,
        // the HTML content adds the original's header and body, and the ids come from the detail
        // instead of the list mail.
        newMail.setMailContent(MailUtil.getMailContent(msg, usr.getMobilesignature()).toString());
        if (currentMailDetail != null) {
            newMail.setHtmlContent(MailUtil.getHead(currentMailDetail).toString() + currentMailDetail.getBodyHtmlText());
            newMail.setMailID(currentMailDetail.getMailId());
            newMail.setMailIdReply(currentMailDetail.getMailId());
        } else {//既没有网络的数据，也不存在缓存
            newMail.setMailID(currentMail.getMailId());
            newMail.setMailIdReply(currentMail.getMailId());
        }
        newMail.setUserId(AppContext.getInstance().getCurrentUser().getUserid());
    }

    private void setAlpha(float alpha) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(alpha)}, this, changeQuickRedirect, false, 2161, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Dims or restores the whole window; showTemplate sets 0.7 and its dismiss listener sets
        // 1.0.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    private void setAttachment(ArrayList<DownloadAttachFileModel> attachList) {
        if (PatchProxy.proxy(new Object[]{attachList}, this, changeQuickRedirect, false, 2197, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        // Pushes the attachment list to whichever fragment is current when the detail arrives.
        Log.d(TAG, "setAttachment: activity" + attachList.size());
        fragments[currentFragmentPos].setAttachmentList(attachList);
    }

    private void setCurrentFragment(int index, int enterAnimation, int exitAnimation) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index), Integer.valueOf(enterAnimation), Integer.valueOf(exitAnimation)}, this, changeQuickRedirect, false, 2169, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception here shows a toast and closes the screen. index must be 0 or 1, since the
        // other fragment is addressed as 1 - index.
        try {
            if (index < fragments.length) {
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                currentFragmentPos = index;
                MailDetailFragment fragment = fragments[index];
                // The attachment listener is set again on every switch, so both fragments report
                // clicks, downloads, forwards and shares to this activity with positions over all
                // attachments.
                fragment.setOnAttachmentListClickListener(new MailDetailFragment.OnAttachmentListClickListener(){
                    @Override
                    public void download(int position) {
                        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2269, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        checkDownload(position);
                    }

                    @Override
                    public void forward(int position) {
                        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2268, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Images are forwarded within this screen through transmit; other files go
                        // to PreviewMailActivity via pending storage, and this activity finishes.
                        DownloadAttachFileModel fileModel = getFileModel(position);
                        if (fileModel == null) {
                            return;
                        }
                        if (FileExtUtils.isImage(fileModel.getName())) {
                            transmit(position);
                        } else {
                            AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TRANSMIT, fileModel);
                            PreviewMailActivity.startToMe(MailDetailActivity.this, currentMailDetail.getMailId(), currentMailDetail.getMailidEncode());
                            finish();
                        }
                    }

                    @Override
                    public void onClick(int position) {
                        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2266, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Click prefers the cached list, as getFileModel does.
                        if (dbAttachList != null && dbAttachList.size() > 0) {
                            setPreviewAttachment(dbAttachList, position);
                        } else if (netAttachList != null && netAttachList.size() > 0) {
                            setPreviewAttachment(netAttachList, position);
                        }
                    }

                    @Override
                    public void share(int position) {
                        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2267, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        DownloadAttachFileModel fileModel = getFileModel(position);
                        if (fileModel == null) {
                            return;
                        }
                        if (FileExtUtils.isImage(fileModel.getName())) {
                            sharePic(position);
                        } else {
                            if (!fileModel.isDownload()) {
                                ToastUtils.showShort("请先下载该附件");
                            } else {
                                Uri uri = UriUtils.file2Uri(new File(fileModel.getAbsolutePath()));
                                MarketUtil.shareFile(uri, MailDetailActivity.this, "application/*");
                            }
                        }
                    }
                });
                // Zero for both means no animation, which bindData and delete pass.
                if (enterAnimation > 0 || exitAnimation > 0) {
                    beginTransaction.setCustomAnimations(enterAnimation, exitAnimation);
                }

                // The outgoing fragment is hidden rather than removed, and its web view is
                // cleared.
                if (fragments[1 - index].isAdded()) {
                    beginTransaction.hide(fragments[1 - index]);
                    fragments[1 - index].clearWebView();
                }
                // A fragment added earlier is shown again; on first use it is added into the
                // container.
                if (fragment.isAdded()) {
                    beginTransaction.show(fragment);
                } else {
                    beginTransaction.add(R.id.hf, fragment);
                }

                // The menu handler is attached once per fragment, only when none is set yet.
                if (fragment.getOnItemClickListener() == null) {
                    fragment.setOnItemClickListener(itemClickListener);
                }
                beginTransaction.commit();
            }
        } catch (Exception e) {
            ToastUtil.show("查看邮件异常，请尝试重新打开");
            finish();
        }
    }

    private void setMail(Mail mail) {
        if (PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2183, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null mail does nothing. An added fragment shows the mail at once; otherwise the mail
        // is handed over through setMail instead.
        if (mail == null) {
            return;
        }
        MailDetailFragment fragment = getCurrentFragment();
        if (fragment.isAdded()) {
            fragment.showMail(mail);
        } else {
            fragment.setMail(mail);
        }
    }

    private void setMailDetail(MailDetail detail, int requestCode) {
        if (PatchProxy.proxy(new Object[]{detail, Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 2184, new Class[]{MailDetail.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        Log.d(TAG, "setMailDetail: " + (detail == null) + "----" + requestCode);
        // The detail and its encoded id are stored even when the fragment is not updated below.
        if (detail == null) {
            return;
        }

        AppLogger.info2(TAG + "setMailDetail", "attachment= " + detail.getAttachments().size());

        currentMailDetail = detail;
        mailIDEncode = currentMailDetail.getMailidEncode();
        // Only a detail whose id equals the current mail's reaches the fragment; an added fragment
        // shows it, one not yet added receives it through setMailDetailMessage.
        if (detail.getMailId() != null && detail.getMailId().equals(currentMail.getMailId())) {
            MailDetailFragment fragment = getCurrentFragment();
            if (fragment.isAdded()) {
                AppLogger.info2(TAG + "setMailDetail", "lh-- show mail ma");
                fragment.showMailDetailMessage(detail);
            } else {
                fragment.setMailDetailMessage(detail);
            }
        }

        Log.d(TAG, "setMailDetail: xxxxxxx" + (requestCode == DB));
        // Cached result: its attachments go to the front of dbAttachList and are copied into
        // netAttachList, so both lists match. Network result: used for attachments only while the
        // cache gave none, replacing netAttachList. Example: cache [a, b] then network [a, b, c]
        // leaves [a, b] on screen.
        if (requestCode == DB) {
            dbAttachList.addAll(0, detail.getAttachments());
            netAttachList.addAll(dbAttachList);
            setAttachment(dbAttachList);
        } else {
            if (dbAttachList == null || dbAttachList.size() <= 0) {
                netAttachList.clear();
                //添加网络数据到集合
                netAttachList.addAll(detail.getAttachments());
                setAttachment(netAttachList);
            }
        }
    }

    private void setParamsBeforeSend(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2198, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reply target: in the sent folder, the original recipients; elsewhere, the original
        // sender.
        User usr = AppContext.getInstance().getCurrentUser();
        newMail.setEmailNickName(usr.getNickname());
        newMail.setEmailAddress(usr.getMailAddress());
        if (ImapMailUtils.isSentFolder(currentMail.getFolder())) {//SentBox
            newMail.setMailTo(MailUtil.getAddress(currentMail.getMailTo()));
        } else {
            newMail.setMailTo(currentMail.getMailFrom().getEmailAddress());
        }
        newMail.setMailID(currentMail.getMailId());
        newMail.setMailIdReply(currentMail.getMailId());
        // Without a detail the reply holds only the message and signature and takes its subject
        // from the list mail; with one, the original's header and HTML body are quoted after the
        // message.
        if (currentMailDetail == null) {//既没有网络的数据，也不存在缓存
            newMail.setContents(MailUtil.getMailContent(msg, usr.getMobilesignature()).toString());
            newMail.setSubject("回复：" + currentMail.getMailSubject());
        } else {
            newMail.setContents(MailUtil.getMailContent(msg, usr.getMobilesignature()).toString() + MailUtil.getHead(currentMailDetail).toString() + currentMailDetail.getBodyHtmlText());
            newMail.setSubject("回复：" + currentMailDetail.getMailSubject());
        }
        newMail.setTime(System.currentTimeMillis());
    }

    private void setPreviewAttachment(ArrayList<DownloadAttachFileModel> attachList, int position) {
        if (PatchProxy.proxy(new Object[]{attachList, Integer.valueOf(position)}, this, changeQuickRedirect, false, 2164, new Class[]{ArrayList.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // position counts all attachments. For an image, realPosition becomes the index of the
        // first picAttachList entry with the same name, so two images sharing a name both open at
        // the first.
        boolean is2980 = AppContext.getInstance().getCurrentUser().is2980();
        if (FileExtUtils.isImage(attachList.get(position).getName())) {
            getPicAttachment(attachList);
            int realPosition = 0;
            if (picAttachList != null && picAttachList.size() > 0) {
                for (int i = 0; i < picAttachList.size(); i++) {
                    if (picAttachList.get(i).getName().equals(attachList.get(position).getName())) {
                        break;
                    }
                    realPosition++;
                }
                // Non-is2980 users open BigPicture2Activity with the image list and return here;
                // is2980 users continue below to BigPictureActivity.
                if (!is2980) {
                    BigPicture2Activity.start(this, currentMail, picAttachList, realPosition, currentMailDetail.getMailidEncode(), currentMailDetail.getMailId(), 1, 7);
                    return;
                }
            }
            // BigPictureActivity returns updated models under REQUEST_CODE_TO_PIC, which
            // onActivityResult merges into netAttachList.
            ArrayList<ImageInfo> imageInfos = getImageInfos(picAttachList);
            if (imageInfos != null && imageInfos.size() > 0) {
                Intent intent = BigPictureActivity.getStartIntent(this, picAttachList, imageInfos, realPosition, currentMailDetail.getMailidEncode(), currentMailDetail.getMailId(), 1);
                startActivityForResult(intent, REQUEST_CODE_TO_PIC);
            }
        } else {
            // FileActivity (is2980) returns a downloaded model. File2Activity is started without a
            // result.
            if (is2980) {
                startActivityForResult(FileActivity.toStartMe(this, attachList.get(position), currentMailDetail.getMailId(), currentMailDetail.getMailidEncode(), 1), REQUEST_CODE_TO_FILE);
            } else {
                File2Activity.start(this, attachList.get(position), currentMail, currentMailDetail.getMailId(), currentMailDetail.getMailidEncode(), 1);
            }
        }
    }

    private void setQuickHint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String reply = null;
        int answerCount = 0;
        // Sent folder: the hint names the recipients and passes their count for the '等N人' suffix;
        // elsewhere it names the sender with count 0, so only '...' truncation applies.
        if (ImapMailUtils.isSentFolder(currentMail.getFolder())) {//SentBox
            reply = MailUtil.getName(currentMail.getMailTo()).toString();
            answerCount = currentMail.getMailTo().size();
        } else {
            reply = MailUtil.getName(currentMail.getMailFromName(), currentMail.getMailFromAddr());
            answerCount = 0;
        }

        // An empty name leaves the previous hint in place.
        if (!TextUtils.isEmpty(reply)) {
            popupView.setHint(" 快速回复给：" + getHintText(reply, answerCount));
        }
    }

    private void setRead() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2203, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Nothing happens unless a mail was shown while unread. The local save runs on the IO
        // scheduler; the server call marks the mails with one label per id and ignores its result.
        User currentUser = AppContext.getInstance().getCurrentUser();
        if (readMails != null && !readMails.isEmpty()) {
            IoScheduler.execute(new Action(){
                @Override
                public void call() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2254, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    DaoManager.getInstance().saveMails(readMails);
                }
            });
            // One '64,' per read mail, so the label string lines up with getMailIds. Example: two
            // mails give ids 'm1,m2,' and labels '64,64,', both with a trailing comma.
            StringBuilder labelsBuilder = new StringBuilder();
            for (int i = 0; i < readMails.size(); i++) {
                labelsBuilder.append(64);
                labelsBuilder.append(',');
            }
            Http.build().markMails(currentUser.getToken(), 0, String.valueOf(2),
                    mailFolder, getMailIds(), labelsBuilder.toString()).subscribe(new SimpleSubscriber());
        }
    }

    private boolean setTranslateMail() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2193, new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Applies a stored translation when it belongs to the current mail; otherwise returns
        // false so translateMail requests one.
        if (transMail != null && currentMail.getMailId().equals(transMail.get("mailId"))) {
            String subject = transMail.get("mailSubject");
            final MailDetailFragment fragment = fragments[currentFragmentPos];
            fragment.setSubject(subject, getRestWidth(currentMail));
            fragment.setContent(transMail.get("bodyHtmlText"), transMail.get("bodyText"));

            // isTrans is set before rotateYBtn, which reads it when picking the label. A hidden
            // button, as after setCurrentPageContent, is shown without the flip.
            isTrans = true;
            if (originalTextBtn.getVisibility() == View.VISIBLE) {
                rotateYBtn();
            } else {
                originalTextBtn.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    private void setTransmitData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2194, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With a detail, a missing sender is filled in from the list mail before the detail goes
        // into pending storage; without one, the list mail itself is stored under a different key.
        if (currentMailDetail != null) {
            if (currentMailDetail.getMailFrom() == null) {
                DisplayMail from = new DisplayMail();
                from.setDisplayName(currentMail.getMailFromName());
                from.setEmailAddress(currentMail.getMailFromAddr());
                currentMailDetail.setMailFrom(from);
            }
            AppContext.getInstance().putPending(PendingKey.MAIL_DETAIL, currentMailDetail);
        } else {
            AppContext.getInstance().putPending(PendingKey.MAIL_REPLY_OR_TRAN, currentMail);
        }
    }

    private void sharePic(int position) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2211, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // position counts all attachments, and the network list is preferred when it is long
        // enough. A realPosition of -1 or past the image list ends with a failure toast.
        int realPosition = 0;
        if ((netAttachList != null) && (netAttachList.size() > position)) {
            getPicAttachment(netAttachList);
            realPosition = getRealPosition(netAttachList, position);
        } else if (dbAttachList != null && dbAttachList.size() > position) {
            getPicAttachment(dbAttachList);
            realPosition = getRealPosition(netAttachList, position);
        }
        if (picAttachList == null || realPosition >= picAttachList.size() || realPosition == -1) {
            ToastUtil.show("图片分享失败");
            return;
        }
        AppLogger.debug2(TAG, "position:" + realPosition + "------size : " + netAttachList.size() + "----" + dbAttachList.size());

        final DownloadAttachFileModel fileModel = picAttachList.get(realPosition);
        // A downloaded image is shared from its file; otherwise it is downloaded first, after the
        // storage permission, and shared only if the download yields a file.
        if (fileModel.isDownload()) {
            Uri uri = FileExtUtils.getUriForFile(this, new File(fileModel.getAbsolutePath()));
            MarketUtil.shareImage(uri, this);
        } else {
            checkPermissionAndDownload(realPosition).subscribe(new SimpleSubscriber<File>(){
                @Override
                public void onNext(File file) {
                    if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 2256, new Class[]{File.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onNext(file);
                    if (file == null) {
                        ToastUtil.show("图片分享失败");
                    } else {
                        Uri uri = FileExtUtils.getUriForFile(MailDetailActivity.this, file);
                        MarketUtil.shareImage(uri, MailDetailActivity.this);
                    }
                }
            });
        }
    }

    private void shareToOthers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2189, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pipeline: wait 50 ms on the main thread, ask for storage access, take two bitmaps from
        // the current fragment, combine and save them on the IO scheduler, then share the file on
        // the main thread. Both onNext and onError dismiss the progress dialog before anything
        // else.
        final androidx.fragment.app.DialogFragment dialog = DialogUtils.showSimpleTip(this, "正在生成图片...");
        //延迟50毫秒后再申请权限并生成分享图片
        Observable.timer(50L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).flatMap(new Func1<Long, Observable<Boolean>>(){
            @Override
            public Observable<Boolean> call(Long aLong) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 2248, new Class[]{Long.class}, Observable.class);
                if (patchProxyResult.isSupported) {
                    return (Observable) patchProxyResult.result;
                }
                return PermissionChecker2.with(MailDetailActivity.this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }).flatMap(new Func1<Boolean, Observable<Bitmap>>(){

            @Override
            public Observable<Bitmap> call(Boolean grant) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{grant}, this, changeQuickRedirect, false, 2247, new Class[]{Boolean.class}, Observable.class);
                if (patchProxyResult.isSupported) {
                    return (Observable) patchProxyResult.result;
                }
                // Both bitmaps are taken on the main thread inside this flatMap, before the switch
                // to the IO scheduler.
                if (grant) {
                    return Observable.just(getCurrentFragment().createBitmap(0), getCurrentFragment().createBitmap(1));
                } else {
                    DialogUtils.showMessage(MailDetailActivity.this, "正常使用分享功能，请授予读写存储卡的权限");
                    // A denied permission shows a message and ends the chain through onError,
                    // which adds a share-failed toast.
                    return Observable.error(new Throwable("未获取权限"));
                }
            }
        }).observeOn(IoScheduler.io()).toList().map(new Func1<List<Bitmap>, Uri>(){
            @Override
            public Uri call(List<Bitmap> bitmaps) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bitmaps}, this, changeQuickRedirect, false, 2246, new Class[]{List.class}, Uri.class);
                if (patchProxyResult.isSupported) {
                    return (Uri) patchProxyResult.result;
                }
                // toList gathers the emitted bitmaps into one list; with fewer than two the result
                // is null, and onNext shows a failure toast.
                if (bitmaps == null || bitmaps.size() < 2) {
                    return null;
                }
                Bitmap bitmap = combineImage(bitmaps.get(0), bitmaps.get(1));
                File imageFile = saveBitmap(bitmap);
                return FileExtUtils.getUriForFile(getContext(), imageFile);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Uri>(){
            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2245, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                super.onError(e);
                ToastUtil.show("分享失败");
            }

            @Override
            public void onNext(Uri uri) {
                if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 2244, new Class[]{Uri.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                super.onNext(uri);
                if (uri == null) {
                    ToastUtil.show("分享失败");
                } else {
                    MarketUtil.shareImage(uri, MailDetailActivity.this);
                }
            }
        });
    }

    private void showMarkTips(Mail mail) {
        if (PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2208, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mail == null) {
            return;
        }
        // Two-choice menu whose texts and icons depend on whether the mail is unread.
        String primaryText = getString(R.string.jr);
        String secondaryText = getString(R.string.o4);
        int resLeft = R.drawable.k7, resRight;
        if (mail.getUnread()) {
            primaryText = getString(R.string.jq);
            resRight = R.drawable.jz;
        } else {
            resRight = R.drawable.k8;
        }

        BottomMenuHelper.show(this, primaryText, secondaryText, resRight, resLeft, choice -> {
            if (PatchProxy.proxy(new Object[]{mail, Integer.valueOf(choice)}, this, changeQuickRedirect, false, 2227, new Class[]{Mail.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Choice 1 opens MarkActivity for this one mail, but only outside the deleted and junk
            // folders; its result rereads the tags in onActivityResult.
            if (choice == 1) {
                if (!ImapMailUtils.isDeletedFolder(mail.getFolder())
                        && !ImapMailUtils.isJunkFolder(mail.getFolder())) {
                    if (alarmPw != null) {
                        alarmPw.dismiss();
                    }
                    List<Mail> mails = new ArrayList<>();
                    mails.add(mail);
                    startActivityForResult(MarkActivity.toStartMe(this, mails), REQUEST_CODE_TO_MARK);
                }
            } else {
                // The other choice flips read state: the mail's flag changes here at once, while
                // the fragment and toast follow in onReadOrUnreadCompleted.
                if (mail.getUnread()) {//标为已读
                    mail.setUnread(false);
                    markMail(0, 2, 64);
                } else {//标为未读
                    mail.setUnread(true);
                    markMail(1, 64, 2);
                }
            }
        });
    }

    private void showPreTips(Mail detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 2206, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        if (detail == null) {
            return;
        }
        // The popup is built once and its content replaced on each call. The cancel and modify
        // buttons route to onClick; the third button only dismisses. The window fades to 0.6 while
        // it is open.
        if (alarmPw == null) {
            initPw();
        }
        String timeStr = DateFormatter.formatTime(detail.getAlarmTime().longValue());
        View view = LayoutInflater.from(this).inflate(R.layout.e3, rootLayout, false);
        AppCompatTextView tips = view.findViewById(R.id.a8c);
        tips.setText(String.format("提醒时间：%s", timeStr));
        view.findViewById(R.id.aaj).setOnClickListener(this);//取消
        view.findViewById(R.id.ab_).setOnClickListener(this);//修改
        view.findViewById(R.id.a6o).setOnClickListener(view1 -> {
            if (PatchProxy.proxy(new Object[]{view1}, this, changeQuickRedirect, false, 2228, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            if (alarmPw != null) {
                alarmPw.dismiss();
            }
        });
        alarmPw.setContentView(view);
        alarmPw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(1.0f, 0.6f, 250);
    }

    private void showTemplate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2162, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dims the window on every call; the popup and its list are built only the first time and
        // reused after that.
        setAlpha(0.7f);
        if (templatePw == null) {
            final View templateViewContent = LayoutInflater.from(this).inflate(R.layout.g3, rootLayout, false);
            templatePw = new PopupWindow(templateViewContent, -1, -2, true);
            templatePw.setOnDismissListener(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2233, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setAlpha(1.0f);
            });
            ConstraintLayout newTemplateRoot = templateViewContent.findViewById(R.id.fc);
            newTemplateRoot.setOnClickListener(view1 -> {
                if (PatchProxy.proxy(new Object[]{view1}, this, changeQuickRedirect, false, 2232, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A new template is refused at five or more; otherwise ModifySignActivity edits
                // one, and its result comes back under REQUEST_CODE_TO_TEMPLATE without a
                // position, so it is appended.
                if (templates.size() >= 5) {
                    DialogUtils.showAlert(this, "最多只能保存5条回复模版，请先删除不常用的模版之后再进行新建");
                } else {
                    Intent intent = new Intent(this, ModifySignActivity.class);
                    intent.putStringArrayListExtra("tempList", templates);
                    intent.putExtra("wherefrom", 4);
                    startActivityForResult(intent, REQUEST_CODE_TO_TEMPLATE);
                }
            });
            mTemplateRecyclerView = templateViewContent.findViewById(R.id.za);
            mTemplateAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.gd, templates){
                @Override
                public void convert(BaseViewHolder baseViewHolder, String template) {
                    if (PatchProxy.proxy(new Object[]{baseViewHolder, template}, this, changeQuickRedirect, false, 2262, new Class[]{BaseViewHolder.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    baseViewHolder.setText(R.id.a8e, template);
                }
            };
            // Tapping a template closes the popup and puts its text into the reply input.
            mTemplateAdapter.setOnItemClickListener((adapter, view1, position) -> {
                if (PatchProxy.proxy(new Object[]{adapter, view1, Integer.valueOf(position)}, this, changeQuickRedirect, false, 2231, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                templatePw.dismiss();
                popupView.setMessage(templates.get(position));
            });
            mTemplateAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{baseQuickAdapter, view, Integer.valueOf(position)}, this, changeQuickRedirect, false, 2263, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Boolean.TYPE);
                    if (patchProxyResult.isSupported) {
                        return (Boolean) patchProxyResult.result;
                    }
                    // Long press opens the modify and delete menu for that row.
                    showTemplateEditMenu(position);
                    return false;
                }
            });
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mTemplateRecyclerView.setLayoutManager(mLayoutManager);
            mTemplateRecyclerView.setAdapter(mTemplateAdapter);
            mTemplateAdapter.setEmptyView(R.layout.ii, mTemplateRecyclerView);
            templatePw.setBackgroundDrawable(new ColorDrawable());
            templatePw.setTouchable(true);
            templatePw.setOutsideTouchable(true);
        }
        // Shown at the bottom of the window, raised 94dp.
        templatePw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, com.zallarix.lib.showlargeimage.showimage.ScreenUtil.dpToPxSigned(94.0F));
    }

    private void showTemplateEditMenu(final int position) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2163, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Menu with modify and delete for the template at position; two entries of the shared
        // layout are hidden.
        final View editPopView = LayoutInflater.from(this).inflate(R.layout.i4, rootLayout, false);
        final PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setContentView(editPopView);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        editPopView.findViewById(R.id.h8).setVisibility(View.GONE);
        editPopView.findViewById(R.id.ij).setVisibility(View.GONE);
        TextView revert = editPopView.findViewById(R.id.h_);
        revert.setTextSize(16f);
        revert.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2264, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Modify reopens ModifySignActivity with the old text and its position, so the
                // result replaces that entry in onActivityResult.
                pw.dismiss();
                Intent intent = new Intent(MailDetailActivity.this, ModifySignActivity.class);
                intent.putExtra("oldname", templates.get(position));
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("tempList", templates);
                intent.putExtra("wherefrom", 4);
                startActivityForResult(intent, REQUEST_CODE_TO_TEMPLATE);
            }
        });//修改
        TextView delete = editPopView.findViewById(R.id.h9);
        delete.setTextSize(15f);
        delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2265, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // position is the one captured when the menu opened.
                pw.dismiss();
                // The list is persisted in the same "&nbsp;"-joined form as in onActivityResult.
                templates.remove(position);
                mTemplateAdapter.notifyDataSetChanged();
                StringBuilder allTemp = new StringBuilder();
                for (String temp : templates) {
                    allTemp.append(temp);
                    allTemp.append("&nbsp;");
                }
                if (allTemp.length() > 0) {
                    allTemp.delete(allTemp.length() - 6, allTemp.length());
                }
                ClientState.putString("template_list", allTemp.toString(), false);
            }
        });
        int spec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        editPopView.measure(spec, spec);
        // Offset from the bottom so the menu sits by the pressed row: 8dp, plus 0.5dp per row gap,
        // plus the heights of the rows above, subtracted from the popup height plus 30dp. Example
        // with 8dp = 24px, 0.5dp = 2px, 30dp = 90px, a 600px popup and 120px rows, position 2
        // gives 24 + 4 + 240 = 268 and an offset of 90 + 600 - 268 = 422px.
        int h = templatePw.getContentView().getHeight();
        int space = com.zallarix.lib.showlargeimage.showimage.ScreenUtil.dpToPxSigned(0.5f);
        int popY = com.zallarix.lib.showlargeimage.showimage.ScreenUtil.dpToPxSigned(8.0f) + space * position;
        for (int i = 0; i < position; i++) {
            popY += mTemplateRecyclerView.getChildAt(i).getHeight();
        }
        popY = com.zallarix.lib.showlargeimage.showimage.ScreenUtil.dpToPxSigned(30.0f) + h - popY;
        pw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, popY);
    }

    private void showTipsDialog(final Mail detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 2201, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        if (detail == null) {
            return;
        }
        // Opens the picker at the existing reminder time, or with none. On selection, date arrives
        // as text such as '3月5日', and hour and minute as numbers in text.
        if (this.currentMail.getAlarmTime() > 0) {
            datePickerWindow = new TimePickerPopup(MailDetailActivity.this, this.currentMail.getAlarmTime());
        } else {
            datePickerWindow = new TimePickerPopup(MailDetailActivity.this, null);
        }
        datePickerWindow.setOnTimeSelectedListener(new TimePickerPopup.OnTimeSelectedListener(){

            public void onCancelTips() {
            }

            @Override
            public void onTimeSelected(String date, String hour, String min) {
                if (PatchProxy.proxy(new Object[]{date, hour, min}, this, changeQuickRedirect, false, 2251, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }

                Calendar calendar = new GregorianCalendar();
                Calendar now = new GregorianCalendar();
                int year = DateFormatter.currentYear();
                int month = Integer.parseInt(date.substring(0, date.indexOf("月")));
                int day = Integer.parseInt(date.substring(date.indexOf("月") + 1, date.indexOf("日")));
                //所选日期早于今天时算作明年
                if (month < DateFormatter.currentMonth() || (month == DateFormatter.currentMonth() && day < DateFormatter.currentDay())) {
                    // A month and day earlier than today mean next year. Example: picking '1月3日'
                    // on 20 December sets 3 January of the following year.
                    year = DateFormatter.currentYear() + 1;
                }
                // Calendar months start at 0, hence month - 1; seconds and milliseconds stay at
                // those of the moment the picker answered.
                calendar.set(year, month - 1, day, FileSizeFormatter.toInt(hour), FileSizeFormatter.toInt(min));
                Long timeStamp = calendar.getTimeInMillis();
                // A time earlier than now, such as an earlier hour today, is refused with an alert
                // and nothing is saved.
                if (timeStamp < now.getTimeInMillis()) {
                    DialogUtils.showAlert(MailDetailActivity.this, "提醒时间不能小于当前时间");
                    return;
                }

                // The alarm time is set on the model and written to the database on the IO
                // scheduler, then setAlarm and Mail.putAnAlarmMail run, and the subject is laid
                // out again with room for the reminder icon.
                currentMail.setAlarmTime(timeStamp);
                IoScheduler.execute(new Action(){
                    @Override
                    public void call() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2252, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        DaoManager.getInstance().updateMail(currentMail);
                    }
                });
                currentMail.setAlarm();
                Mail.putAnAlarmMail(currentMail);
                if (currentMailDetail != null) {
                    fragments[currentFragmentPos].setSubject(currentMailDetail.getMailSubject(), getRestWidth(detail));
                } else {
                    fragments[currentFragmentPos].setSubject(currentMail.getMailSubject(), getRestWidth(detail));
                }
                fragments[currentFragmentPos].setAlarm(true);
                AppLogger.info2(TAG, "选择时间： " + calendar.getTime());
            }
        });
        datePickerWindow.showAtLocation(new TextView(this), Gravity.BOTTOM, 0, 0);
    }

    private void switchFragment(int fromEnterAnimation, int fromExitAnimation) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(fromEnterAnimation), Integer.valueOf(fromExitAnimation)}, this, changeQuickRedirect, false, 2179, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Shows the other fragment; callers then load the new mail into it with
        // setCurrentPageContent.
        setCurrentFragment(1 - currentFragmentPos, fromEnterAnimation, fromExitAnimation);
    }

    private void translateMail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2192, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A stored translation for this mail is reused without a request.
        if (setTranslateMail()) return;
        final User currentUser = AppContext.getInstance().getCurrentUser();
        final androidx.fragment.app.DialogFragment dialog = DialogUtils.showSimpleTip(this, "正在翻译");
        // The request stops at DESTROY. On success the result is stored and applied, but
        // setTranslateMail shows it only if its mailId still equals the current mail's, so a
        // result arriving after a swipe is kept without being shown.
        Http.build().translateMail(currentUser.getToken(), this.currentMail.getMailId())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleSubscriber<StringMap<String, String>>(){
            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2250, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                if (dialog != null) {
                    dialog.dismiss();
                }
                DialogUtils.showAlert(MailDetailActivity.this, "翻译失败，请稍后再试");
            }

            @Override
            public void onNext(StringMap<String, String> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2249, new Class[]{StringMap.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(result);
                if (dialog != null) {
                    dialog.dismiss();
                }
                transMail = result;
                setTranslateMail();
            }
        });
    }

    private void transmit(int position) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 2215, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same index mapping as sharePic. The picture model goes into pending storage as
        // ATTACHMENT_TRANSMIT, then PreviewMailActivity opens with the detail's ids while this
        // screen stays open; currentMailDetail must be set.
        int realPosition = 0;
        if ((netAttachList != null) && (netAttachList.size() > position)) {
            getPicAttachment(netAttachList);
            realPosition = getRealPosition(netAttachList, position);
        } else if (dbAttachList != null && dbAttachList.size() > position) {
            getPicAttachment(dbAttachList);
            realPosition = getRealPosition(netAttachList, position);
        }
        if (picAttachList == null || realPosition >= picAttachList.size() || realPosition == -1) {
            ToastUtil.show("图片转发失败");
            return;
        }
        String mailId1 = currentMailDetail.getMailId();
        String mailidEncode = currentMailDetail.getMailidEncode();
        DownloadAttachFileModel model;
        try {
            model = picAttachList.get(realPosition);
            AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TRANSMIT, model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreviewMailActivity.startToMe(this, mailId1, mailidEncode);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2159, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Creates the presenter and the three attachment lists, then takes the list and mail put
        // into pending storage by getStartIntent or onSaveInstanceState; if either is missing, the
        // screen closes.
        super.bindData();
        mPresenter = new MailDetailPresenter(this);

        picAttachList = new ArrayList();
        dbAttachList = new ArrayList<>();
        netAttachList = new ArrayList<>();

        mails = (ArrayList<Mail>) AppContext.getInstance().takePending(PendingKey.MAIL_LIST_TO_READ);
        currentMail = (Mail) AppContext.getInstance().takePending(PendingKey.MAIL_TO_READ);


        if (currentMail == null || mails == null) {
            AppLogger.error2(TAG, "detail is null");
            finish();
            return;
        }

        newMail = new NewMail();
        mailFolder = currentMail.getFolder();

        // setCurrentPageContent runs before the first fragment is added, so setMail stores the
        // mail on it instead of showing it.
        setCurrentPageContent(currentMail);
        setCurrentFragment(0, 0, 0);
        templates = new ArrayList<>();
        // Templates are one string split on "&nbsp;"; the default holds three.
        String tempStr = ClientState.getString("template_list", "来信已到。&nbsp;" +
                "您好，我在外出中，暂时不方便给与正式的答复，稍后再联系您。&nbsp;" +
                "邮件已收到，我将尽快处理该事项。", false);
        // Templates are read back with the same split used when saving; an empty stored string
        // leaves the list empty.
        if (!TextUtils.isEmpty(tempStr)) {
            templates.addAll(Arrays.asList(tempStr.split("&nbsp;")));
        }
        // The title icon shows the first mail's star state.
        setDoubleRightImage(currentMail.getIsStar() ? R.drawable.lg : R.drawable.o9);
    }

    void delete(boolean reject, boolean isDel, boolean isReport, boolean isAddBl) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(reject ? (byte) 1 : 0), Byte.valueOf(isDel ? (byte) 1 : 0), Byte.valueOf(isReport ? (byte) 1 : 0), Byte.valueOf(isAddBl ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2176, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Waits 200 ms, bound to DESTROY, then plays the slide animation on containerView; the
        // rest of the work runs when the animation ends.
        final User currentUser = AppContext.getInstance().getCurrentUser();
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.an);
        animation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation2) {
                if (PatchProxy.proxy(new Object[]{animation2}, this, changeQuickRedirect, false, 2235, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The mail being deleted is captured before switching. If another follows, it is
                // shown in the other fragment without animation and the deleted one stays in mails
                // until deleteLocal removes it; if none follows, it is removed and the screen
                // closes. Example: [A, B] with A current shows B.
                Mail delMail = currentMail;
                int index = mails.indexOf(currentMail) + 1;
                if (index < mails.size()) {
                    switchFragment(0, 0);
                    setCurrentPageContent(mails.get(index));
                } else {
                    mails.remove(delMail);
                    finishToBack();
                }
                AppLogger.info2(TAG, "delete id= " + delMail.getMailId());
                // The presenter's argument order differs from this method's: report comes before
                // reject and isDel.
                mPresenter.delete(currentUser, delMail, isReport, reject, isDel, isAddBl);
            }

            @Override
            public void onAnimationRepeat(Animation animation2) {
            }

            @Override
            public void onAnimationStart(Animation animation2) {
            }
        });

        Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(aLong -> {
            if (PatchProxy.proxy(new Object[]{animation, aLong}, this, changeQuickRedirect, false, 2230, new Class[]{Animation.class, Long.class}, Void.TYPE).isSupported) {
                return;
            }
            containerView.startAnimation(animation);
        });

    }

    @Override
    public void deleteLocal(Mail delMail) {
        if (PatchProxy.proxy(new Object[]{delMail}, this, changeQuickRedirect, false, 2217, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // Called by the presenter; removes the mail from navigation and writes the mail object
        // back with saveMail.
        mails.remove(delMail);
        DaoManager.getInstance().saveMail(delMail);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 2171, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        Log.d(TAG, "dispatchTouchEvent: ssssssssss");
        // Swipe detection ahead of the child views: a release more than 100px right of the down
        // point goes to the previous mail, more than 100px left to the next, and the event is
        // consumed. Example: down at x 300, up after moving to 450 gives disX 150 and previous().
        // Shorter moves pass through to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: move : --- x : " + ev.getX() + "---- y: " + ev.getY());
                disX = ev.getX() - touchDownX;
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: down : --- x : " + ev.getX() + "---- y: " + ev.getY());
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (disX > 100) {
                    previous();
                    disX = 0;
                    touchDownX = 0;
                    return true;
                } else if (disX < -100) {
                    next();
                    disX = 0;
                    touchDownX = 0;
                    return true;
                }
        }
        return super.dispatchTouchEvent(ev);
    }

    public Observable<File> downPic(int currentPosition) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(currentPosition)}, this, changeQuickRedirect, false, 2213, new Class[]{Integer.TYPE}, Observable.class);
        if (patchProxyResult.isSupported) {
            return (Observable) patchProxyResult.result;
        }
        // currentPosition indexes picAttachList. The image URLs come from getImageInfos, which
        // also resets stale download marks on the models.
        if (currentPosition > picAttachList.size()) {
            return Observable.just((File) null);
        }
        ArrayList<ImageInfo> imageInfos = getImageInfos(picAttachList);
        try {
            return Observable.just(imageInfos.get(currentPosition).url).map(new Func1<String, File>(){

                @Override
                public File call(String url) {
                    PatchProxyResult callResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 2258, new Class[]{String.class}, File.class);
                    if (callResult.isSupported) {
                        return (File) callResult.result;
                    }
                    // Runs on the IO scheduler; GlideUtils fetches the local path or server URL
                    // into a file, which is then copied into the attachment directory under a
                    // unique name.
                    File file = GlideUtils.downloadFile(MailDetailActivity.this, url);
                    if (file != null && file.exists()) {
                        Log.d(TAG, "call:getAbsolutePath " + file.getAbsolutePath());
                        DownloadAttachFileModel fileModel = picAttachList.get(currentPosition);
                        File attachmentDir = StorageUtils.getAttachmentDir();
                        String targetFilePath = attachmentDir.getAbsolutePath() + File.separator + fileModel.getName();
                        targetFilePath = FileExtUtils.getUniquePath(targetFilePath);
                        // The target must resolve inside the attachment directory; an attachment
                        // name leading elsewhere, such as one starting with '../', yields null.
                        if (!isInsideDir(attachmentDir, new File(targetFilePath))) {
                            return null;
                        }
                        if (FileExtUtils.copyFile(file.getAbsolutePath(), targetFilePath)) {
                            // On a successful copy the model is marked downloaded, any stored row
                            // for that path is removed, and saveDownModelInDB stores or updates
                            // the row for this mail.
                            fileModel.setIsDownload(true);
                            fileModel.setAbsolutePath(targetFilePath);
                            DaoManager.getInstance().deleteAttachmentByPath(fileModel.getAbsolutePath());
                            saveDownModelInDB(fileModel);
                            return new File(targetFilePath);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building the stream, such as a null or too short info list, gives a
        // single null.
        return Observable.just((File) null);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Compares canonical paths, so '..' and symbolic links are resolved first. The added
            // separator stops /x/att2/f from passing for /x/att, and /x/att/../a.jpg becomes
            // /x/a.jpg and fails. An IOException counts as outside.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2155, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Sets up the fragments, the reply bar and the translate button that bindData and
        // setListener use.
        super.findView();
        rootLayout = findViewById(R.id.sy);
        containerView = findViewById(R.id.ug);
        initFragment();
        initChatWindow();
        originalTextBtn = findViewById(R.id.a6a);
    }

    public String getMailIds() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2204, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Comma-joined ids with a trailing comma. readMails must be non-null; setRead, the caller
        // here, checks that first.
        StringBuilder stringBuilder = new StringBuilder();
        for (Mail mail : readMails) {
            stringBuilder.append(mail.getMailId()).append(",");
        }
        return stringBuilder.toString();
    }

    public void initChatWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2158, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The send button reports to onClick under R.id.sa.
        popupView = findViewById(R.id.rp);
        popupView.setVisibility(View.VISIBLE);
        popupView.setSendButtonClickListener(this);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2156, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.nv);
    }

    public void next() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2173, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Index after currentMail; past the end only a toast is shown. The fragment switch comes
        // before setCurrentPageContent so the new mail loads into the fragment being shown.
        if (mails != null && currentMail != null) {
            int index = mails.indexOf(currentMail) + 1;
            AppLogger.info2(TAG, "next " + index);
            if (index >= mails.size()) {
                ToastUtils.showShort("没有更多了");
            } else {
                switchFragment(R.anim.at, R.anim.aq);
                setCurrentPageContent(mails.get(index));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 2202, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored; every branch below reads data, which is expected to be
        // non-null.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_CODE_TO_MARK) {
            // Tags are reread from currentMail after the mark screen.
            fragments[currentFragmentPos].setTagMail(currentMail.getTags());
        } else if (requestCode == REQUEST_CODE_TO_MOVE) {
            // Move: the mail's folder is updated and it leaves mails. index and isNext are taken
            // before the removal, so the following mail has slid into index. Example: [A, B, C]
            // with B current becomes [A, C] and next(1) shows C; with C current the screen closes.
            String folder = data.getStringExtra("folderName");
            if (TextUtils.isEmpty(folder)) {
                return;
            } else {
                currentMail.setFolder(folder);
                int index = mails.indexOf(currentMail);
                boolean result = isNext();
                mails.remove(currentMail);
                if (result) {
                    next(index);
                } else {
                    finishToBack();
                }
            }
        } else if (requestCode == REQUEST_CODE_TO_PIC) {
            if (fragments[currentFragmentPos] != null) {

                ArrayList<DownloadAttachFileModel> fileModelLists =
                        (ArrayList<DownloadAttachFileModel>) data
                                .getSerializableExtra("attachment_list");
                if (fileModelLists != null && !fileModelLists.isEmpty()) {
                    // Each returned model replaces the first netAttachList entry, searching from
                    // index i on, that matches it: by attachmentId equal to the model's
                    // absolutePath when the entry has no picIdEncode, or by equal picIdEncode and
                    // name.
                    for (int i = 0; i < fileModelLists.size(); i++) {
                        DownloadAttachFileModel model = fileModelLists.get(i);
                        for (int j = i; j < netAttachList.size(); j++) {
                            DownloadAttachFileModel fileModel = netAttachList.get(j);
                            if (fileModel.getPicIdEncode() == null && fileModel
                                                                              .getAttachmentId() !=
                                                                      null &&
                                        fileModel.getAttachmentId()
                                                .equals(model
                                                        .getAbsolutePath()) ||
                                        (fileModel.getPicIdEncode() != null && fileModel
                                                                                       .getPicIdEncode()
                                                                                       .equals(model
                                                                                                       .getPicIdEncode()) &&
                                                 fileModel.getName().equals(model.getName()))) {
                                netAttachList.remove(j);
                                netAttachList.add(j, model);
                                break;
                            }
                        }
                    }
                }
                fragments[currentFragmentPos].notifyDataSetChanged();
            }

        } else if (requestCode == REQUEST_CODE_TO_FILE) {
            if (fragments[currentFragmentPos] != null) {
                DownloadAttachFileModel model = (DownloadAttachFileModel) data
                        .getSerializableExtra("DownFile"); //文件下载成功以后返回一个模型
                if (model != null) {
                    for (int i = 0; i < netAttachList.size(); i++) {
                        DownloadAttachFileModel fileModel = netAttachList.get(i);
                        // Entries without picIdEncode are skipped. A match
                        // needs both picIdEncode and name to be equal.
                        if (fileModel.getPicIdEncode() != null && fileModel.getPicIdEncode().equals(model.getPicIdEncode()) &&
                                fileModel.getName().equals(model.getName())) {
                            netAttachList.remove(i);
                            netAttachList.add(i, model);
                            break;
                        }
                    }
                }
                fragments[currentFragmentPos].notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_TO_TEMPLATE) {//修改模版
            // Position -1 marks a new template; any other value replaces that entry.
            int tempPosition = data.getIntExtra("position", -1);
            String newTemp = data.getStringExtra("new");
            if (tempPosition == -1) {
                templates.add(newTemp);
            } else {
                templates.set(tempPosition, newTemp);
            }
            mTemplateAdapter.notifyDataSetChanged();
            // Templates are stored as one string joined by "&nbsp;" and split the same way in
            // bindData, so a template containing "&nbsp;" comes back as two. Example: [a, b]
            // becomes "a&nbsp;b"; the 6 characters deleted are the trailing separator.
            StringBuilder allTemp = new StringBuilder();
            for (String temp : templates) {
                allTemp.append(temp);
                allTemp.append("&nbsp;");
            }
            if (allTemp.length() > 0) {
                allTemp.delete(allTemp.length() - 6, allTemp.length());
            }
            ClientState.putString("template_list", allTemp.toString(), false);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2209, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back first closes the face view, then clears active input, and only then leaves through
        // finishToBack.
        if (popupView.isFaceViewVisible() == true) {
            popupView.setFaceViewVisible(false);
        } else if (popupView.isInputActive() == true) {
            popupView.clearInputActive();
        } else {
            finishToBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2185, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Handles the title bar, reply bar, translate button and reminder popup buttons by view
        // id.
        switch (v.getId()) {
            // Delete the current mail with every option off.
            case R.id.zj: {
                //删除当前
                delete(false, false, false, false);
                break;
            }
            case R.id.sa: {//发送
                // Empty messages are ignored; the input is cleared only after the reply has been
                // handed to SendMailService.
                String msg = popupView.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                replyQuickly(msg);
                popupView.setMessage(null);
                break;
            }
            case R.id.a6a: {//翻译
                // While translated, the detail's subject and body are restored and the label flips
                // back; otherwise a translation is reused or requested.
                if (isTrans) {
                    final MailDetailFragment fragment = fragments[currentFragmentPos];
                    fragment.setSubject(currentMailDetail.getMailSubject(), getRestWidth(currentMail));
                    fragment.setContent(currentMailDetail.getBodyHtmlText(), currentMailDetail.getBodyText());

                    isTrans = false;
                    rotateYBtn();
                } else {
                    translateMail();
                }
                break;

            }
            case R.id.aaj: {//取消
                // Cancel reminder: close the popup, clear the icon, cancel the alarm if one is
                // set, and lay out the subject again with the narrower icon width.
                if (alarmPw != null) {
                    alarmPw.dismiss();
                }

                fragments[currentFragmentPos].setAlarm(false);
                if (currentMail.getAlarmTime() > 0) {
                    currentMail.cancelAlarm();
                }
                if (currentMailDetail != null) {
                    fragments[currentFragmentPos].setSubject(currentMailDetail.getMailSubject(),
                            getRestWidth(currentMail));
                } else {
                    fragments[currentFragmentPos].setSubject(currentMail.getMailSubject(),
                            getRestWidth(currentMail));
                }
                break;

            }
            case R.id.ip:
                if (currentMail.getIsStar()) {//取消星标
                    // Same star toggle as the menu entry; the screen updates in
                    // onStarOrNotStarCompleted.
                    markMail(3, 0, 10);
                } else {//标为星标
                    markMail(2, 10, 0);
                }
                break;
            case R.id.ab_: { //修改
                // Modify reopens the picker preset to the current reminder time.
                if (alarmPw != null) {
                    alarmPw.dismiss();
                }
                showTipsDialog(currentMail);
                break;
            }
            case R.id.rt:
                finishToBack();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2153, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // fragmentManager is taken here; setCurrentFragment relies on it being set.
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.b7);
        setFullscreenKeyboard();
    }

    @Override
    public void onError(String errorMsg) {
        if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2226, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Presenter errors and mark failures show as an alert.
        DialogUtils.showAlert(this, errorMsg);
    }

    @Override
    public void onGetMailDetailCompleted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2220, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses the most recent progress dialog; onGetMailDetailStart replaces the reference
        // on each call.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onGetMailDetailStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2219, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mProgressDialog = DialogUtils.showSimpleTip(this, "正在加载...");
    }

    @Override
    public void onMarkMailsCompleted(int labelType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(labelType)}, this, changeQuickRedirect, false, 2222, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // labelType values map to star off, star on, read and unread; any other value is ignored.
        switch (labelType) {
            case 0:  //取消星标成功
                onStarOrNotStarCompleted(false);
                break;
            case 10: //标记为星标成功
                onStarOrNotStarCompleted(true);
                break;
            case 2: //标记为已读
                onReadOrUnreadCompleted(false);
                break;
            case 64: //标记为未读
                onReadOrUnreadCompleted(true);
                break;
        }
    }

    @Override
    public void onMarkMailsError(int labelType) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(labelType)}, this, changeQuickRedirect, false, 2225, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same values as onMarkMailsCompleted, each with its own failure alert; other values are
        // ignored.
        switch (labelType) {
            case 0:  //取消星标失败
                onError("取消星标失败");
                break;
            case 10: //标记为星标失败
                onError("标记星标失败");
                break;
            case 2: //标记已读失败
                onError("标记已读失败");
                break;
            case 64: //标记未读失败
                onError("标记未读失败");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 2210, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Puts the list and current mail back into pending storage so a recreated activity's
        // bindData finds them and reopens the same mail.
        AppContext.getInstance().putPending(PendingKey.MAIL_LIST_TO_READ, mails);
        AppContext.getInstance().putPending(PendingKey.MAIL_TO_READ, currentMail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2154, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStop();
        // Moves focus to the send button when the screen stops while input is active.
        if (popupView != null && popupView.isInputActive()) {
            popupView.focusSendButton();
        }
    }

    public void previous() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2172, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mails != null && currentMail != null) {
            // Index before currentMail; at the start, or when currentMail is not in the list, only
            // a toast is shown.
            int index = mails.indexOf(currentMail) - 1;
            if (index < 0) {
                ToastUtils.showShort("没有更多了");
            } else {
                switchFragment(R.anim.ap, R.anim.au);
                setCurrentPageContent(mails.get(index));
            }
        }
    }

    /**
     * <p>保存下载的附件信息</p>
     *
     * @param saveFileModel
     */
    public void saveDownModelInDB(DownloadAttachFileModel saveFileModel) {
        if (PatchProxy.proxy(new Object[]{saveFileModel}, this, changeQuickRedirect, false, 2214, new Class[]{DownloadAttachFileModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Rows are keyed by mail id plus file name. Example: mail 'm1' and 'a.jpg' give 'm1a.jpg'.
        // An existing row gets the new path and time; otherwise the passed model is filled in and
        // saved.
        String mailId = currentMail.getMailId();
        DownloadAttachFileModel fileModel = DaoManager.getInstance().findAttachmentByAttachmentId(mailId + saveFileModel.getName());
        if (fileModel != null) {
            fileModel.setAbsolutePath(saveFileModel.getAbsolutePath());
            fileModel.setIsDownload(true);
            fileModel.setDownloadTime(System.currentTimeMillis());
            DaoManager.getInstance().saveAttachment(fileModel);
        } else {
            saveFileModel.setMailId(mailId);
            saveFileModel.setAttachmentId(mailId + saveFileModel.getName());
            saveFileModel.setUserId(AppContext.getInstance().getCurrentUser().getUserid());
            // Type is the text after the last dot: 'a.tar.gz' gives 'gz', and a name without a dot
            // gives the whole name.
            saveFileModel
                    .setType(saveFileModel.getName().substring(saveFileModel.getName().lastIndexOf(".") + 1));
            saveFileModel.setIsDownload(true);
            saveFileModel.setDownloadTime(System.currentTimeMillis());
            DaoManager.getInstance().saveAttachment(saveFileModel);
        }
    }

    void setCurrentPageContent(Mail detail) {
        if (PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 2181, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null mail keeps the current one but still resets the hint and the translate button
        // below.
        if (detail != null) {
            currentMail = detail;
            // An unread mail is marked read locally and queued for setRead; because the flag is
            // cleared, coming back to it does not queue it twice.
            if (currentMail.getUnread()) {
                //如果未保存邮件集合，则新建集合
                if (readMails == null) {
                    readMails = new ArrayList<Mail>();
                }
                currentMail.setUnread(false);
                readMails.add(currentMail);
            }
            // setMail shows the list data at once; getMailDetail then clears the attachment lists
            // and asks for the full detail.
            setMail(currentMail);
            getMailDetail(currentMail);
            // Relabels the star entry for this mail.
            if (currentMail.getIsStar()) {
                popupView.onCustomEvent(INDEX_FAVORITE, "取消星标", null);
            } else {
                popupView.onCustomEvent(INDEX_FAVORITE, "星标", null);
            }
        }
        setQuickHint();
        // Each new mail starts untranslated, with the translate button hidden.
        originalTextBtn.setVisibility(View.GONE);
        isTrans = false;
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2160, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // Title bar clicks go to onClick.
        titleIv.setOnClickListener(this);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            Rect r = new Rect();
            int dis;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2234, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (null == popupView) {
                    return;
                }
                // Keyboard height is the root view height minus the visible frame and the status
                // bar. Example: a 2000px root, a 1000px frame and a 60px status bar give 940.
                rootLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootLayout.getRootView().getHeight();
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    keyboardHeight -= statusBarHeight;
                }
                //键盘有隐藏虚拟按键，所以可能导致出现负数,所以得出虚拟按键大小
                if (keyboardHeight < 0) {
                    // A negative value means the visible frame is taller than the root minus the
                    // status bar; that excess is kept in dis and applied once as the bar's bottom
                    // margin the next time the keyboard shows, then cleared.
                    dis = -keyboardHeight;
                }

                if (popupView != null) {
                    AppLogger.info2("ExamplemailChat", "setSoftInputShowState= " + (keyboardHeight != 0) + " " + keyboardHeight);
                    AppLogger.info2("ExamplemailChat", "input box bottom : " + popupView.getBottom());
                    AppLogger.info2("ExamplemailChat", "screenHeight : " + screenHeight);
                    AppLogger.info2("ExamplemailChat", "title bar height : " + titlebar.getBottom());
                    AppLogger.info2("ExamplemailChat", "dis  : " + dis);
                    // Margins are changed only while the bar's bottom differs from the screen
                    // height minus the title bar's bottom.
                    int needMargin = screenHeight - titlebar.getBottom();
                    if (popupView.getBottom() != needMargin) {
                        if (keyboardHeight > 0) {
                            //软键盘弹出的时候
                            if (dis > 0) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                                lp.bottomMargin = dis;
                                if (lp.bottomMargin != 0) {
                                    popupView.setLayoutParams(lp);
                                }
                                dis = 0;
                            }
                        } else {
                            // With the keyboard hidden, any bottom margin goes back to 0.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                            if (lp.bottomMargin != 0) {
                                lp.bottomMargin = 0;
                                popupView.setLayoutParams(lp);
                            }
                        }
                    }
                    // The bar is told on every layout pass whether the keyboard is showing.
                    popupView.setSoftInputShowState(keyboardHeight != 0);
                }
            }
        });

        // Attaches the menu handler to the first fragment; setCurrentFragment does the same for
        // any fragment without one.
        getCurrentFragment().setOnItemClickListener(itemClickListener);
        popupView.showKeyboard();
        popupView.setOnCompileState(new ChatPopupView.CompileStateListener(){
            @Override
            public void onCompileState(Boolean focus) {
                if (PatchProxy.proxy(new Object[]{focus}, this, changeQuickRedirect, false, 2253, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                focus.booleanValue();
            }
        });
        originalTextBtn.setOnClickListener(this);
        // The template button closes the keyboard and input state before the template popup opens.
        popupView.setOnQRTemplateShowListener(new ChatPopupView.QRTemplateShowListener(){
            @Override
            public void onShow() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2260, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                popupView.hideKeyboard();
                popupView.resetInputActive();
                showTemplate();
            }
        });
        ((MailDetailLayout) this.findViewById(R.id.hf)).setListener(new MailDetailLayout.OnTouchListener(){
            // A touch on the fragment container drops active input.
            @Override
            public void onTouch() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2261, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (popupView.isInputActive()) {
                    popupView.resetInputActive();
                }
            }
        });
    }

    @Override
    public void setPresenter(MailDetailContract.Presenter presenter) {
        // Replaces the presenter created in bindData.
        mPresenter = presenter;
    }

    /**
     * Toasts only when isReject is set. A report message takes precedence over the blacklist
     * messages.
     */
    @Override
    public void deleteLocal(Mail delMail, boolean isReject, boolean isReport, boolean isDeleteHistoricalMail) {
        if (PatchProxy.proxy(new Object[]{delMail, Byte.valueOf(isReject ? (byte) 1 : 0), Byte.valueOf(isReport ? (byte) 1 : 0), Byte.valueOf(isDeleteHistoricalMail ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2218, new Class[]{Mail.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The local removal happens for every delete; the toasts below add to it only for rejects.
        deleteLocal(delMail);
        if (isReject) {
            if (isReport) {
                ToastUtils.showShort("举报成功，感谢为Examplemail反垃圾做出的贡献");
            } else if (isDeleteHistoricalMail) {
                ToastUtils.showShort("历史邮件已删除，并加入黑名单");
            } else {
                ToastUtils.showShort("邮件已删除，并加入黑名单");
            }
        }
    }

    @Override
    public void getMailDetail(TypeResult<MailDetail> typeResult) {
        if (PatchProxy.proxy(new Object[]{typeResult}, this, changeQuickRedirect, false, 2221, new Class[]{TypeResult.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "getMailDetail: " + typeResult.isCache);
        // Results for a mail that is no longer current, such as after a swipe, are dropped.
        if (!TextUtils.equals(currentMail.getMailId(), typeResult.result.getMailId())) {
            return;
        }
        // Cached results are handled as DB and network ones as NET; see setMailDetail for how each
        // fills the attachment lists.
        if (typeResult.isCache) {
            setMailDetail(typeResult.result, DB);
        } else {
            setMailDetail(typeResult.result, NET);
        }
    }

    public void next(int index) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index)}, this, changeQuickRedirect, false, 2174, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Used after a move: index is where the following mail slid to once the moved mail was
        // removed; past the end only a toast is shown.
        AppLogger.info2(TAG, "next " + index);
        if (mails != null && currentMail != null) {
            if (index >= mails.size()) {
                ToastUtils.showShort("没有更多了");
            } else {
                switchFragment(R.anim.at, R.anim.aq);
                setCurrentPageContent(mails.get(index));
            }
        }
    }
}
