/*
 * Declares the splash screen contract. The presenter acts on an ad's type and data. The view,
 * through its Context, opens the main or login page, shows a launch ad bitmap, the guide, a game
 * or ad details, and reports whether a package is installed or the view is closed.
 */
package com.draderix.view.module.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderix.view.module.common.model.LaunchAd;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface SplashContract {
    interface Presenter extends  BasePresenter{
        void performAdAction(String type, String data);
    }

    interface SplashView extends BaseView<Presenter>{
        Context getViewContext();
        void startToMainPage(boolean animate);
        void startToLoginPage();
        void showAd(Bitmap bitmap, LaunchAd ad);
        void openGame(String gameId);
        void showAdDetail(String url);
        void showGuide();
        boolean isAppInstall(String packageName);
        boolean isClosed();
    }
}
