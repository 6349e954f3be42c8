/*
 * Supplies the splash screen's data. It decides whether the installed version code is being opened
 * for the first time, fetches the launch ad and caches it in ClientState, loads the ad image
 * through Glide, and loads the current local user. saveAd and getCacheAd share the same seven
 * keys, so an ad saved on one launch can be read back later, and isIgnoreAd checks two of those
 * keys. initUser sets mUser inside RxUtils.execute, so isUserNull and setLoginUser see whatever
 * that task has stored so far.
 */
package com.draderix.view.module.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.draderix.view.api.PublicAPi;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.reglogin.LoginState;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import rx.Observable;
import rx.functions.Action0;
import unnamed.RxUtils;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.GlideUtils;

public class SplashDataHandler {
    private volatile User mUser;

    /**
     * The stored code defaults to 0, so a fresh install always counts as first open. For example,
     * stored 12 and installed 13 gives true and stores 13, and later calls return false until the
     * version code rises again.
     */
    public boolean checkFirstOpen() {
        int showGuideVersion = ClientState.get("show_guide_version_code",0,false);
        int versionCode = AppContext.getInstance().getAppPackageInfo().versionCode;
        boolean firstOpen = showGuideVersion < versionCode;
        if (firstOpen) {
            ClientState.put("show_guide_version_code", AppContext.getInstance().getAppPackageInfo().versionCode, false);
        }
        return firstOpen;
    }

    public Observable<LaunchAd> loadAdImageUrl(){
        // Sends the cached ad id, 0 if saveAd has never run.
        int id = ClientState.get("ad_id",0,false);
        return PublicAPi.build().getLaunchAd(id);
    }

    /**保存广告数据**/
    public void saveAd(LaunchAd ad){
        // These keys must match the ones read in getCacheAd and isIgnoreAd: durationTime goes
        // under ad_showTime and contentMode under ad_scaletype.
        ClientState.put("ad_id",ad.id,false);
        ClientState.put("ad_title",ad.title,false);
        ClientState.put("ad_image",ad.picUrl,false);
        ClientState.put("ad_link",ad.linkUrl,false);
        ClientState.put("ad_showTime",ad.durationTime,false);
        ClientState.put("ad_protocol",ad.protocol,false);
        ClientState.put("ad_scaletype",ad.contentMode,false);
    }
    /**是否忽略广告（无图片或展示时长无效）**/
    public boolean isIgnoreAd() {
        String picUrl=ClientState.get("ad_image",(String)null,false);
        int showTime=ClientState.get("ad_showTime",0,false);
        // True when no image URL is cached or the duration is zero or negative. For example, a
        // picUrl with ad_showTime 0 is still ignored.
        return TextUtils.isEmpty(picUrl) || showTime <= 0;
    }

    public LaunchAd getCacheAd(){
        LaunchAd ad=new LaunchAd();
        ad.id=ClientState.get("ad_id",0,false);
        ad.title=ClientState.get("ad_title",(String)null,false);
        ad.linkUrl=ClientState.get("ad_link",(String)null,false);
        ad.picUrl=ClientState.get("ad_image",(String)null,false);
        ad.durationTime=ClientState.get("ad_showTime",0,false);
        ad.protocol=ClientState.get("ad_protocol",(String)null,false);
        // contentMode is kept as an int and defaults to the ordinal of CENTER_CROP when none was
        // saved.
        ad.contentMode=ClientState.get("ad_scaletype",ImageView.ScaleType.CENTER_CROP.ordinal(),false);
        return ad;
    }


    /**加载广告图片**/
    public void loadAdImage(Context context, String url, final ImageLoadListener listener){
        // Relays Glide's outcome to the listener: onFailed on a failed load, otherwise
        // onSuccessful with the bitmap. The listener is dereferenced in both callbacks, so it must
        // be non-null.
        GlideUtils.loadThumbnail(context,url,true, DiskCacheStrategy.ALL,1f, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onFailed();
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onSuccessful(resource);
            }
        });
    }


    /**
     * 后台加载本地当前账号，若存在则读取lock锁屏信息并更新登录状态
     */
    public void initUser(){
        RxUtils.execute(new Action0() {
            @Override
            public void call() {
                User user = DaoManager.getInstance().findCurrentUser();
                if(user!=null) {
                    user.setLock_(DaoManager.getInstance().findLockByUserid(user.getUserid()));
                    user.setLoginState(LoginState.STATE_UN_LOGIN);
                }
                // mUser is assigned even when null, so isUserNull reports true when no local
                // current user exists.
                mUser = user;
            }
        });
    }




    /**本地账号是否为空**/
    public boolean isUserNull() {
        return mUser == null;
    }

    public void setLoginUser(){
        // Passes mUser as is, which may be null if initUser has not run or found no user.
        AppContext.getInstance().setCurrentUser(mUser);
    }



    public interface ImageLoadListener {
        void onSuccessful(Bitmap resource);

        void onFailed();
    }


}
