/*
 * Pages through a mail's attachments and shows each one as an image. An attachment counts as local
 * if it is marked downloaded or its absolute path exists, and Glide then loads that path.
 * Otherwise a cached copy under the storage root, named from the attachment id plus ".0", is used
 * if it exists. If not, a background task opens the mail's IMAP folder read-only through the
 * shared store, fetches the message by UID, saves the attachment under that cache name and loads
 * the saved path. A toast reports any failure. The folder and message are shared by all pages and
 * guarded by the adapter's monitor, both in downloads and in closeFolder.
 */
package com.draderix.view.module.attachment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.utils.third.MailConnector;
import com.draderix.view.utils.third.MailParser;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Folder;
import javax.mail.Store;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FileDeleter;
import unnamed.GlideUtils;
import unnamed.IdUtils;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import unnamed.ToastUtil;
import rx.Observable;
import rx.functions.Action0;

public class ScaleImageViewAlbum2Adapter extends ScaleImageViewAdapter<DownloadAttachFileModel> {
    /**
     * Supplies the folder name and UID used to fetch the message.
     */
    private Mail mail;
    /**
     * Opened once and reused for later pages while the folder stays open; closeFolder closes it
     * when the pager is closed.
     */
    private IMAPFolder folder;
    /**
     * Fetched only when the folder is opened or reopened, so it always belongs to the current
     * folder.
     */
    private IMAPMessage message;

    public ScaleImageViewAlbum2Adapter(Context context, List<DownloadAttachFileModel> data, Mail mail) {
        super(context, data);
        this.mail = mail;
    }

    @Override
    public boolean isLocal(DownloadAttachFileModel downloadAttachFileModel) {
        return downloadAttachFileModel.isDownload() || FileDeleter.exists(downloadAttachFileModel.getAbsolutePath());
    }

    @Override
    public Object initImage(FrameLayout frameLayout, View imageView, View view, int position) {
        DownloadAttachFileModel model = data.get(position);
        // Uses the same test as the base class, so local pages get the indeterminate indicator and
        // remote pages the round one.
        if (isLocal(model)) {
            loadLocalImage(imageView, view, model.getAbsolutePath());
        } else {
            loadNetworkImage(imageView, view, model);
        }
        return frameLayout;
    }

    private void loadNetworkImage(View imageView, View view, DownloadAttachFileModel downloadAttachFileModel) {
        // Shown again because initImage can be re-run on a page whose indicator was hidden
        // earlier.
        view.setVisibility(View.VISIBLE);
        File file = new File(StorageUtils.getStorageRoot() + File.separator
                + IdUtils.toFileKey(downloadAttachFileModel.getAttachmentId()) + ".0");
        if (file.exists()) {
            //如果本地存在
            loadLocalImage(imageView, view, file.getAbsolutePath());
        } else {
            Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // Holding the adapter's lock means only one page downloads at a time, and
                    // closeFolder waits until the current download is done.
                    synchronized (ScaleImageViewAlbum2Adapter.this) {
                    // Reopens after closeFolder, or if the folder is no longer open, and refetches
                    // the message with it.
                    if (folder == null || !folder.isOpen()) {
                        User user = AppContext.getInstance().getCurrentUser();
                        Store store = MailConnector.getSharedStore(user.getHost(), user.getMailAddress(), user.getDecodePassword(), user.isSSL());
                        folder = (IMAPFolder) store.getFolder(mail.getFolder());
                        folder.open(Folder.READ_ONLY);
                        message = (IMAPMessage) folder.getMessageByUID(mail.getUid().intValue());
                    }
                    // A null path, or a path whose file is missing, makes onNext show the failure
                    // toast.
                    File attachFile = MailParser.saveAttachment(message, downloadAttachFileModel.getName(), StorageUtils.getStorageRoot(), IdUtils.toFileKey(downloadAttachFileModel.getAttachmentId()) + ".0");
                    if (attachFile != null && attachFile.exists()) {
                        return attachFile.getAbsolutePath();
                    }
                    return null;
                    }
                }
            }).compose(RxUtils.applySchedulersDelayError())
                    .subscribe(new SimpleSubscriber<String>() {

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtil.showToast("图片加载失败");
                        }

                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            // An empty or null path means saving the attachment failed.
                            if (TextUtils.isEmpty(s)) {
                                ToastUtil.showToast("图片加载失败");
                            } else {
                                loadLocalImage(imageView, view, s);
                            }
                        }


                    });
        }
    }

    /**
     * Closes the folder the pages opened, on an io thread once a page download in progress is
     * done. The store is the shared one from getSharedStore, so it stays open.
     */
    public void closeFolder() {
        RxUtils.runOnIo(new Action0() {
            @Override
            public void call() {
                synchronized (ScaleImageViewAlbum2Adapter.this) {
                    try {
                        // After this close, the next download sees the folder is not open and
                        // opens it again.
                        if (folder != null && folder.isOpen()) {
                            folder.close(false);
                        }
                    } catch (Exception e) {
                        // Exceptions from closing are printed and swallowed, so they never reach
                        // the caller.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void loadLocalImage(View imageView, View loadingView, String path) {
        // Hides the indicator before Glide starts; Glide then loads the file into the PhotoView
        // asynchronously.
        loadingView.setVisibility(View.GONE);
        Glide.with(context)
                .load(path)
                .apply(GlideUtils.createOptions(DiskCacheStrategy.AUTOMATIC))
                .into((ImageView) imageView);
    }
}
