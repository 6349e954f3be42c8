/*
 * Screen for writing a mail. Addresses typed into the recipient, cc and bcc fields are turned by
 * flushAddressInput and setChipText into chips and into the lists rDisplays, ccDisplays and
 * bccDisplays, and these lists are the only source of the addresses that get sent. Attachments
 * gathered from pickers, the camera and pending hand-offs go into attachmentList, which is capped
 * and has duplicates removed. setParamsBeforeSend copies the screen into newMail. Sending runs
 * checkBeforeSend and then onSendMail, usually through sendInBackground. Going back runs
 * onSaveDraft, which compares the screen with the snapshot taken by setSourceMail before it offers
 * to save a draft.
 */
package com.draderix.view.module.mail.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.UploadTask;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.attachment.activity.ChooseAttachmentsActivity;
import com.draderix.view.module.attachment.activity.FileExplorerActivity;
import com.draderix.view.module.contacts.activity.ChooseContactActivity;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.module.mail.adapter.UpdateAttachmentAdapter;
import com.draderix.view.utils.third.SyncDraftService;
import com.draderix.view.view.EmailAutoCompleteTextView;
import com.draderix.view.view.FlowLayout;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.RelativeListView;
import com.draderix.view.view.localAlbum.SystemAlbumActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

/**
 * 写邮件基类：收件人、抄送、密送、主题、正文、附件，以及发送前的检查、草稿的保存。
 * 各写信入口（新邮件、回复、转发、草稿……）继承它，在 initMailView 里填入各自的内容，
 * 在 onSendMail 里发送。视图由 BaseSendActivity_ViewBinding 按 id 绑定。
 */
public class BaseSendActivity extends TitleBarActivity2 {

    /** 附件总大小上限 50M */
    public static final long ATTACHMENT_SIZE_LIMITED = 50L * 1024 * 1024;
    /** 一封邮件最多的附件数 */
    public static final int ATTACHMENT_COUNT_LIMITED = 50;

    /**
     * Each request code is matched in onActivityResult. The last three tell it which address field
     * gets the chosen contacts.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1;
    public static final int REQUEST_CODE_ALBUM = 2;
    public static final int REQUEST_CODE_ATTACHMENT = 3;
    public static final int REQUEST_CODE_TO_FILE_EXPLORER = 16;
    public static final int REQUEST_CODE_RECIPIENT = 259;
    public static final int REQUEST_CODE_CC = 260;
    public static final int REQUEST_CODE_BCC = 261;

    /**
     * A local broadcast that only refreshes the attachment bar when it arrives.
     */
    private static final String ACTION_REMOVE_ATTACHMENT = "com.draderix.view.broadcast.ACTION_REMOVE_ATTACMENT";

    public AppCompatImageView mIvBack;
    public HeadStrokeImageView mIvSenderAvatar;
    public AppCompatTextView mTvSenderName;
    public AppCompatTextView mTvSenderAddress;
    public AppCompatImageView mIvSend;
    public EmailAutoCompleteTextView mEtMailCc;
    public FlowLayout mFlMailCc;
    public AppCompatImageView mIvAddMailCc;
    public AppCompatTextView mTvSingleLineCcValue;
    public ConstraintLayout mClMailCc;
    public EmailAutoCompleteTextView mEtMailBcc;
    public FlowLayout mFlMailBcc;
    public AppCompatImageView mIvAddMailBcc;
    public AppCompatTextView mTvSingleLineBccValue;
    public ConstraintLayout mClMailBcc;
    public EmailAutoCompleteTextView mEtMailRecipient;
    public FlowLayout mFlMailRecipient;
    public AppCompatImageView mIvAddMailRecipient;
    public AppCompatTextView mTvShowCc;
    public AppCompatTextView mTvSingleLineRecipientValue;
    public ConstraintLayout mClMailRecipient;
    public ConstraintLayout mClRight;
    public AppCompatEditText mEtSubject;
    public AppCompatEditText mEtContent;
    public AppCompatImageView mIvAttachment;
    public LinearLayout mLlBottomAttachment;
    public RelativeListView mAttachmentLv;

    /**
     * 1 新邮件, 2 草稿, 3 回复, 4 转发, 5 转发附件, 6 发送附件, 7 写给联系人, 8 写给收件组,
     * 9 待发送, 10 分享, 11 意见反馈。附件选择、预览界面按它回到发起的写信界面。
     */
    protected int currentActivity = 1;

