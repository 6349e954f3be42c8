/*
 * Drives the splash screen. On a first open, start() only asks the view to show a guide. Otherwise
 * it restores the user, arms a fallback timer and requests a launch ad. A fetched ad is saved and
 * its image loaded; if the request fails, the cached ad is used. The ad outcomes lead to
 * delayStartOtherPage, which holds the splash until 900 ms after startTime and then opens the
 * login or main page depending on whether a user exists. Every Rx subscription goes into one
 * CompositeSubscription, so unSubscribe() cancels pending timers and loads together.
 */
package com.draderix.view.module.common.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.draderix.view.module.common.SplashContract;
import com.draderix.view.module.common.model.LaunchAd;
import com.draderix.view.module.common.model.SplashDataHandler;

import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

public class SplashPresenter implements SplashContract.Presenter {

    private final SplashContract.SplashView mSplashView;
    private CompositeSubscription mSubscription;
    private SplashDataHandler mSplashDataHandler;
    /**
     * Minimum splash time in milliseconds from startTime; also the fallback timer's delay and the
     * cutoff after which a finished ad image is not shown.
     */
    private final int defaultDelayTime = 900;
    /**
     * Set by start(); every elapsed-time calculation assumes start() ran first, otherwise elapsed
     * time is huge and all delays clamp to 0.
     */
    private long startTime = 0 ;
    /**
     * Set once navigation is scheduled, so the private delayStartOtherPage runs its timer at most
     * once even when the ad and timer paths both reach it.
     */
    private boolean open = false;

    public SplashPresenter(SplashContract.SplashView splashView) {
        mSubscription = new CompositeSubscription();
        // Rejecting a null view before setPresenter keeps the view and presenter wired to each
        // other in both directions.
        if (splashView == null) {
            throw new NullPointerException("SplashContract.SplashView splashView参数不能为空");
        } else {
            this.mSplashView = splashView;
            this.mSplashView.setPresenter(this);
        }

        mSplashDataHandler = new SplashDataHandler();
    }

    @Override
    public void start() {
        startTime = System.currentTimeMillis();
        // On a first open no timer or ad request is started, so leaving the guide is up to the
        // view.
        if (mSplashDataHandler.checkFirstOpen()) {
            mSplashView.showGuide();
        } else {
            mSplashDataHandler.initUser();
            // The type 0 timer fires at 900 ms but navigates only when the ad is ignored, so a
            // still-loading ad keeps the splash up.
            setTimer(0, defaultDelayTime);
            loadAd();
        }
    }

    @Override
    public void unSubscribe() {
        mSubscription.unsubscribe();
    }

