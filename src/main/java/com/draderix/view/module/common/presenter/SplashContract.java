/*
 * Pairs the splash view with its presenter: the view shows the guide or an ad and opens the main
 * or login page; the presenter interface declares no methods.
 */
package com.draderix.view.module.common.presenter;

import android.graphics.Bitmap;

import com.draderix.view.base.BaseView;

public interface SplashContract {
    public interface SplashView extends BaseView<SplashPresenter> {
        /**
         * 显示引导页
         */
        void showGuide();

        void showAd(Bitmap bitmap, String title, String protocol, String link, int time, long startTime, int scaleType);

        void startToMainPage();

        void startToLoginPage();
    }

    public interface SplashPresenter {

    }
}
