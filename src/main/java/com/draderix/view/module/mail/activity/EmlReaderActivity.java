/*
 * Shows a mail saved as an .eml file, found by a "path" extra or else by the intent's data URI.
 * bindData parses the file on an IO thread. parseEml builds the header Mail and the MailDetail
 * body, and through parseAttachments copies each attachment to the attachment folder, filling
 * attachFileModels and attachmentCount. On the main thread showMail hands both models to a
 * MailDetailFragment and, when the mail has attachments, fills a collapsible attachment list. A
 * tap on an item opens a gallery over all image attachments, or a file viewer for any other type.
 */
package com.draderix.view.module.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.module.attachment.activity.BigPictureActivity;
import com.draderix.view.module.attachment.activity.FileActivity;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.adapter.UpdateAttachmentAdapter;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.utils.third.MailParser;
import com.draderix.view.view.RelativeListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

import unnamed.FileExtUtils;
import rx.functions.Func1;
import rx.Observable;
import unnamed.AppLogger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.FileSizeFormatter;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import unnamed.DialogUtils;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

/**
 * Fields set by the background parse are read by showMail once the result arrives on the main
 * thread, so showMail depends on parseEml having finished first.
 */
public class EmlReaderActivity extends TitleBarActivity2 {

    public static final String TAG = "EmlReaderActivity";

    private FragmentManager fragmentManager;

    private MailDetailFragment fragment;

    /**
     * Header model built in parseEml, and null until a parse succeeds; showMail passes it to the
     * fragment and checks it for attachments.
     */
    private Mail mail;

    private UpdateAttachmentAdapter attachmentAdapter;

    private RelativeListView attachmentLv;

    private View attachmentIconBtn;
    private ImageView attachmentIconLeft;
    private TextView attachmentNum;
    /**
     * Number of attachment parts found by parseAttachments. It is shown as the badge text and
     * stays 0 for a mail without attachments.
     */
    private int attachmentCount = 0;
    /**
     * One entry per saved attachment, in part order. The adapter and the tap handler both index
     * this list, so a list row's position is an index into it.
     */
    private List<DownloadAttachFileModel> attachFileModels;

