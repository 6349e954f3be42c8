/*
 * Drives the attachment picker screen. It loads stored attachments into the view, toggles an
 * item's selection on click within a size and count limit, previews images or files on long click,
 * and runs live searches. Selection and search state live in one AttachDataModel that every method
 * shares. Each Rx subscription joins one CompositeSubscription, so unSubscribe can end them all
 * together. getAttaches should run before searchAttaches, because the search reuses the source
 * flag it stores.
 */
package com.draderix.view.module.attachment.p;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.attachment.ChooseAttachesContract;
import com.draderix.view.module.attachment.model.AttachDataModel;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;
import rx.Subscription;

public class ChooseAttachesPresenter implements ChooseAttachesContract.Presenter {

  /**
   * Set by the Robust patch library. When a patch is loaded, a PatchProxy.proxy call below may
   * report isSupported, and the method then returns at once, leaving the patched code to do the
   * work.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private CompositeSubscription mSubscription;
  private ChooseAttachesContract.View mView;
  private AttachDataModel mDataModel;
  /**
   * Source flag stored by getAttaches. A value of 1 is passed to the data model as true, both for
   * loading and for searching.
   */
  private int from;
  /**
   * Latest search subscription, kept so that a new query can drop the previous one before it
   * delivers stale results.
   */
  private Subscription mSearchSubscription;

  /**
   * Registers itself with the view at once, so the view holds its presenter before any other call.
   */
  public ChooseAttachesPresenter(ChooseAttachesContract.View view) {
    mView = view;
    mView.setPresenter(this);
    mDataModel = new AttachDataModel();
    mSubscription = new CompositeSubscription();
  }

  @Override
  public void clickItem(DownloadAttachFileModel model, int mSelectNumber, int maxChooseNumber) {
    if (PatchProxy.proxy(new Object[]{model, new Integer(mSelectNumber), new Integer(maxChooseNumber)}, this,
        changeQuickRedirect, false, 487, new Class[]{DownloadAttachFileModel.class, int.class, int.class},
        void.class).isSupported) {
      return;
    }
    if (model == null) {
      return;
    }

    // Files above 20 MB (20971520 bytes) cannot be picked. This check comes first, so such an item
    // is never toggled.
    if (model.getAttachFileSize() > 20 * 1024 * 1024) {//20971520
      mView.showAlertMsg("单个附件的大小不可超过20M", true);
      return;
    }
    if (model.isSelected()) {
      model.setIsSelected(false);
      mDataModel.getCheckedAttachments().remove(model);
    } else {
      // mSelectNumber is added to the checked count. With 3 checked, mSelectNumber 46 and a
      // maximum of 50, the sum 49 is below 50 and the item is selected. With 4 checked the sum
      // reaches 50 and the alert shows instead. The alert text is fixed, whatever maxChooseNumber
      // is.
      if (mDataModel.getCheckedSize() + mSelectNumber < maxChooseNumber) {
        model.setIsSelected(true);
        mDataModel.getCheckedAttachments().add(model);
      } else {
        mView.showAlertMsg("一次最多上传50个附件", true);
        return;
      }
    }
    // Reached only after a real toggle, so the view always gets the new checked count.
    mView.changeItemStatus(mDataModel.getCheckedSize());
  }