    /** 要发送（或存草稿）的邮件，setParamsBeforeSend 从界面填入 */
    protected NewMail newMail;
    /** 打开时的邮件内容，用来判断是否被修改 */
    protected NewMail originalMail;
    /**
     * The same list object is shared with attachmentAdapter, so any change to it must be followed
     * by notifyDataSetChanged, as addAttachments does.
     */
    protected ArrayList<DownloadAttachFileModel> attachmentList = new ArrayList<>();
    protected UpdateAttachmentAdapter attachmentAdapter;
    /**
     * The attachment count recorded by setSourceMail. mailEqualCheck compares only this count, so
     * replacing one attachment with another of the same count counts as unchanged.
     */
    protected int attachmentCount;
    /** 定时发送的时间，0 为立即发送 */
    protected long sendTime;
    /** 回复、转发时引用的原邮件 */
    protected WebView transmitView;
    /**
     * The quoted original as HTML. setParamsBeforeSend appends it after the user's own text in
     * contents.
     */
    protected String transmitContents;
    /** 回复、转发的邮件 id */
    protected String sourceMailId;
    /** 被回复、转发的邮件（第三方帐号发送时要用） */
    protected Mail sourceMail;

    /**
     * Filled in bindData from the local contacts. It is passed with every typed address to
     * MailUtil.getDisPlayMailList.
     */
    protected List<Contact> contactList = new ArrayList<>();
    /**
     * One DisplayMail per chip. Removing a chip removes its entry, and joinAddress builds MailTo,
     * MailCc and MailBcc from these lists.
     */
    protected List<DisplayMail> rDisplays = new ArrayList<>();
    protected List<DisplayMail> ccDisplays = new ArrayList<>();
    protected List<DisplayMail> bccDisplays = new ArrayList<>();

    /**
     * Set when the camera intent starts. It is read back on REQUEST_CODE_TAKE_PHOTO, because that
     * result carries no data.
     */
    protected String takePhotoPath;

