/*
 * Keeps the attachment screen's data: the downloaded attachments loaded from DaoManager, the
 * subset the user has checked, and the latest search results. Loading, searching and deleting run
 * inside Observables, so the database and file work happens only when a caller subscribes. A
 * checked item carries two marks, its own isSelected flag and its place in checkedAttachments, and
 * the methods that select or clear items update both. Deleting removes the file from disk first.
 * Then it either resets the database row to "not downloaded", if the owning mail still exists, or
 * deletes the row outright.
 */
package com.draderix.view.module.attachment.model;

import android.util.Log;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoManager;
import unnamed.FileDeleter;
import unnamed.FileExtUtils;
import rx.functions.Func1;
import unnamed.IoScheduler;
import unnamed.RxUtils;
import rx.functions.Action1;
import rx.Observable;

public class AttachDataModel {
    
    /**
     * Static hook read by every PatchProxy.proxy call in this class. Whenever PatchProxy reports a
     * replacement as supported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The list shown on screen. getAttachesFromDb(boolean) replaces this reference with a new
     * list, so any list obtained earlier from getAttachments() no longer tracks it.
     */
    private List<DownloadAttachFileModel> attachments;

    /**
     * Returned as-is by getCheckedAttachments(), so callers add to and remove from this exact
     * list.
     */
    private List<DownloadAttachFileModel> checkedAttachments;
    /**
     * Created lazily by fillSearchItems, so it stays null (and getSearchAttaches returns null)
     * until the first non-empty search.
     */
    private List<DownloadAttachFileModel> searchAttaches;

    public AttachDataModel() {
        attachments = new ArrayList<>();
        checkedAttachments = new ArrayList<>();
    }