  @Override
  public void getAttaches(int from) {
    if (PatchProxy.proxy(new Object[]{new Integer(from)}, this, changeQuickRedirect, false, 484,
        new Class[]{int.class}, void.class).isSupported) {
      return;
    }
    this.from = from;
    // Results go straight to the view's adapter. The subscription joins the composite so that
    // unSubscribe stops it.
    mSubscription.add(mDataModel.getAttachesFromDb(from == 1).subscribe(new SimpleSubscriber<List<DownloadAttachFileModel>>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onNext(List<DownloadAttachFileModel> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 491, new Class[]{List.class},
            void.class).isSupported) {
          return;
        }
        mView.initAdapter(models);
      }
    }));
  }

  @Override
  public List<DownloadAttachFileModel> getCheckedAttaches() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 486, new Class[0],
        List.class);
    if (result.isSupported) {
      return (List<DownloadAttachFileModel>) result.result;
    }
    return mDataModel.getCheckedAttachments();
  }

  @Override
  public void longClickItem(DownloadAttachFileModel model) {
    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 488,
        new Class[]{DownloadAttachFileModel.class}, void.class).isSupported) {
      return;
    }
    if (model == null) {
      return;
    }
    // Images open in a gallery of every jpg attachment rather than alone. With [jpg A, pdf B, jpg
    // C], a long click on C gives imageList [A, C] and firstPosition 1. firstPosition stays -1 if
    // no id matches.
    if (model.getType().equals("jpg")) {
      int firstPosition = -1;
      List<DownloadAttachFileModel> imageList = new ArrayList<>();
      int size = mDataModel.getSize();
      for (int j = 0; j < size; j++) {
        DownloadAttachFileModel attachment = mDataModel.getAttachments().get(j);
        if (attachment.getType().equals("jpg")) {
          imageList.add(attachment);
          if (attachment.getAttachmentId().equals(model.getAttachmentId())) {
            firstPosition = imageList.size() - 1;
          }
        }
      }
      mView.previewPic(imageList, getImageInfos(imageList), firstPosition);
    } else {
      // Other types open only if the local file still exists. Otherwise the item is marked as not
      // downloaded and saved, so its stored state matches the disk.
      if (new File(model.getAbsolutePath()).exists()) {
        mView.previewFile(model);
      } else {
        mView.showAlertMsg("该文件已不存在", false);
        model.setIsDownload(false);
        mDataModel.saveAttach(model);
      }
    }
  }

  /**
   * Builds one ImageInfo per image in the same order, with url holding the local path, so
   * firstPosition points to the same image in both lists.
   */
  private ArrayList<ImageInfo> getImageInfos(List<DownloadAttachFileModel> imageList) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{imageList}, this, changeQuickRedirect, false, 489,
        new Class[]{List.class}, ArrayList.class);
    if (result.isSupported) {
      return (ArrayList<ImageInfo>) result.result;
    }
    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    for (DownloadAttachFileModel dlm : imageList) {
      ImageInfo imageInfo = new ImageInfo();
      imageInfo.url = dlm.getAbsolutePath();
      imageInfos.add(imageInfo);
    }
    return imageInfos;
  }

  @Override
  public void searchAttaches(CharSequence search) {
    if (PatchProxy.proxy(new Object[]{search}, this, changeQuickRedirect, false, 485,
        new Class[]{CharSequence.class}, void.class).isSupported) {
      return;
    }
    // CompositeSubscription.remove also unsubscribes, so results of the older query can no longer
    // reach the view.
    if (mSearchSubscription != null) {
      mSubscription.remove(mSearchSubscription);
    }
    // An empty query ends the search without querying: stored results are cleared and the normal
    // list returns.
    if (search.length() == 0) {
      mDataModel.clearSearchItems();
      mView.clearSearchView();
      return;
    }
    Subscription subscription = mDataModel.searchAttaches(search, this.from == 1).subscribe(new SimpleSubscriber<List<DownloadAttachFileModel>>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onNext(List<DownloadAttachFileModel> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 492,
            new Class[]{List.class}, void.class).isSupported) {
          return;
        }
        // With no match, the stored results are cleared and the view is told with a null list and
        // false.
        if (items == null || items.isEmpty()) {
          mDataModel.clearSearchItems();
          mView.showSearchResults(null, false);
          return;
        }
        // Results are stored in the model first, and the view reads them back from there.
        mDataModel.fillSearchItems(items);
        mView.showSearchResults(mDataModel.getSearchAttaches(), true);
      }
    });
    mSearchSubscription = subscription;
    mSubscription.add(subscription);
  }

  @Override
  public void start() {
  }

  @Override
  public void unSubscribe() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 490, new Class[0], void.class).isSupported) {
      return;
    }
    // After this the composite drops any subscription added to it, and mDataModel is null, so no
    // other method should be called on this presenter.
    mSubscription.unsubscribe();
    mDataModel.clearCheckedAttaches();
    mDataModel = null;
  }
}