    /**
     * Whether the attachment list is expanded. It drives the toggle button, the back key and the
     * badge colours.
     */
    boolean isShowAttachment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.ap);

        setSwipeBackEnable(true);
        setFullscreenKeyboard();
    }

    /**
     * bindData reads this same "path" key, so the two must stay in step.
     */
    public static void start(Context context, String emlPath) {
        Intent in = new Intent(context, EmlReaderActivity.class);
        in.putExtra("path", emlPath);
        context.startActivity(in);
    }

    @Override
    public void bindData() {
        super.bindData();
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        // A non-empty path extra wins. The content URI is resolved only when the extra is missing
        // or empty, which leaves filename null if neither is present.
        String filename = intent.getStringExtra("path");
        if (TextUtils.isEmpty(filename)) {
            Uri uri = intent.getData();
            if (null != uri) {
                filename = FileExtUtils.getPath(this, uri);
            }
        }
        final DialogFragment dialog = DialogUtils.showSimpleTip(this, "正在加载...");
        // The parse runs on the IO scheduler and the result is delivered on the main thread, where
        // the dialog is dismissed and views are touched.
        final Observable<String> pipeline = Observable.just(filename);
        pipeline.map(new Func1<String, MailDetail>() {
            @Override
            public MailDetail call(String path) {
                File eml = new File(path);
                // A missing or zero-length file yields null, which reaches onNext and makes
                // showMail close the screen. A null path instead makes the File constructor throw,
                // which reaches onError.
                if (!eml.exists() || eml.length() <= 0) {
                    return null;
                }
                return parseEml(eml);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MailDetail>() {
            @Override
            public void onError(Throwable e) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                ToastUtil.show("解析失败");
                finish();
            }

            @Override
            public void onNext(MailDetail detail) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                showMail(detail);
            }
        });

        // attachmentLv is assigned in findView, so that step must have run before this one. The
        // list grows to at most 193 dp and may shrink to nothing.
        attachmentLv.setMaxViewHeight(ScreenUtil.dpToPxSigned(193.0F));
        attachmentLv.setMinViewHeight(0);
    }

    @Override
    public void findView() {
        super.findView();
        attachmentIconBtn = findViewById(R.id.d0);
        attachmentIconLeft = findViewById(R.id.d1);
        attachmentNum = findViewById(R.id.d6);
        attachmentLv = findViewById(R.id.d3);
    }

    @Override
    public void initTitle() {
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The title image and the attachment button both route to onClick, which tells them apart
        // by view id.
        titleIv.setOnClickListener(this);
        attachmentIconBtn.setOnClickListener(this);
        attachmentLv.setOnItemClickListener(new RelativeListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes attachFileModels directly.
                setPreviewAttachment(position);
            }
        });
    }

    /**
     * Reads the file as a MIME message, using a session built from the system properties, and
     * builds the header Mail and a MailDetail. Any failure, including a failed attachment copy, is
     * saved as a crash report and gives null. The finally block closes the file stream on both
     * paths.
     */
    private MailDetail parseEml(File eml) {
        InputStream source = null;
        try {
            Session session = Session.getInstance(System.getProperties());
            source = new FileInputStream(eml);
            MimeMessage msg = new MimeMessage(session, source);
            ArrayList<Part> attachments = new ArrayList<Part>();
            ArrayList<Part> easAttacments = new ArrayList<>();
            // The first list supplies body text and inline images below; the second is treated as
            // file attachments.
            MailParser.collectParts(msg, attachments, easAttacments);
            DisplayMail sender = MailParser.parseSender(msg);
            DisplayMail reciever = MailParser.parseRecipients(msg, Message.RecipientType.TO);
            // The mail counts as having attachments only when the second list is non-empty. The
            // send date is stored as milliseconds in a string, and falls back to the current time
            // when the message has no sent date.
            mail = new Mail(null, false, easAttacments.size() > 0, null, false, msg.getSubject(), false, false,
                    "" + (msg.getSentDate() != null ? msg.getSentDate().getTime() : System.currentTimeMillis()), 0, null, null, null,
                    sender.getDisplayName(), sender.getEmailAddress(), reciever.getDisplayName(), reciever.getEmailAddress(), null);
            String body = MailParser.getMailTextContent(attachments, 2, false);
            String bodyPlain = "";
            // The plain-text form is computed only when the first lookup gives no body, so
            // bodyPlain stays empty whenever body has text.
            if(TextUtils.isEmpty(body)){
                bodyPlain = FileSizeFormatter.formatText(MailParser.getMailTextContent(attachments, 1, true));
            }
            ImapMailUtils.saveInnerImages(attachments);
            // Attachments are written to disk before the detail is built. If a copy throws, the
            // whole parse returns null and the mail is not shown.
            parseAttachments(easAttacments);
            String cc = MailParser.getRecipientsString(msg, Message.RecipientType.CC);
            String to = MailParser.getRecipientsString(msg, Message.RecipientType.TO);
            String bcc = MailParser.getRecipientsString(msg, Message.RecipientType.BCC);
            // cc, to and bcc are full header strings, while mail holds only the single name and
            // address returned by parseRecipients.
            MailDetail detail = new MailDetail(null, mail.getMailSubject(), body, bodyPlain, null, mail.getSendDate(), cc,
                    bcc, to, false);
            AppLogger.log(TAG, "parse mail completed");

            return detail;
        } catch (final Exception e) {
            AppLogger.saveCrashReport(e, null);
        } finally {
            if (null != source) {
                try {
                    source.close();
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * 解析附件
     */
    private void parseAttachments(ArrayList<Part> attachments) throws MessagingException, IOException {
        // The count is taken from the part list before any copy runs. A thrown exception leaves
        // attachFileModels only partly filled.
        attachmentCount = attachments.size();
        attachFileModels = new ArrayList<>();
        for (Part attachment : attachments) {
            // A part that is not itself a BodyPart must hold one as its content, or the cast
            // throws and aborts the parse. The name and type come from that inner part, but the
            // bytes are still read from the outer one.
            Part bodyPart = attachment instanceof BodyPart ? (BodyPart) attachment : (BodyPart) attachment.getContent();
            DownloadAttachFileModel mailAttachment = new DownloadAttachFileModel();

            // decodeMailText turns the raw header file name into readable text before the path is
            // trimmed.
            String fileName = MailParser.decodeMailText(bodyPart.getFileName());
            // keep only the last path segment so the name cannot leave the attachment folder
            if (fileName != null) {
                fileName = new File(fileName).getName();
            }
            // a part without a file name is saved by its place and content sub-type, e.g. "2.pdf"
            if (TextUtils.isEmpty(fileName)) {
                fileName = (attachFileModels.size() + 1) + "." + new ContentType(bodyPart.getContentType()).getSubType();
            }
            String absolutePath = FileExtUtils.getUniquePath(StorageUtils.getAttachmentDir() + File.separator + fileName);
            File file = new File(absolutePath);

            InputStream in = attachment.getInputStream();
            // An attachment whose name is taken by a file already in the folder is saved as
            // "name(1).ext" and so on, so no earlier file is replaced. The copy runs in 8 KB chunks.
            BufferedOutputStream bo = new BufferedOutputStream(new FileOutputStream(absolutePath));
            // Both streams are closed after the copy, whether it ends normally or by an exception.
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bo.write(buffer, 0, len);
                }
                bo.flush();
            } finally {
                bo.close();
                in.close();
            }


            mailAttachment.setName(fileName);
            mailAttachment.setAbsolutePath(absolutePath);
            // The size comes from the written file, not from a header, so it is the byte count
            // actually saved.
            mailAttachment.setAttachFileSize(file.length());
            // The type is the text after the last dot, so "a.tar.gz" gives "gz". A name without a
            // dot gives the whole name, so "report" stays "report".
            final String extName = fileName.substring(fileName.lastIndexOf('.') + 1);
            mailAttachment.setType(extName);
            // Marked as downloaded, with the current time, because the bytes are already on disk.
            mailAttachment.setIsDownload(true);
            mailAttachment.setDownloadTime(System.currentTimeMillis());
            attachFileModels.add(mailAttachment);
        }
    }

    private void showMail(MailDetail detail) {
        // A null detail comes from a missing, empty or unparsable file, and closes the screen
        // without a message.
        if (detail == null) {
            finish();
            return;
        }
        fragment = new MailDetailFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.hf, fragment);
        // commitNow attaches the fragment synchronously, so isAdded below reflects this
        // transaction. If the fragment is not attached, the data is stored on it rather than shown
        // at once.
        ft.commitNow();
        if (fragment.isAdded()) {
            fragment.showMail(mail);
            fragment.showMailDetailMessage(detail);
        } else {
            fragment.setMail(mail);
            fragment.setMailDetailMessage(detail);
        }
        // mail is always set when detail is non-null, because both come from the same successful
        // parse.
        if (mail.getHasAttrs()) {
            attachmentIconBtn.setVisibility(View.VISIBLE);
            attachmentNum.setText("" + attachmentCount);
            // The adapter takes the current user's token, so a current user must exist at this
            // point.
            attachmentAdapter = new UpdateAttachmentAdapter(this, attachFileModels, R.layout.jj, 1, AppContext.getInstance().getCurrentUser().getToken());
            attachmentLv.setAdapter(attachmentAdapter);
            // Only the button styling is refreshed here; the list keeps its layout visibility
            // until the button is tapped.
            showAttachmentIcon();
        }
    }

    @Override
    public void onBackPressed() {
        // While the attachment list is open, back collapses it instead of leaving.
        if (isShowAttachment) {
            hideAttachment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d0: {
                if (!isShowAttachment)
                    showAttachment();
                else
                    hideAttachment();
                break;
            }
            // This id finishes the screen; clicks on any other id are ignored.
            case R.id.rt: {
                finish();
                break;
            }
        }
    }

    private void hideAttachment() {
        attachmentLv.setVisibility(View.GONE);
        isShowAttachment = false;
        showAttachmentIcon();
    }

    private void showAttachment() {
        attachmentLv.setVisibility(View.VISIBLE);
        isShowAttachment = true;
        showAttachmentIcon();
    }

    /**
     * Both branches rewrite the count badge, so it stays current after each toggle. Only the
     * backgrounds and the text colour differ between open and closed.
     */
    private void showAttachmentIcon() {
        if (isShowAttachment) {
            attachmentIconBtn.setBackgroundResource(R.drawable.fk);
            attachmentIconLeft.setBackgroundResource(R.drawable.pi);
            attachmentNum.setTextColor(Color.parseColor("#ffffff"));
            attachmentNum.setText("" + attachmentCount);
        } else {
            attachmentIconBtn.setBackgroundResource(R.drawable.fl);
            attachmentIconLeft.setBackgroundResource(R.drawable.ph);
            attachmentNum.setTextColor(Color.parseColor("#929292"));
            attachmentNum.setText("" + attachmentCount);
        }
    }

    /**
     * Holds image attachments only; it is rebuilt on each image tap and handed to the gallery.
     */
    private List<DownloadAttachFileModel> picAttachList;

    private void getPicAttachment(List<DownloadAttachFileModel> fileModels) {
        // For a null or empty input, the earlier list, or null, is left unchanged.
        if (null != fileModels && fileModels.size() > 0) {
            if (null == picAttachList) {
                picAttachList = new ArrayList<>();
            }
            picAttachList.clear();
            for (int i = 0; i < fileModels.size(); i++) {
                if (FileExtUtils.isImage(fileModels.get(i).getName())) {
                    picAttachList.add(fileModels.get(i));
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it gives one ImageInfo per attachment, in
     * the same order, pointing at the saved local path.
     */
    private ArrayList<ImageInfo> getImageInfos(List<DownloadAttachFileModel> currentAttachList) {
        if (null != currentAttachList && currentAttachList.size() > 0) {
            ArrayList<ImageInfo> imageInfos = new ArrayList<>();
            int size = currentAttachList.size();
            for (int i = 0; i < size; i++) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.url = currentAttachList.get(i).getAbsolutePath();
                imageInfos.add(imageInfo);
            }
            return imageInfos;
        }
        return null;
    }

    private void setPreviewAttachment(int position) {
        // Image attachments open a gallery over all images; any other type opens in the file
        // viewer.
        if (FileExtUtils.isImage(attachFileModels.get(position).getName())) {
            //如果是图片，进行预览
            getPicAttachment(attachFileModels);
            // Index of the tapped image among image attachments only, matched by its saved path,
            // so of two images with one name the tapped one is shown. Example: attachments a.jpg,
            // b.pdf, c.png and a tap on position 2 give image list a.jpg, c.png and index 1.
            int index = 0;
            if (null != picAttachList && picAttachList.size() > 0) {
                for (int j = 0; j < picAttachList.size(); j++) {
                    if (picAttachList.get(j).getAbsolutePath().equals(attachFileModels.get(position).getAbsolutePath())) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            ArrayList<ImageInfo> imageInfos = getImageInfos(picAttachList);
            // The gallery always opens here, since the tapped file is itself an image and so is in
            // the collected list.
            if (null != imageInfos && imageInfos.size() > 0) {
                startActivity(BigPictureActivity.getStartIntent(this, (ArrayList) picAttachList, imageInfos, index, null, null, 1));
            }
        } else {
            startActivity(FileActivity.toStartMe(this, attachFileModels.get(position),
                    null, null, 1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying this screen ends the whole app process, right after the superclass cleanup.
        Process.killProcess(Process.myPid());
    }

}
