/*
 * Runs the splash screen. On first install start() shows the guide; otherwise it records the start
 * time, loads the stored user, requests a launch ad carrying the last ad id and posts message 0
 * for 2 s later. A received ad is saved and its image loaded; if the request fails, the saved ad
 * is used instead. An image that arrives within 2 s on a visible activity is shown, and message 1
 * follows after its duration. The ad paths end in delayStartOtherPage, which keeps the 2 s minimum
 * and opens the login or main page once.
 */
package com.draderix.view.module.common.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zallarix.lib.log.LogUtil;
import com.draderix.view.preference.AppLockState;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.account.AccountStore;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SplashActivity;
import com.draderix.view.module.common.model.LaunchAd;
import com.draderix.view.utils.ImageLoadUtil;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

import java.lang.ref.WeakReference;

public class SplashImplPresenter implements SplashContract.SplashPresenter {

    /**
     * 默认延迟启动时长
     */
    private final int defaultDelayTime = 2 * 1000;

    /**
     * 首次开启应用
     */
    boolean isFirstOpen = false;
    /**
     * 启动时间
     */
    long startTime = 0;
    /**
     * 启动页View
     */
    final SplashContract.SplashView mSplashView;

    /**
     * Message 0 is the 2 s fallback posted by start(); message 1 marks an ad finished or a wait
     * ended; both end in delayStartOtherPage.
     */
    final Handler mHandler = new StartHandler(this);

    /**
     * 启动业务逻辑封装的handler
     */
    private static class StartHandler extends Handler {
        /**
         * The weak reference keeps delayed messages from holding the presenter, and with it the
         * view, after the screen is gone.
         */
        WeakReference<SplashImplPresenter> presenter;

        public StartHandler(SplashImplPresenter presenter) {
            super();
            this.presenter = new WeakReference<SplashImplPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashImplPresenter root = presenter.get();
            if (root != null) {
                // Message 0 is ignored while a usable ad exists, because the image callbacks or
                // message 1 then move on; with an image set and showTime 3, message 0 does
                // nothing.
                if (msg.what == 0 && (TextUtils.isEmpty(root.image) || root.showTime <= 0)) {
                    //如果需要第一步加载图片，那么在这一步就不触发，而是等图片加载出来后触发
                    root.delayStartOtherPage();
                } else if (msg.what == 1) {
                    root.delayStartOtherPage();
                }
            }
        }
    }

    /**
     * 在构造函数中验证了View的可用性
     *
     * @param splashView
     */
    public SplashImplPresenter(SplashContract.SplashView splashView) {
        if (splashView == null) {
            throw new NullPointerException("SplashContract.SplashView splashView参数不能为空");
        }
        mSplashView = splashView;
        // Registers itself on the view at construction, so the view holds this presenter.
        this.mSplashView.setPresenter(this);
    }

    /**
     * 用来关联用户信息，再跳转到主页
     */
    private User user;

    /**
     * 获取Ad的标识
     */
    int id;
    /**
     * These ad fields are filled either from the server reply or from saved values, and
     * loadAdImage reads them.
     */
    String title;
    String link;
    String image;
    int showTime;//持续时间
    String protocol;//应用的协议
    int contentMode;//广告大图展示模式

    /**
     * 获取用户信息，然后从后台接口加载闪屏广告
     */
    private void loadAd() {
        user = AccountStore.getInstance().getUser();
        if (user != null) {
            // Attaches the lock for the user's id and sets the login state before any page opens;
            // a null user later leads to the login page.
            user.setLock_(AccountStore.getInstance().getLock(user.getUserid()));
            user.setLoginState(10001);
        }
        loadAdImageUrl();
    }

