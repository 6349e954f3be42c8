/*
 * Drives the attachment list screen by passing view events to AttachDataModel and results back to
 * the view. A status field holds one of three modes, normal, editing or searching, and it decides
 * what a click, the left button or back does. Every Rx subscription goes into one
 * CompositeSubscription, and a new search replaces the one still running. start loads the list
 * after a delay. While editing, clicks change which items are checked, and delete or send act on
 * the checked list. unSubscribe ends all work and must be the last call.
 */
package com.draderix.view.module.attachment.p;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.attachment.AttachListContract;
import com.draderix.view.module.attachment.model.AttachDataModel;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;
import rx.Subscription;

public class AttachListPresenter implements AttachListContract.Presenter {
    
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_EDITING = 1;
    private static final int STATUS_SEARCHING = 2;
    private AttachListContract.View mView;
    private AttachDataModel mDataModel;
    /**
     * Holds every subscription this presenter starts, so unSubscribe can end them together.
     */
    private CompositeSubscription mSubscription;
    /**
     * The latest search. CompositeSubscription.remove also unsubscribes it, so results from an
     * older keyword can't arrive after a newer one.
     */
    private Subscription mSearchSubscription;

    private int status;
    /**
     * True when every loaded item is checked. It is reset on entering edit mode and updated by
     * clickItem and onLeftClicked.
     */
    private boolean checkAll;

    public AttachListPresenter(AttachListContract.View view) {
        status = STATUS_NORMAL;
        mView = view;
        mView.setPresenter(this);
        mDataModel = new AttachDataModel();
        mSubscription = new CompositeSubscription();
    }