    private BroadcastReceiver removeAttachmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAttachmentIcon();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_send_activity);
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(removeAttachmentReceiver, new IntentFilter(ACTION_REMOVE_ATTACHMENT));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removeAttachmentReceiver);
        super.onDestroy();
    }

    @Override
    public void findView() {
        super.findView();
        transmitView = findViewById(R.id.mail_send_transmit);
    }

    @Override
    public void initTitle() {
        setTitle("写邮件");
    }

    @Override
    public void bindData() {
        super.bindData();
        User user = AppContext.getInstance().getCurrentUser();
        // Starts with a fresh NewMail, so its time and guid are filled the first time
        // setParamsBeforeSend runs.
        newMail = new NewMail();
        if (user != null) {
            mTvSenderName.setText(user.getNickname());
            mTvSenderAddress.setText(user.getMailAddress());
        }
        List<Contact> contacts = DaoManager.getInstance().loadContacts();
        if (contacts != null) {
            contactList.addAll(contacts);
        }
        // The adapter gets the same attachmentList instance, not a copy.
        attachmentAdapter = new UpdateAttachmentAdapter(this, attachmentList, R.layout.jj, UpdateAttachmentAdapter.UPLOAD_ATTACHMENT);
        mAttachmentLv.setAdapter(attachmentAdapter);
        transmitView.setVisibility(View.GONE);
        // Each field is wired to its own display list, so a chip can never land in the wrong list.
        initAddressInput(mEtMailRecipient, mFlMailRecipient, rDisplays);
        initAddressInput(mEtMailCc, mFlMailCc, ccDisplays);
        initAddressInput(mEtMailBcc, mFlMailBcc, bccDisplays);
        showAttachmentIcon();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    /**
     * 子类在这里填入各自的收件人、主题、正文和附件，基类不填任何内容
     */
    public void initMailView() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one the
        // screen was first opened with.
        setIntent(intent);
        // 附件夹、附件预览选好附件后重新打开本界面，附件放在 ATTACHMENT_TO_WRITE 里
        takeAttachmentsToWrite();
    }

    /**
     * Adds the attachments another screen left under PendingKey.ATTACHMENT_TO_WRITE, if any.
     */
    @SuppressWarnings("unchecked")
    protected void takeAttachmentsToWrite() {
        // Anything under the key that is not a List is ignored. A List is cast without checking,
        // and its elements are taken to be DownloadAttachFileModel.
        Object pending = AppContext.getInstance().takePending(PendingKey.ATTACHMENT_TO_WRITE);
        if (pending instanceof List) {
            addAttachments((List<DownloadAttachFileModel>) pending);
        }
    }

    protected void addAttachments(List<DownloadAttachFileModel> attachments) {
        if (attachments == null) {
            return;
        }
        for (DownloadAttachFileModel attachment : attachments) {
            // Once the list holds 50, a toast is shown and the remaining entries are dropped. For
            // example, with 49 already attached and 3 coming in, the first is added and the second
            // stops the loop. The limit is checked before the duplicate test, so at 50 even a
            // duplicate triggers the toast.
            if (attachmentList.size() >= ATTACHMENT_COUNT_LIMITED) {
                ToastUtil.show("一次最多允许添加" + ATTACHMENT_COUNT_LIMITED + "个附件");
                break;
            }
            boolean exists = false;
            for (DownloadAttachFileModel added : attachmentList) {
                // attachments not downloaded yet (no path) are told apart by their id
                if (TextUtils.isEmpty(attachment.getAbsolutePath()) ? TextUtils.equals(added.getAttachmentId(), attachment.getAttachmentId())
                        : TextUtils.equals(added.getAbsolutePath(), attachment.getAbsolutePath())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                attachmentList.add(attachment);
            }
        }
        // Runs even when nothing was added.
        attachmentAdapter.notifyDataSetChanged();
        showAttachmentIcon();
    }

    protected void addAttachmentPaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        List<DownloadAttachFileModel> attachments = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // Paths to files that do not exist are skipped without a message.
            if (!file.exists()) {
                continue;
            }
            DownloadAttachFileModel attachment = new DownloadAttachFileModel();
            attachment.setName(file.getName());
            attachment.setAbsolutePath(file.getAbsolutePath());
            attachment.setAttachFileSize(file.length());
            // Example: "IMG_01.JPG" gets type "jpg", "a.tar.gz" gets "gz", and a name with no dot
            // gets "".
            int dot = file.getName().lastIndexOf('.');
            attachment.setType(dot >= 0 ? file.getName().substring(dot + 1).toLowerCase(Locale.ROOT) : "");
            // A local file is marked as downloaded but not uploaded, so the draft upload for
            // is2980 accounts sends it.
            attachment.setIsDownload(true);
            attachment.setUpload(false);
            attachments.add(attachment);
        }
        addAttachments(attachments);
    }

    /**
     * 附件栏只在有附件时显示
     */
    public void showAttachmentIcon() {
        // The attach button is shown selected whenever at least one attachment is present.
        mLlBottomAttachment.setVisibility(attachmentList.isEmpty() ? View.GONE : View.VISIBLE);
        mIvAttachment.setSelected(!attachmentList.isEmpty());
    }

    /**
     * 收起抄送、密送
     */
    public void foldCC() {
        mClMailCc.setVisibility(View.GONE);
        mClMailBcc.setVisibility(View.GONE);
        mTvShowCc.setVisibility(View.VISIBLE);
    }

    public void unfoldCC() {
        mClMailCc.setVisibility(View.VISIBLE);
        mClMailBcc.setVisibility(View.VISIBLE);
        mTvShowCc.setVisibility(View.GONE);
    }

    /**
     * An address typed into et becomes a chip once it ends with ';', ',' or a space, on the enter
     * key, or when et loses focus.
     */
    private void initAddressInput(final EmailAutoCompleteTextView et, final FlowLayout fl, final List<DisplayMail> displays) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Full-width semicolons and commas count as separators too. Clearing the field
                // inside flushAddressInput calls this again with "", which ends with no separator,
                // so there is no loop.
                if (text.endsWith(";") || text.endsWith(",") || text.endsWith("；") || text.endsWith("，") || text.endsWith(" ")) {
                    flushAddressInput(et, fl, displays);
                }
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                flushAddressInput(et, fl, displays);
                // Returning true consumes every editor action, including enter.
                return true;
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    flushAddressInput(et, fl, displays);
                }
            }
        });
    }

    /**
     * Turns what is typed in et into chips and clears et.
     */
    protected void flushAddressInput(EmailAutoCompleteTextView et, FlowLayout fl, List<DisplayMail> displays) {
        String text = et.getText() == null ? "" : et.getText().toString();
        text = text.replace("；", ";").replace("，", ";").replace(",", ";").replace(" ", ";").trim();
        // Input made only of separators is cleared and adds no chip.
        if (TextUtils.isEmpty(text.replace(";", ""))) {
            // Skips setText when the field is already empty, so the text watcher is not fired for
            // nothing.
            if (et.length() > 0) {
                et.setText("");
            }
            return;
        }
        StringBuilder addresses = new StringBuilder();
        for (String address : text.split(";")) {
            if (!TextUtils.isEmpty(address.trim())) {
                if (addresses.length() > 0) {
                    addresses.append(';');
                }
                addresses.append(address.trim());
            }
        }
        et.setText("");
        setChipText(fl, MailUtil.getDisPlayMailList(addresses.toString(), contactList), displays, et);
    }

    /**
     * 把收件人加入地址栏：每个收件人一个标签，点一下标签删除
     */
    public void setChipText(final FlowLayout fl, List<DisplayMail> mails, final List<DisplayMail> displays, EmailAutoCompleteTextView et) {
        // A null list does nothing. Entries that are null or have an empty address are skipped.
        if (mails == null) {
            return;
        }
        for (final DisplayMail mail : mails) {
            if (mail == null || TextUtils.isEmpty(mail.getEmailAddress())) {
                continue;
            }
            boolean exists = false;
            for (DisplayMail display : displays) {
                // Duplicates are found only inside the same field, by an exact, case-sensitive
                // match of the address. The same address can still appear in both To and Cc.
                if (TextUtils.equals(display.getEmailAddress(), mail.getEmailAddress())) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                continue;
            }
            displays.add(mail);
            final TextView chip = (TextView) getLayoutInflater().inflate(R.layout.mail_send_chip, fl, false);
            chip.setText(TextUtils.isEmpty(mail.getDisplayName()) ? mail.getEmailAddress() : mail.getDisplayName());
            // The selected state marks a chip whose address fails isValidAddress.
            chip.setSelected(!isValidAddress(mail.getEmailAddress()));
            chip.setTag(mail);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes both the list entry and the chip view, then refreshes the one-line
                    // summaries.
                    displays.remove(mail);
                    fl.removeView(chip);
                    updateSingleLineValues();
                }
            });
            // Chips go in before the input box, so the input always stays last in the flow.
            int index = fl.indexOfChild(et);
            if (index >= 0) {
                fl.addView(chip, index);
            } else {
                fl.addView(chip);
            }
        }
        updateSingleLineValues();
    }

    private void updateSingleLineValues() {
        // Each field's summary text comes from MailUtil.getName applied to its list. All three are
        // refreshed together.
        mTvSingleLineRecipientValue.setText(MailUtil.getName(rDisplays));
        mTvSingleLineCcValue.setText(MailUtil.getName(ccDisplays));
        mTvSingleLineBccValue.setText(MailUtil.getName(bccDisplays));
    }

    protected static boolean isValidAddress(String address) {
        return !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    protected static String joinAddress(List<DisplayMail> displays) {
        StringBuilder builder = new StringBuilder();
        for (DisplayMail display : displays) {
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(display.getEmailAddress());
        }
        return builder.toString();
    }

    /**
     * An empty list passes, which makes an empty cc or bcc field acceptable.
     */
    private static boolean allValid(List<DisplayMail> displays) {
        for (DisplayMail display : displays) {
            if (!isValidAddress(display.getEmailAddress())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs before every read of the display lists, so a half-typed address still counts.
     */
    private void flushAllAddressInputs() {
        flushAddressInput(mEtMailRecipient, mFlMailRecipient, rDisplays);
        flushAddressInput(mEtMailCc, mFlMailCc, ccDisplays);
        flushAddressInput(mEtMailBcc, mFlMailBcc, bccDisplays);
    }

    /**
     * 收件人、抄送、密送、主题、正文、附件都为空
     */
    public boolean mailEmptyCheck() {
        flushAllAddressInputs();
        return rDisplays.isEmpty() && ccDisplays.isEmpty() && bccDisplays.isEmpty()
                && TextUtils.isEmpty(getText(mEtSubject)) && TextUtils.isEmpty(getText(mEtContent))
                && attachmentList.isEmpty();
    }

    /**
     * 界面上的邮件与 mail 是否相同（收件人、抄送、密送、主题、正文、附件数）
     */
    public boolean mailEqualCheck(NewMail mail) {
        // A null mail always counts as different, so if no snapshot was taken, back skips the
        // dialog only when the mail is empty.
        if (mail == null) {
            return false;
        }
        flushAllAddressInputs();
        // emptyToNull makes "" and null compare as equal on both sides. The subject is compared
        // trimmed and the body as HTML, which is how setParamsBeforeSend stores them.
        return TextUtils.equals(emptyToNull(joinAddress(rDisplays)), emptyToNull(mail.getMailTo()))
                && TextUtils.equals(emptyToNull(joinAddress(ccDisplays)), emptyToNull(mail.getMailCc()))
                && TextUtils.equals(emptyToNull(joinAddress(bccDisplays)), emptyToNull(mail.getMailBcc()))
                && TextUtils.equals(emptyToNull(getText(mEtSubject)), emptyToNull(mail.getSubject()))
                && TextUtils.equals(emptyToNull(getContentHtml()), emptyToNull(mail.getMailContent()))
                && attachmentCount == attachmentList.size();
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    private static String getText(TextView tv) {
        // Trimmed, so a subject made only of spaces counts as empty.
        return tv.getText() == null ? "" : tv.getText().toString().trim();
    }

    /**
     * 正文转为 html，换行保留
     */
    protected String getContentHtml() {
        String content = mEtContent.getText() == null ? "" : mEtContent.getText().toString();
        // A body made only of whitespace gives "", which keeps a blank body equal to an empty one.
        if (TextUtils.isEmpty(content.trim())) {
            return "";
        }
        // Encoded first, then line breaks are turned into tags. For example, "a<b\nc" becomes
        // "a&lt;b<br/>c".
        return TextUtils.htmlEncode(content).replace("\n", "<br/>");
    }

    /**
     * 记下打开时的邮件内容，之后用 mailEqualCheck 判断是否修改过
     */
    public void setSourceMail() {
        // Fills a temporary NewMail so the snapshot does not touch the real newMail. Without this
        // swap, the time and guid given to the snapshot would end up in newMail. The snapshot only
        // matches the screen if this runs after the fields are filled.
        final NewMail current = newMail;
        newMail = new NewMail();
        setParamsBeforeSend();
        originalMail = newMail;
        newMail = current;
        attachmentCount = attachmentList.size();
    }

    /**
     * 从界面填入要发送的邮件
     */
    public void setParamsBeforeSend() {
        flushAllAddressInputs();
        // The user must not be null here, because its id, nickname and address are read without a
        // check.
        User user = AppContext.getInstance().getCurrentUser();
        // The time is set only once. saveNewMail uses it as the mail id.
        if (newMail.getTime() == null) {
            newMail.setTime(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(newMail.getGuid())) {
            // The guid is set only once, as a 32-character hex UUID with the dashes removed, so
            // repeated draft saves reuse the same guid for uploads.
            newMail.setGuid(UUID.randomUUID().toString().replace("-", ""));
        }
        newMail.setUserId(user.getUserid());
        newMail.setEmailNickName(user.getNickname());
        newMail.setEmailAddress(user.getMailAddress());
        newMail.setMailTo(joinAddress(rDisplays));
        newMail.setMailCc(joinAddress(ccDisplays));
        newMail.setMailBcc(joinAddress(bccDisplays));
        newMail.setSubject(getText(mEtSubject));
        String content = getContentHtml();
        newMail.setMailContent(content);
        newMail.setText(mEtContent.getText() == null ? "" : mEtContent.getText().toString());
        if (!TextUtils.isEmpty(transmitContents)) {
            newMail.setHtmlContent(transmitContents);
            // contents holds the user's text, converted through MailUtil.getMailContent, followed
            // by the quoted original.
            newMail.setContents(MailUtil.getMailContent(content, null).toString() + transmitContents);
        } else {
            newMail.setHtmlContent(null);
            newMail.setContents(MailUtil.getMailContent(content, null).toString());
        }
        // The mail id is set only when replying or forwarding.
        if (!TextUtils.isEmpty(sourceMailId)) {
            newMail.setMailID(sourceMailId);
        }
        newMail.setSendTime(sendTime);
        StringBuilder names = new StringBuilder();
        for (DownloadAttachFileModel attachment : attachmentList) {
            if (names.length() > 0) {
                names.append(';');
            }
            names.append(attachment.getName());
        }
        // Attachment names joined with ';'. An empty list gives "".
        newMail.setAttachList(names.toString());
    }

    /**
     * 发送前的准备：附件记到这封邮件（按邮件的时间）下，之后 BaseToSend 把邮件和附件存入待发送
     */
    public void saveNewMail() {
        // Must run after setParamsBeforeSend, so that the time is set. Example: a time of 12345
        // and a file "a.pdf" give the attachment id "12345a.pdf" and the mail id "12345".
        String mailId = String.valueOf(newMail.getTime());
        for (DownloadAttachFileModel attachment : attachmentList) {
            // rows of the outbox are keyed like the others, by mail id plus file name
            attachment.setAttachmentId(mailId + attachment.getName());
            attachment.setMailId(mailId);
            attachment.setUserId(newMail.getUserId());
        }
    }

    /**
     * 附件总大小不超过上限，超过时提示并返回 false
     */
    public boolean checkTotalSizeAttachmentLimited(List<DownloadAttachFileModel> attachments) {
        long total = 0;
        if (attachments != null) {
            for (DownloadAttachFileModel attachment : attachments) {
                // Sizes that are null count as 0.
                if (attachment.getAttachFileSize() != null) {
                    total += attachment.getAttachFileSize();
                }
            }
        }
        // Strictly greater than the limit, so exactly 52428800 bytes is allowed.
        if (total > ATTACHMENT_SIZE_LIMITED) {
            DialogUtils.showAlertWithTitle(this, "提示", "附件总大小不能超过50M");
            return false;
        }
        return true;
    }

    /**
     * 发送前检查收件人。没有收件人、地址格式不对时提示，不发送
     */
    protected boolean checkBeforeSend() {
        // Checks run in order and stop at the first failure: recipients present, then all
        // addresses valid, then total attachment size. Cc and bcc may be empty.
        flushAllAddressInputs();
        if (rDisplays.isEmpty()) {
            DialogUtils.showAlertWithTitle(this, "提示", "请输入收件人");
            return false;
        }
        if (!allValid(rDisplays)) {
            DialogUtils.showAlertWithTitle(this, "提示", "收件人邮箱格式错误");
            return false;
        }
        if (!allValid(ccDisplays)) {
            DialogUtils.showAlertWithTitle(this, "提示", "抄送人邮箱格式错误");
            return false;
        }
        if (!allValid(bccDisplays)) {
            DialogUtils.showAlertWithTitle(this, "提示", "密送人邮箱格式错误");
            return false;
        }
        return checkTotalSizeAttachmentLimited(attachmentList);
    }

    /**
     * 点发送且检查通过后调用。子类在这里发送邮件
     */
    public void onSendMail() {
        hideSoftInput();
    }

    /**
     * 常用的发送方式：按界面内容填好邮件，关闭界面，在后台发送
     */
    protected void sendInBackground() {
        // Runs the steps in the order they depend on each other: fill newMail, tag the attachments
        // with its time, then take a copy of the list. The application context is captured because
        // the screen finishes before the service starts.
        setParamsBeforeSend();
        saveNewMail();
        final NewMail mail = newMail;
        final List<DownloadAttachFileModel> attachments = new ArrayList<>(attachmentList);
        final Mail source = sourceMail;
        final Context context = getApplicationContext();
        finish();
        SendMailService.start(context, 1, mail, attachments, source);
    }

    /**
     * 返回时：没写内容或没改动直接关闭，否则问是否存草稿
     */
    public void onSaveDraft() {
        hideSoftInput();
        // Closes without asking when the mail is empty or unchanged from the snapshot.
        if (mailEmptyCheck() || mailEqualCheck(originalMail)) {
            finish();
            return;
        }
        DialogUtils.showCustomOkCancelDialog(this, "提示", "是否保存草稿？", "不保存", "保存", new DialogUtils.OkCancelListener() {
            @Override
            public void onCancelClick() {
                finish();
            }

            @Override
            public void onOkClick() {
                // If the size check fails, its alert is shown and the screen stays open, with no
                // draft saved.
                if (checkTotalSizeAttachmentLimited(attachmentList)) {
                    setParamsBeforeSend();
                    checkUploadAttachment();
                }
            }
        });
    }

    /**
     * 保存草稿：is2980 帐号先上传没上传过的附件，再存到 v3/mail/draft；
     * 其他帐号交给 SyncDraftService 存到服务器的草稿箱
     */
    public void checkUploadAttachment() {
        final User user = AppContext.getInstance().getCurrentUser();
        // Marks newMail as a draft before either save path runs.
        newMail.setDraftFlag("1");
        // The user must not be null here, because is2980 is called on it directly.
        if (!user.is2980()) {
            Intent intent = new Intent(this, SyncDraftService.class);
            intent.putExtra("user", (Serializable) user);
            intent.putExtra("newMail", (Serializable) newMail);
            if (sourceMail != null) {
                // 只有编辑的草稿（在草稿箱里）被新草稿替换；转发、回复的原邮件只用来取没下载的附件
                intent.putExtra(this instanceof DraftMailActivity ? "mail" : "source", (Serializable) sourceMail);
            }
            // The service gets a copy of the attachment list.
            intent.putExtra("attaches", new ArrayList<>(attachmentList));
            startService(intent);
            ToastUtil.show("开始保存草稿");
            // This path closes the screen right away. The save itself happens later in the
            // service.
            onSaveComplete();
            finish();
            return;
        }
        final List<String> paths = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (DownloadAttachFileModel attachment : attachmentList) {
            // Only attachments not yet uploaded are sent. With none to send, the chain starts from
            // Observable.just(true).
            if (!attachment.isUpload()) {
                paths.add(attachment.getAbsolutePath());
                names.add(attachment.getName());
            }
        }
        Observable<Boolean> upload = paths.isEmpty() ? Observable.just(true)
                : UploadTask.build(null).uploadAttachments(user.getToken(), newMail.getGuid(), paths, names);
        upload.flatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean uploaded) {
                // Every attachment is marked uploaded once the upload emits, before saveDraft
                // runs. So a retry after a failed save does not upload them again.
                for (DownloadAttachFileModel attachment : attachmentList) {
                    attachment.setUpload(true);
                }
                return Http.build().saveDraft(user.getToken(), newMail);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open so the user can save again.
                        super.onError(e);
                        ToastUtil.show("保存草稿失败");
                    }

                    @Override
                    public void onNext(String draftId) {
                        ToastUtil.show("保存草稿成功");
                        onSaveComplete();
                        finish();
                    }
                });
    }

    /**
     * 草稿保存完成后调用
     */
    public void onSaveComplete() {
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the draft check instead of closing directly.
        onSaveDraft();
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.pj) {
            onSaveDraft();
        } else if (id == R.id.qp) {
            // Sending goes on only after checkBeforeSend passes.
            if (checkBeforeSend()) {
                onSendMail();
            }
        } else if (id == R.id.pe) {
            // The three contact pickers use different request codes, so the result fills the
            // matching field.
            ChooseContactActivity.startToMe(this, REQUEST_CODE_RECIPIENT);
        } else if (id == R.id.pd) {
            ChooseContactActivity.startToMe(this, REQUEST_CODE_CC);
        } else if (id == R.id.pc) {
            ChooseContactActivity.startToMe(this, REQUEST_CODE_BCC);
        } else if (id == R.id.a8t) {
            unfoldCC();
        } else if (id == R.id.a8z || id == R.id.a8y || id == R.id.a8x) {
            // This branch hides the view that was clicked.
            v.setVisibility(View.GONE);
        } else if (id == R.id.jm) {
            mEtSubject.requestFocus();
        } else if (id == R.id.jb) {
            mEtContent.requestFocus();
        } else if (id == R.id.ph) {
            showAttachmentMenu();
        }
    }

    /**
     * 添加附件：附件夹、相册、拍照、手机文件
     */
    protected void showAttachmentMenu() {
        hideSoftInput();
        new AlertDialog.Builder(this)
                .setItems(new String[]{"附件夹", "相册", "拍照", "手机文件"}, (dialog, which) -> {
                    switch (which) {
                        case 0: {
                            Intent intent = new Intent(this, ChooseAttachmentsActivity.class);
                            intent.putExtra("selectedCount", attachmentList.size());
                            intent.putExtra("limitedCount", ATTACHMENT_COUNT_LIMITED);
                            intent.putExtra("currentActivity", currentActivity);
                            intent.putExtra("from", 0);
                            startActivityForResult(intent, REQUEST_CODE_ATTACHMENT);
                            break;
                        }
                        case 1:
                            // The album is allowed only the remaining slots. For example, with 47
                            // attached, at most 3 more can be picked.
                            startActivityForResult(SystemAlbumActivity.start(this, ATTACHMENT_COUNT_LIMITED - attachmentList.size(),
                                    attachmentList.size(), ATTACHMENT_COUNT_LIMITED, "添加到邮件"), REQUEST_CODE_ALBUM);
                            break;
                        case 2: {
                            Intent intent = SendMethod.takePhotoIntent();
                            // The path is read from the intent before the camera starts and is
                            // needed when the result comes back.
                            takePhotoPath = intent.getStringExtra("photo_path");
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            break;
                        }
                        case 3:
                            startActivityForResult(new Intent(this, FileExplorerActivity.class), REQUEST_CODE_TO_FILE_EXPLORER);
                            break;
                    }
                })
                .show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled or failed are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO: {
                List<String> paths = new ArrayList<>();
                if (takePhotoPath != null) {
                    paths.add(takePhotoPath);
                }
                addAttachmentPaths(paths);
                break;
            }
            case REQUEST_CODE_ALBUM:
                if (data != null) {
                    addAttachmentPaths(data.getStringArrayListExtra("selectedPaths"));
                }
                break;
            case REQUEST_CODE_ATTACHMENT:
                if (data != null) {
                    addAttachments((List<DownloadAttachFileModel>) data.getSerializableExtra("data"));
                }
                break;
            case REQUEST_CODE_TO_FILE_EXPLORER:
                if (data != null) {
                    addAttachmentPaths(data.getStringArrayListExtra("files"));
                }
                break;
            case REQUEST_CODE_RECIPIENT:
            case REQUEST_CODE_CC:
            case REQUEST_CODE_BCC: {
                // The contacts come as a list under "contacts" inside the "data" bundle. A missing
                // bundle adds nothing.
                Bundle bundle = data == null ? null : data.getBundleExtra("data");
                if (bundle == null) {
                    break;
                }
                List<Contact> contacts = (List<Contact>) bundle.getSerializable("contacts");
                List<DisplayMail> mails = MailUtil.getDisPlayMailList(contacts);
                if (requestCode == REQUEST_CODE_RECIPIENT) {
                    setChipText(mFlMailRecipient, mails, rDisplays, mEtMailRecipient);
                } else if (requestCode == REQUEST_CODE_CC) {
                    setChipText(mFlMailCc, mails, ccDisplays, mEtMailCc);
                } else {
                    setChipText(mFlMailBcc, mails, bccDisplays, mEtMailBcc);
                }
                break;
            }
        }
    }

    /**
     * 把联系人填入地址栏
     */
    protected void setContacts(List<Contact> contacts, FlowLayout fl, List<DisplayMail> displays, EmailAutoCompleteTextView et) {
        // A null or empty list does nothing.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        setChipText(fl, MailUtil.getDisPlayMailList(contacts), displays, et);
    }

    /**
     * 在正文下显示引用的原邮件
     */
    protected void showTransmitContents(String html) {
        // Stored even when empty, so setParamsBeforeSend then leaves out the quoted part.
        transmitContents = html;
        if (TextUtils.isEmpty(html)) {
            transmitView.setVisibility(View.GONE);
            return;
        }
        SendMethod.setWebView(transmitView, true);
        transmitView.setVisibility(View.VISIBLE);
        transmitView.loadDataWithBaseURL("http://", MailUtil.strToHtml(html), "text/html", "utf-8", null);
    }

    protected static CharSequence fromHtml(String html) {
        // Null gives "" instead of being passed to Html.fromHtml.
        return html == null ? "" : Html.fromHtml(html);
    }
}