    /**
     * 加载广告图片
     */
    final void loadAdImage() {
        if (TextUtils.isEmpty(image) || showTime <= 0) {
            delayStartOtherPage();
            return;
        }
        // mSplashView must be a SplashActivity or this cast throws; loadAdImageUrl relies on the
        // same cast.
        SplashActivity splashView = (SplashActivity) mSplashView;
        if (splashView == null || splashView.isFinishing() || !(splashView.isActivityVisible())) {//如果当前页面不合法，直接跳过
            delayStartOtherPage();
            return;
        }
        //开始加载图片，如果加载图片时间超过2秒，则下一步直接启动，不用特殊处理
        ImageLoadUtil.loadBitmap(splashView, image, true, DiskCacheStrategy.SOURCE, 1.0f, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // With the 2 s limit, an image ready 2300 ms after startTime is dropped and the
                // app moves on without showing it.
                if (System.currentTimeMillis() - startTime > defaultDelayTime) {
                    delayStartOtherPage();
                    return;
                }
                if (resource == null || resource.isRecycled()) {
                    delayStartOtherPage();
                    return;
                }
                LogUtil.info("", "lh-- " + resource.getWidth() + "  " + resource.getHeight());
                SplashImplPresenter.this.mSplashView.showAd(resource, title, protocol, link, showTime, startTime, contentMode);
                // showTime is in seconds: 3 becomes a 3000 ms delay before message 1.
                mHandler.sendEmptyMessageDelayed(1, showTime * 1000);//显示showTime秒后自动进入下一页
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                delayStartOtherPage();
            }
        });
    }

    /**
     * 从后台接口获取广告信息，失败时使用历史广告
     */
    private void loadAdImageUrl() {
        // Sends the last stored ad id, or 0 when none was saved.
        id = AppLockState.getInt("ad_id", 0, false);//上次广告id
        Http.build(true).getLaunchAd(id).a(((SplashActivity) mSplashView).bindToLifecycle()).b(new ProgressSubscriber<LaunchAd>() {
            @Override
            public void onError(Throwable throwable) {
                LogUtil.error("", "lh-- 获取广告失败，将显示一条历史广告");
                // The saved ad is restored and goes through the same image path; with nothing
                // saved, image is null and loading moves straight on.
                tryToLoadChechAd();
                loadAdImage();
            }

            @Override
            public void onNext(LaunchAd ad) {
                if (ad != null && ad.id > 0) {
                    id = ad.id;
                    title = ad.title;
                    link = ad.linkUrl;
                    image = ad.picUrl;
                    showTime = ad.durationTime;
                    protocol = ad.protocol;
                    contentMode = ad.contentMode;
                    // Saving before the image loads lets a later failed request fall back to this
                    // ad.
                    saveAd();
                    loadAdImage();
                } else {
                    delayStartOtherPage();
                }
            }
        });
    }

    /**
     * 存储广告信息
     */
    final void saveAd() {
        // These keys must match the ones read back in tryToLoadChechAd.
        AppLockState.putInt("ad_id", id, false);
        AppLockState.putString("ad_title", title, false);
        AppLockState.putString("ad_image", image, false);
        AppLockState.putString("ad_link", link, false);
        AppLockState.putInt("ad_showTime", showTime, false);
        AppLockState.putString("ad_protocol", protocol, false);
        AppLockState.putInt("ad_scaletype", contentMode, false);
    }

    /**
     * 尝试加载历史广告信息
     */
    final void tryToLoadChechAd() {
        id = AppLockState.getInt("ad_id", 0, false);
        title = AppLockState.getString("ad_title", null, false);
        link = AppLockState.getString("ad_link", null, false);
        image = AppLockState.getString("ad_image", null, false);
        showTime = AppLockState.getInt("ad_showTime", 0, false);
        protocol = AppLockState.getString("ad_protocol", null, false);
        // Scale mode defaults to the CENTER_CROP ordinal when none was saved.
        contentMode = AppLockState.getInt("ad_scaletype", ImageView.ScaleType.CENTER_CROP.ordinal(), false);
    }

    /**
     * Set once navigation happens; message 0, message 1 and the image callbacks can each call
     * delayStartOtherPage, and this keeps the next page from opening twice.
     */
    private boolean open = false;

    /**
     * 等待一定时间后再启动其它页面
     */
    public void delayStartOtherPage() {
        if (open) {
            return;
        }
        // Waits out the rest of the 2 s minimum. For example, a call 500 ms after start posts
        // message 1 to run after 1500 ms. When startTime is 0 (the guide path), t is negative and
        // no wait happens.
        long t = defaultDelayTime - (System.currentTimeMillis() - startTime);
        if (t > 0) {
            mHandler.sendEmptyMessageDelayed(1, t);
            return;
        }
        open = true;
        // Without a stored user the login page opens; otherwise the user becomes AppContext's
        // current user before the main page starts.
        if (null == user) {
            mSplashView.startToLoginPage();
        } else {
            AppContext.getInstance().setCurrentUser(user);
            mSplashView.startToMainPage();
        }
    }

    public void start() {
        // A missing flag counts as first install; clearing it right away means the guide shows
        // only on the first start.
        isFirstOpen = AppLockState.getBoolean("first_install", true, false);
        if (isFirstOpen) {
            AppLockState.putBoolean("first_install", false, false);
            mSplashView.showGuide();
        } else {
            startTime = System.currentTimeMillis();//只有在第一步为加载广告的情形下需要记录
            loadAd();
            // Fallback so the app moves on after 2 s even when no usable ad reply arrives.
            mHandler.sendEmptyMessageDelayed(0, defaultDelayTime);
        }
    }
}