    /**
     * Clears each item's isSelected flag before emptying the list; emptying first would leave the
     * flags set on items that are no longer tracked.
     */
    public void clearCheckedAttaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 447, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (DownloadAttachFileModel attachment :
                checkedAttachments) {
            attachment.setIsSelected(false);
        }
        checkedAttachments.clear();
    }

    /**
     * Nothing is deleted until the returned Observable is subscribed; the same attach is then
     * emitted after the file and database work finishes.
     */
    public Observable<DownloadAttachFileModel> deleteAttach(DownloadAttachFileModel attach) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{attach}, this, changeQuickRedirect, false, 446, new Class[]{DownloadAttachFileModel.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        } else {
            return Observable.just(attach)
                    .doOnNext(new Action1<DownloadAttachFileModel>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void call(DownloadAttachFileModel model) {
                            if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 458, new Class[]{DownloadAttachFileModel.class}, Void.TYPE).isSupported) {
                                return;
                            } else {
                                // The file is removed in both branches below; only the database
                                // handling depends on the mail.
                                FileDeleter.deleteFile(model.getAbsolutePath());
                                //这里需要判断下，邮件是否存在。有可能。邮件已被删除，附件却还在。
                                if (DaoManager.getInstance().loadMail(model.getMailId()) != null) {
                                    // The mail still references this attachment, so the row is
                                    // kept but reset to the not-downloaded state with an empty
                                    // path.
                                    model.setDownloadTime(0L);
                                    model.setAbsolutePath("");
                                    model.setIsDownload(false);
                                    model.setIsSelected(false);
                                    model.setUpload(false);
                                    DaoManager.getInstance().saveAttachment(model);
                                } else {
                                    // No mail owns it any more, so the whole row is dropped.
                                    DaoManager.getInstance().deleteAttachmentById(model.getAttachmentId());
                                }
                            }
                        }
                    }).compose(RxUtils.applySchedulersDelayError());
        }
    }

    /**
     * Runs the loop once per subscription and emits a null value. checkedAttachments is not
     * cleared here; the presenter removes the deleted items from attachments and then clears the
     * checked list.
     */
    public Observable<Object> deleteCheckedAttaches() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 450, new Class[0], Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        } else {
            return Observable.fromCallable(new Callable<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public Object call() throws Exception {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 459, new Class[0], Object.class);
                    if (proxyResult.isSupported) {
                        return proxyResult.result;
                    } else {
                        // Reads the live checkedAttachments list while the callable runs, so it
                        // must not change between subscribing and completion.
                        for (DownloadAttachFileModel attach :
                                checkedAttachments) {
                            FileDeleter.deleteFile(attach.getAbsolutePath());
                            //这里需要判断下，邮件是否存在。有可能。邮件已被删除，附件却还在。
                            if (DaoManager.getInstance().findMailByMailId(attach.getMailId()) == null) {
                                //如果没人和附件关联，就删除数据库里的附件信息
                                DaoManager.getInstance().deleteAttachmentById(attach.getAttachmentId());
                            } else {
                                //否则就标记为未下载
                                attach.setDownloadTime(0L);
                                attach.setAbsolutePath("");
                                attach.setIsDownload(false);
                                attach.setIsSelected(false);
                                attach.setUpload(false);
                                DaoManager.getInstance().saveAttachment(attach);
                            }
                        }
                        return null;
                    }
                }
            }).compose(RxUtils.applySchedulersDelayError());
        }
    }

    /**
     * Replaces, rather than appends to, the stored results; the passed list's elements are copied
     * into this model's own list.
     */
    public void fillSearchItems(List<DownloadAttachFileModel> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 456, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        } else {
            if (searchAttaches == null) {
                searchAttaches = new ArrayList<>();
            }
            searchAttaches.clear();
            searchAttaches.addAll(items);
        }

    }

    public Observable<List<DownloadAttachFileModel>> getAttachesFromDb() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 444, new Class[0], Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        } else {
            // Loads every downloaded attachment, not only pictures.
            return getAttachesFromDb(false);
        }
    }

    public List<DownloadAttachFileModel> getAttachments() {
        return attachments;
    }

    public List<DownloadAttachFileModel> getCheckedAttachments() {
        return checkedAttachments;
    }

    public int getCheckedSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 448, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Counts the checked list, not the isSelected flags, so the two must be kept in step.
            return checkedAttachments.size();
        }
    }

    public List<DownloadAttachFileModel> getSearchAttaches() {
        return searchAttaches;
    }

    public int getSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 443, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            return attachments.size();
        }
    }

    public void saveAttach(DownloadAttachFileModel attach) {
        if (PatchProxy.proxy(new Object[]{attach}, this, changeQuickRedirect, false, 452, new Class[]{DownloadAttachFileModel.class}, Void.TYPE).isSupported) {
            return;
        } else {
            DaoManager.getInstance().saveAttachment(attach);
        }
    }

    public Observable<List<DownloadAttachFileModel>> searchAttaches(CharSequence keyword) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 454, new Class[]{CharSequence.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        } else {
            return searchAttaches(keyword, false);
        }
    }

    /**
     * Clearing first keeps items already checked from appearing twice after addAll.
     */
    public void setCheckAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 449, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            for (DownloadAttachFileModel attachment :
                    attachments) {
                attachment.setIsSelected(true);
            }
            checkedAttachments.clear();
            checkedAttachments.addAll(attachments);
        }
    }

    /**
     * Drops checked items whose file is gone from disk, removing them from both lists and from the
     * database.
     */
    public void checkExits() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 451, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            int s = checkedAttachments.size();
            for (int i = 0; i < s; i++) {
                DownloadAttachFileModel attachment = checkedAttachments.get(i);
                if (!FileExtUtils.isFileExist(attachment.getAbsolutePath())) {
                    checkedAttachments.remove(attachment);
                    attachments.remove(attachment);
                    DaoManager.getInstance().deleteAttachmentByAttachmentId(attachment.getAttachmentId());
                    // remove shifts later elements left, so the index and the bound are both
                    // stepped back. Example: checked [A,B,C] with B missing; at i=1 B is removed,
                    // i becomes 0 and then 1 again, so C is checked next, and the loop stops at
                    // s=2.
                    i--;
                    s--;
                }
            }
        }
    }

    public void clearSearchItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 453, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Guards the case where no search has filled the lazily created list yet.
            if (searchAttaches != null) {
                searchAttaches.clear();
            }
        }
    }

    /**
     * Unlike the other Observables here, no scheduler is composed on this one;
     * AttachListPresenter.getAttaches adds delay and schedulers itself.
     */
    public Observable<List<DownloadAttachFileModel>> getAttachesFromDb(final boolean picOnly) {
        // The boolean argument is passed to PatchProxy boxed as a Byte, 1 for true and 0 for
        // false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(picOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 445, new Class[]{Boolean.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        } else {
            return Observable.fromCallable(new Callable<List<DownloadAttachFileModel>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public List<DownloadAttachFileModel> call() throws Exception {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 457, new Class[0], List.class);
                    if (proxyResult.isSupported) {
                        return (List) proxyResult.result;
                    } else {
                        List<DownloadAttachFileModel> items = DaoManager.getInstance().findDownloadedAttachments();
                        // Logs a size of 0 when the query returned null.
                        Log.d("附件大小", "call: "+(items!=null?items.size():0));
                        // A fresh list is assigned to the field on each call, and the same list is
                        // returned below, so the subscriber and this model share one list.
                        attachments = new ArrayList<>();
                        if (picOnly) {
                            for (DownloadAttachFileModel attachment :
                                    items) {
                                // The match is exact and case-sensitive: only a type of "jpg"
                                // passes, so "JPG" or "png" entries are skipped.
                                if (attachment.getType().equals("jpg")) {
                                    attachments.add(attachment);
                                }
                            }
                        } else {
                            attachments.addAll(items);
                        }
                        return attachments;
                    }
                }
            });
        }
    }

    public Observable<List<DownloadAttachFileModel>> searchAttaches(CharSequence keyword, final boolean picOnly) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyword, new Byte(picOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 455, new Class[]{CharSequence.class, Boolean.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        } else {
            // subscribeOn puts the query in map onto IoScheduler.io(); after that,
            // applySchedulersDelayError is applied as in the delete methods.
            return Observable.just(keyword)
                    .subscribeOn(IoScheduler.io())
                    .map(new Func1<CharSequence, List<DownloadAttachFileModel>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public List<DownloadAttachFileModel> call(CharSequence s) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 460, new Class[]{CharSequence.class}, List.class);
                            if (proxyResult.isSupported) {
                                return (List) proxyResult.result;
                            } else {
                                List<DownloadAttachFileModel> items = DaoManager.getInstance().searchDownloadedAttachments(s.toString());
                                // A new list per emission, so results from different keywords
                                // never share storage.
                                List<DownloadAttachFileModel> result = new ArrayList<>();
                                if (picOnly) {
                                    for (DownloadAttachFileModel attachment :
                                            items) {
                                        if (attachment.getType().equals("jpg")) {
                                            result.add(attachment);
                                        }
                                    }
                                } else {
                                    result.addAll(items);
                                }
                                return result;
                            }
                        }
                    }).compose(RxUtils.applySchedulersDelayError());
        }
    }
}
