/*
 * Shows the image attachments of one mail in a swipeable pager and saves the current picture into
 * the download directory, fetching it over IMAP when it is not cached. start packs the mail, list
 * and position into an Intent. bindData reads the mail, defers to the base class, and closes the
 * screen if picdownModelList is still null. checkRemoteQR and downPic both look for the same cache
 * file, named from the hash of the attachment id plus ".0". Each method that asks PatchProxy first
 * returns early, with its result, when the call is reported as supported.
 */
package com.draderix.view.module.attachment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.attachment.adapter.ScaleImageViewAlbum2Adapter;
import com.draderix.view.utils.quickRecognize.QRUtils;
import com.draderix.view.utils.third.MailConnector;
import com.draderix.view.utils.third.MailParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.DaoManager;
import unnamed.FileExtUtils;
import unnamed.IdUtils;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import rx.functions.Func1;
import rx.Observable;
import com.google.zxing.Result;

public class BigPicture2Activity extends BigPictureActivity {
	public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The mail the attachments belong to; its folder and UID locate the message when a picture has
     * to be downloaded.
     */
    private Mail mail;

    /**
     * Starts for a result, so requestCode is what the caller's onActivityResult receives.
     */
    public static void start(Activity activity, Mail mail, ArrayList<DownloadAttachFileModel> attachments, int currentPosition, String mailidEncode, String mailId, int from, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, mail, attachments, new Integer(currentPosition), mailidEncode, mailId, new Integer(from), new Integer(requestCode)}, null, changeQuickRedirect, true, 290, new Class[]{Activity.class, Mail.class, ArrayList.class, Integer.TYPE, String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        Intent intent = new Intent(activity, BigPicture2Activity.class);
        intent.putExtra("attachment_list", attachments);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("mail", mail);
        intent.putExtra("mailidEncode", mailidEncode);
        intent.putExtra("mailId", mailId);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 291, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        mail = (Mail) getIntent().getSerializableExtra("mail");
        super.bindData();
        // Without a list there is nothing to page through, so the activity finishes.
        if (picdownModelList == null) {
            finish();
        }
    }

    @Override
    public void initPager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 292, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        bigPictureAdapter = new ScaleImageViewAlbum2Adapter(this, picdownModelList, mail);
        viewPager.setAdapter(bigPictureAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void checkRemoteQR() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 293, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // No scheduler is applied to this Observable, so reading and decoding the file run on the
        // thread that subscribes.
        Observable.fromCallable(new Callable<Result>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Result call() throws Exception {
                PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 297, new Class[0], Result.class);
                if (patchResult.isSupported) {
                    return (Result) patchResult.result;
                }

                // 仅识别已缓存到本地的图片
                File file = new File(StorageUtils.getCachePath() + File.separator + IdUtils.hash(picdownModelList.get(currentPosition).getAttachmentId()) + ".0");
                if (file.exists()) {
                    return QRUtils.decodeImage(file.getAbsolutePath());
                }
                // A missing cache file yields null, which RxJava 1 delivers to onNext like any
                // other value.
                return null;
            }
        }).subscribe(new SimpleSubscriber<Result>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Result decoded) {
                if (PatchProxy.proxy(new Object[]{decoded}, this, changeQuickRedirect, false, 296, new Class[]{Result.class}, Void.TYPE).isSupported) {
                    return;
                }

                BigPicture2Activity.this.result = decoded;
                // The operations dialog is refreshed only when a code was decoded, but a null
                // result still overwrites any earlier one.
                if (BigPicture2Activity.this.result != null) {
                    updateOperateDailog();
                }
            }
        });
    }

    @Override
    public Observable<File> downPic(final int position) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 294, new Class[]{Integer.TYPE}, Observable.class);
        if (patchResult.isSupported) {
            return (Observable) patchResult.result;
        }

        // An index beyond the list returns an Observable of a single null instead of an error.
        if (position > picdownModelList.size()) {
            return Observable.just((File) null);
        }
        try {
            return Observable.just(position).map(new Func1<Integer, File>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public File call(Integer positionRef) {
                    PatchProxyResult callResult = PatchProxy.proxy(new Object[]{positionRef}, this, changeQuickRedirect, false, 298, new Class[]{Integer.class}, File.class);
                    if (callResult.isSupported) {
                        return (File) callResult.result;
                    }

                    // Uses the same cache name as checkRemoteQR, so a picture downloaded here can
                    // be scanned later.
                    File file = new File(StorageUtils.getCachePath() + File.separator + IdUtils.hash(picdownModelList.get(position).getAttachmentId()) + ".0");
                    if (!file.exists()) {
                        // 本地无缓存时从IMAP服务器下载附件
                        IMAPFolder folder = null;
                        try {
                            User user = AppContext.getInstance().getCurrentUser();
                            // The store is the shared one from getSharedStore, so only the folder is closed.
                            folder = (IMAPFolder) MailConnector.getSharedStore(user.getHost(), user.getMailAddress(), user.getDecodePassword(), user.isSSL()).getFolder(mail.getFolder());
                            // Mode 1 is Folder.READ_ONLY; saving an attachment needs no write
                            // access.
                            folder.open(1);
                            file = MailParser.saveAttachment((IMAPMessage) folder.getMessageByUID(mail.getUid().intValue()), picdownModelList.get(position).getName(), StorageUtils.getCachePath(), IdUtils.hash(picdownModelList.get(position).getAttachmentId()) + ".0");
                        } catch (Exception e) {
                            // Failures are only printed; file then still points at the missing
                            // cache entry, and the check below returns null.
                            e.printStackTrace();
                        } finally {
                            try {
                                if (folder != null && folder.isOpen()) {
                                    folder.close(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // file is also null if saveAttachment returned null; in both cases a null
                    // value is emitted rather than an error.
                    if (file == null || !file.exists()) {
                        return null;
                    }
                    DownloadAttachFileModel attachment = picdownModelList.get(position);
                    String downloadDir = StorageUtils.getDownloadDir().getAbsolutePath();
                    // The attachment's own name is joined onto the download directory, so the
                    // containment check below rejects names such as "../x.png" that resolve
                    // outside it.
                    String path = FileExtUtils.getAvailablePath(downloadDir + File.separator + attachment.getName());
                    if (!isInsideDir(downloadDir, path)) {
                        return null;
                    }
                    if (!FileExtUtils.copyFile(file.getAbsolutePath(), path)) {
                        return null;
                    }
                    // The model is marked as downloaded only after the copy succeeded.
                    attachment.setIsDownload(true);
                    attachment.setAbsolutePath(path);
                    // Rows already stored under this path are removed before saving, so the path
                    // maps to a single record.
                    DaoManager.getInstance().deleteAttachmentByPath(attachment.getAbsolutePath());
                    saveDownModelInDB(attachment);
                    return new File(path);
                }
            }).compose(RxUtils.applySchedulersDelayError());
        } catch (Exception e) {
            // Catches only exceptions raised while the Observable is being built; errors inside
            // call reach subscribers through onError.
            return Observable.just((File) null);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
     * stops a sibling such as /dl2/a.png from passing for base /dl, and the directory itself does
     * not count as inside. A path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The pager's adapter keeps its folder open between pages; closing the screen closes it.
        if (bigPictureAdapter != null) {
            ((ScaleImageViewAlbum2Adapter) bigPictureAdapter).closeFolder();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 295, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        // Stored under the same "mail" key that bindData reads from the intent.
        outState.putSerializable("mail", mail);
        super.onSaveInstanceState(outState);
    }
}
