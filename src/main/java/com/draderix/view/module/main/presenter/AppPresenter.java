/*
 * Drives a banner view. The constructor registers the presenter with the view and creates the
 * image model. start fetches the image list from the model and pushes it to showBanner. update
 * fetches again only when the model holds nothing, and bannerClick maps a banner position back to
 * the model's image name and link. Every load subscription goes into one CompositeSubscription, so
 * unSubscribe can cancel pending loads.
 */
package com.draderix.view.module.main.presenter;

import com.draderix.view.module.main.AppContract;
import com.draderix.view.module.main.model.ImageDataModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;
import unnamed.AppLogger;

public class AppPresenter implements AppContract.Presenter {
    /**
     * Robust hot-patch hook. In each method, when PatchProxy reports the call as supported, the
     * patched code has already run and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * unSubscribe calls clear() on this, which in RxJava 1 unsubscribes the held subscriptions but
     * leaves the composite usable. A later start or update can therefore add a new load.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private ImageDataModel model;
    private AppContract.View mView;

    public AppPresenter(AppContract.View view) {
        mView = view;
        mView.setPresenter(this);
        model = new ImageDataModel();
    }

    private void loadImages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3644, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSubscription.add(model.getImages()
                .subscribe(new SimpleSubscriber<List<String>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3649, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // A failure is only logged after the base handling, and the view is not
                        // told, so the banner stays as it was.
                        AppLogger.debug2("测试请求URL", "onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(List<String> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3650, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(list);
                        // The emitted list goes straight to the view and this presenter keeps no
                        // copy. bannerClick resolves positions through the model, so banner order
                        // has to match the model's image data.
                        mView.showBanner(list);
                    }
                }));
    }

    @Override
    public void bannerClick(int i) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 3646, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // i is a position in the model's image data. It is looked up twice, once for the name and
        // once for the link, so both come from the same entry only while the model does not change
        // between the two calls.
        mView.openImageLink(model.getImageData(i).getImageName(), model.getImageData(i).getGameSiteHref());
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3645, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadImages();
    }

    @Override
    public void unSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3648, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSubscription.clear();
    }

    @Override
    public void update() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3647, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Loads only when the model reports isNull or holds an empty list. With, say, 3 images
        // already loaded, update does nothing, so it cannot refresh existing banners.
        if (model.isNull() || model.getSize() == 0) {
            loadImages();
        }
    }
}