    /**
     * Builds one ImageInfo per attachment, in input order, with url set to the local file path;
     * the order must match the pics list so that the index passed to previewPic lines up.
     */
    private ArrayList<ImageInfo> getImageInfos(List<DownloadAttachFileModel> attaches) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{attaches}, this, changeQuickRedirect, false, 469, new Class[]{List.class}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        } else {
            ArrayList<ImageInfo> imagesInfo = new ArrayList<>();
            for (DownloadAttachFileModel attach :
                    attaches) {
                ImageInfo info = new ImageInfo();
                info.url = attach.getAbsolutePath();
                imagesInfo.add(info);
            }
            return imagesInfo;
        }
    }

    private void searchToNormal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 474, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            mView.searchingToNormal();
        }
    }

    /**
     * Pictures open a gallery of every "jpg" item in the given list. Any other type opens directly
     * if its file still exists; otherwise an alert is shown.
     */
    private void setIntent(DownloadAttachFileModel attach, List<DownloadAttachFileModel> all) {
        if (PatchProxy.proxy(new Object[]{attach, all}, this, changeQuickRedirect, false, 467, new Class[]{DownloadAttachFileModel.class, List.class}, Void.TYPE).isSupported) {
            return;
        } else {
            if (attach == null) {
                return;
            }
            if (attach.getType().equals("jpg")) {
                //点击的图片在所有图片中的索引
                int index = -1;
                List<DownloadAttachFileModel> pics = new ArrayList<>();
                for (int i = 0, s = all.size(); i < s; i++) {
                    DownloadAttachFileModel item = all.get(i);
                    if (item.getType().equals("jpg")) {
                        pics.add(item);
                        if (item.getAttachmentId().equals(attach.getAttachmentId())) {
                            // Matches on attachment id. Example: all = [pdf, jpg X, jpg Y] and Y
                            // is clicked; pics becomes [X, Y], and index is set to 1 when Y is
                            // added.
                            index = pics.size() - 1;
                        }
                    }
                }
                mView.previewPic(pics, getImageInfos(pics), index);
            } else {
                if (new File(attach.getAbsolutePath()).exists()) {
                    mView.previewFile(attach);
                } else {
                    mView.showAlertMsg("该文件已不存在", false);
                    //这里同样需要附件还在，但如果数据库没有更新过来的话，点击后，需要在数据库更新
                    attach.setIsDownload(false);
                    mDataModel.saveAttach(attach);
                }
            }
        }
    }

    public void changeStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 471, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Enters edit mode only when something is loaded. Searching returns to normal, and a
            // call while already editing changes nothing.
            if (status == STATUS_NORMAL && mDataModel.getSize() > 0) {
                status = STATUS_EDITING;
                checkAll = false;
                mView.showEditingStatus(mDataModel.getCheckedSize());
            } else if (status == STATUS_SEARCHING) {
                mView.hideSearchView();
                status = STATUS_NORMAL;
            }
        }
    }

    public void clickItem(DownloadAttachFileModel attach) {
        if (PatchProxy.proxy(new Object[]{attach}, this, changeQuickRedirect, false, 465, new Class[]{DownloadAttachFileModel.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // In edit mode, a click toggles the item's check mark instead of opening it.
            if (status == STATUS_EDITING) {
                boolean selectAllChanged = false;
                if (attach.isSelected()) {
                    attach.setIsSelected(false);
                    mDataModel.getCheckedAttachments().remove(attach);
                    // Unchecking any item means not all are checked, so selectAllChanged reports
                    // that checkAll flipped.
                    if (checkAll) {
                        checkAll = false;
                        selectAllChanged = true;
                    }
                } else {
                    attach.setIsSelected(true);
                    mDataModel.getCheckedAttachments().add(attach);
                    // Checking the last unchecked item sets checkAll. Example: with 3 loaded and 2
                    // checked, checking the third makes both sizes 3.
                    if (mDataModel.getSize() == mDataModel.getCheckedSize()) {
                        checkAll = true;
                        selectAllChanged = true;
                    }
                }
                // Tells the view whether anything is checked, whether all are checked, and whether
                // that second state just changed.
                mView.onItemCheckChanged(mDataModel.getCheckedSize() > 0, checkAll, selectAllChanged);
            } else {
                // Outside edit mode, a click previews the item, and the whole loaded list supplies
                // the picture gallery.
                setIntent(attach, mDataModel.getAttachments());
            }
        }
    }

    public void clickSearchItem(DownloadAttachFileModel data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 468, new Class[]{DownloadAttachFileModel.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // Uses the search results as the gallery source, so the picture index counts only
            // matching items.
            setIntent(data, mDataModel.getSearchAttaches());
        }
    }

    public void deleteAttaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 475, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Nothing checked, so no delete is started.
            if (mDataModel.getCheckedSize() == 0) {
                return;
            }
            Subscription subscription = mDataModel.deleteCheckedAttaches()
                    .subscribe(new SimpleSubscriber<Object>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCompleted() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 483, new Class[0], Void.TYPE).isSupported) {
                                return;
                            } else {
                                // Must run before editingToNormal, which clears the checked list;
                                // reversed, nothing would be removed from the loaded list.
                                mDataModel.getAttachments().removeAll(mDataModel.getCheckedAttachments());
                                mView.showAlertMsg("附件删除成功", false);
                                editingToNormal();
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    public void deleteItem(final DownloadAttachFileModel data, final int position) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(position)}, this, changeQuickRedirect, false, 470, new Class[]{DownloadAttachFileModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        } else {
            // Deletes one item no matter which items are checked; position is handed back to the
            // view unchanged so it can remove that row.
            Subscription subscription = mDataModel.deleteAttach(data)
                    .subscribe(new SimpleSubscriber<DownloadAttachFileModel>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(DownloadAttachFileModel fileModel) {
                            if (PatchProxy.proxy(new Object[]{fileModel}, this, changeQuickRedirect, false, 482, new Class[]{DownloadAttachFileModel.class}, Void.TYPE).isSupported) {
                                return;
                            } else {
                                super.onNext(fileModel);
                                mDataModel.getAttachments().remove(fileModel);
                                mView.onItemRemoved(mDataModel.getSize(), position);
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    public void editingToNormal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 473, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Does nothing unless in edit mode. Otherwise it clears every check mark and the
            // checked list.
            if (status == STATUS_EDITING) {
                mView.editingToNormal();
                status = STATUS_NORMAL;
                mDataModel.clearCheckedAttaches();
            }
        }
    }

    public void getAttaches(int delayMillis) {
        if (PatchProxy.proxy(new Object[]{new Integer(delayMillis)}, this, changeQuickRedirect, false, 464, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        } else {
            // The permission check is asked for 150 ms after the data delay. Example: start passes
            // 250, so checkPermission gets 400.
            mView.checkPermission(delayMillis + 150);
            // The database load starts on subscription, and its result is delayed by delayMillis
            // before the schedulers are applied and the view receives the list.
            Subscription subscription = mDataModel.getAttachesFromDb()
                    .delay(delayMillis, TimeUnit.MILLISECONDS)
                    .compose(RxUtils.applySchedulersDelayError())
                    .subscribe(new SimpleSubscriber<List<DownloadAttachFileModel>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(List<DownloadAttachFileModel> downdloadAttachFileModels) {
                            if (PatchProxy.proxy(new Object[]{downdloadAttachFileModels}, this, changeQuickRedirect, false, 480, new Class[]{List.class}, Void.TYPE).isSupported) {
                                return;
                            } else {
                                super.onNext(downdloadAttachFileModels);
                                mView.setData(downdloadAttachFileModels);
                            }
                        }
                    });
            mSubscription.add(subscription);
        }
    }

    public boolean isEditing() {
        return status == STATUS_EDITING;
    }

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    public boolean isSearching() {
        return status == STATUS_SEARCHING;
    }

    /**
     * Returns true only in normal mode, meaning the caller may close the screen. In the other
     * modes, back only leaves that mode.
     */
    public boolean onBackPressed() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 478, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            boolean finish = false;
            switch (status) {
                case STATUS_NORMAL:
                    finish = true;
                    break;
                case STATUS_EDITING:
                    editingToNormal();
                    break;
                case STATUS_SEARCHING:
                    searchToNormal();
                    break;
            }
            return finish;
        }
    }

    public void onLeftClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 477, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // In edit mode the left button toggles select-all. In any other mode it opens the
            // drawer.
            if (status == STATUS_EDITING) {
                if (checkAll) {
                    mDataModel.clearCheckedAttaches();
                    checkAll = false;
                } else {
                    mDataModel.setCheckAll();
                    checkAll = true;
                }
                mView.onCheckAllChanged(checkAll);
            } else {
                mView.showDrawer();
            }
        }
    }

    public void searchAttaches(CharSequence keyword) {
        if (PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 466, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // Cancels the previous search before starting or clearing another.
            if (mSearchSubscription != null) {
                mSubscription.remove(mSearchSubscription);
            }
            // An empty keyword clears the results without querying.
            if (keyword.length() == 0) {
                mDataModel.clearSearchItems();
                mView.clearSearchView();
            } else {
                Subscription subscription = mDataModel.searchAttaches(keyword)
                        .subscribe(new SimpleSubscriber<List<DownloadAttachFileModel>>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onNext(List<DownloadAttachFileModel> downdloadAttachFileModels) {
                                if (PatchProxy.proxy(new Object[]{downdloadAttachFileModels}, this, changeQuickRedirect, false, 481, new Class[]{List.class}, Void.TYPE).isSupported) {
                                    return;
                                } else {
                                    // A null or empty result clears the stored results and tells
                                    // the view there is nothing to show.
                                    if (downdloadAttachFileModels == null || downdloadAttachFileModels.isEmpty()) {
                                        mDataModel.clearSearchItems();
                                        mView.showSearchResults(null, false);
                                    } else {
                                        // The results are stored in the model so that
                                        // clickSearchItem can build its gallery from them later.
                                        mDataModel.fillSearchItems(downdloadAttachFileModels);
                                        mView.showSearchResults(mDataModel.getSearchAttaches(), true);
                                    }
                                }
                            }
                        });
                mSearchSubscription = subscription;
                mSubscription.add(subscription);
            }
        }
    }

    public void sendAttaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 476, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Nothing checked, so the send view is not opened.
            if (mDataModel.getCheckedSize() == 0) {
                return;
            }
            // Runs before the view gets the list, so items whose files are gone are dropped from
            // the checked list, the loaded list and the database first.
            mDataModel.checkExits();
            mView.openSendView(mDataModel.getCheckedAttachments());
        }
    }

    public void showSearchStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 472, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Enters search mode from any status, and any checked items stay checked.
            status = STATUS_SEARCHING;
            mView.showSearchView();
        }
    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 463, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Loads the list with a 250 ms delay.
            getAttaches(250);
        }
    }

    public void unSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 479, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // Ends every running load, search and delete at once.
            mSubscription.unsubscribe();
            // After this, any method that touches mDataModel can no longer be called.
            mDataModel = null;
        }
    }
}