    /**
     * 获取闪屏广告接口
     */
    private void loadAd() {
        mSubscription.add(mSplashDataHandler.loadAdImageUrl()
                .subscribe(new SimpleSubscriber<LaunchAd>() {
                    @Override
                    public void onNext(LaunchAd launchAd) {
                        super.onNext(launchAd);
                        // Only an ad with a positive id is saved and shown; anything else goes
                        // straight to navigation.
                        if (launchAd != null && launchAd.id > 0) {
                            mSplashDataHandler.saveAd(launchAd);
                            loadAdImage(launchAd);
                        } else {
                            delayStartOtherPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //请求失败，显示上一次图片
                        AppLogger.error2("", "lh-- 获取广告失败，将显示一条历史广告");
                        // Falls back to the last saved ad, so an earlier successful saveAd still
                        // gives an image to show when the request fails.
                        loadAdImage(mSplashDataHandler.getCacheAd());
                    }
                }));
    }

    /**
     * 加载闪屏广告图片
     */
    private void loadAdImage(final LaunchAd ad) {
        // An ad needs a picture URL and a positive duration; otherwise navigation proceeds without
        // it.
        if (!TextUtils.isEmpty(ad.picUrl) && ad.durationTime > 0) {
            // If the view is already closed, this returns without scheduling navigation.
            if (mSplashView == null || mSplashView.isClosed()) {
                return;
            }
            mSplashDataHandler.loadAdImage(mSplashView.getViewContext(),ad.picUrl, new SplashDataHandler.ImageLoadListener() {
                @Override
                public void onSuccessful(Bitmap resource) {
                    final Bitmap bitmap = resource;
                    // An image that arrives after 900 ms is dropped rather than delaying the user.
                    // For example, if it loads at 1200 ms, navigation follows with its delay
                    // clamped to 0.
                    if (System.currentTimeMillis() - startTime > defaultDelayTime) {
                        delayStartOtherPage();
                    } else {
                        if ((resource == null || resource.isRecycled())) {
                            delayStartOtherPage();
                        } else {
                            //广告图片已经加载成功，进入闪屏页满1s后展示广告，其他情况按照上面处理
                            long delayTime = 1000 - (System.currentTimeMillis() - startTime);
                            // The ad appears no earlier than 1 s after start: an image ready at
                            // 300 ms waits 700 ms, and one ready at 1000 ms or later waits 0.
                            mSubscription.add(RxUtils.timer(delayTime < 0 ? 0 : delayTime).subscribe(new SimpleSubscriber<Long>() {
                                @Override
                                public void onCompleted() {
                                    mSplashView.showAd(bitmap, ad);
                                    // The type 1 timer ends the ad after durationTime seconds, for
                                    // example 3 seconds gives 3000 ms, then navigates.
                                    setTimer(1, ad.durationTime * 1000);
                                }
                            }));
                        }
                    }
                }

                @Override
                public void onFailed() {
                    delayStartOtherPage();
                }
            });
        } else {
            delayStartOtherPage();
        }
    }

    /**
     * Emits type after delayMillis milliseconds. Type 0 navigates only if the ad is ignored; type 1
     * always tries to navigate.
     */
    private void setTimer(int type, long delayMillis) {
        mSubscription.add(Observable.just(type).delay(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxUtils.applySchedulers()).subscribe(new SimpleSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer timerType) {
                        // Any type other than 0 or 1 is ignored, and type 0 is ignored when the ad
                        // is not ignored.
                        if (timerType == 0 && mSplashDataHandler.isIgnoreAd()) {
                            delayStartOtherPage();
                        } else if (timerType == 1) {
                            delayStartOtherPage();
                        }
                    }
                }));
    }


    @Override
    public void performAdAction(String schema, String adLink) {
        // If the schema's app is installed, navigation is scheduled with isTop false and the game
        // is opened; otherwise the view shows the ad link.
        if (mSplashView.isAppInstall(schema)) {
            delayStartOtherPage(false);
            mSplashView.openGame(schema);
        } else {
            mSplashView.showAdDetail(adLink);
        }
    }


    public void resume() {
        // Before 900 ms have passed resume does nothing; after that it opens the main page
        // directly, without checking the user or the open flag.
        if (System.currentTimeMillis() - startTime < defaultDelayTime) {
            return;
        } else {
            mSplashView.startToMainPage(false);
        }
    }

    private void delayStartOtherPage() {
        if (open) {
            return;
        } else {
            open = true;
        }
        // Remaining minimum time: 400 ms elapsed gives a 500 ms wait, and anything over 900 ms
        // clamps to 0.
        final long delayTime = defaultDelayTime - (System.currentTimeMillis() - startTime);
        mSubscription.add(RxUtils.timer(delayTime < 0 ? 0 : delayTime).subscribe(new SimpleSubscriber<Long>() {
            @Override
            public void onCompleted() {
                //如果用户没有登录直接进入登录界面，否则先进行登录，已经完成后在进入主界面
                if (mSplashDataHandler.isUserNull()) {
                    mSplashView.startToLoginPage();
                } else {
                    mSplashDataHandler.setLoginUser();
                    mSplashView.startToMainPage(true);
                }
            }
        }));
    }

    public void delayStartOtherPage(boolean isTop) {
        // Unlike the private overload, this skips the open check, so it always schedules
        // navigation and also blocks any later call to the private one.
        open = true;
        final long delayTime = defaultDelayTime - (System.currentTimeMillis() - startTime);
        mSubscription.add(RxUtils.timer(delayTime < 0 ? 0 : delayTime).subscribe(new SimpleSubscriber<Long>() {
            @Override
            public void onCompleted() {
                if (mSplashDataHandler.isUserNull()) {
                    mSplashView.startToLoginPage();
                } else {
                    mSplashDataHandler.setLoginUser();
                    mSplashView.startToMainPage(isTop);
                }
            }
        }));
    }
}
