/*
 * Calls the public app endpoints through a lazily created shared instance: the launch ad, the
 * marketing ad and the update check. getMarketingAd subscribes itself, sends the id of the last
 * marketing ad shown, and when the reply has a picture URL and a positive id it saves that id and
 * opens ADActivity. checkAppUpdate keeps only replies that pass a version check before
 * handleResult.
 */
package com.draderix.view.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.model.LaunchAd;
import com.draderix.view.module.common.model.MarketingModel;
import com.draderix.view.push.ADActivity;

import rx.Observable;
import rx.functions.Func1;
import unnamed.AppLogger;
import unnamed.ClientState;
import unnamed.SimpleSubscriber;

public class PublicAPi {

    private static PublicAPi API;
    private IRequest request;

    private PublicAPi() {
        request = HttpModule.provideRetrofit(true).create(IRequest.class);
    }

    public static PublicAPi build() {
        if (API == null) API = new PublicAPi();
        return API;
    }

    public Observable<LaunchAd> getLaunchAd(int type) {
        return request.getLaunchAd("android", "com.draderix.view", type, "YOUR_APP_KEY", 1).compose(Http.getMessage()).compose(Http.handleResult(false));
    }


    /**
     * 获取营销广告
     */
    public void getMarketingAd() {
        // Id saved after the last ad was shown, or 0 before any.
        int markeingId = ClientState.getInt("marketing_id", 0, false);
        Log.d("获取营销广告", "getMarketingAd  id: " + markeingId);

        Log.d("获取营销广告", "getMarketingAd: " + HttpModule.provideRetrofit(true).baseUrl().toString());
        HttpModule.provideRetrofit().baseUrl().toString();
        request.getMarketingAd("android", "com.draderix.view",
                markeingId, "YOUR_APP_KEY")
                .map(new Func1<HttpResult<MarketingModel>, MarketingModel>() {
                    @Override
                    public MarketingModel call(HttpResult<MarketingModel> httpResult) {
                        Log.d("获取营销广告", "code: " + httpResult.code);
                        Log.d("获取营销广告", "success: " + httpResult.success);
                        // Only the message payload is passed on; code and success are just logged.
                        return httpResult.message;
                    }
                })
                .compose(Http.handleResult(false))
                .subscribe(new SimpleSubscriber<MarketingModel>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("获取营销广告", "error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(MarketingModel marketingModel) {
                        if (marketingModel == null) return;
                        Log.d("获取营销广告", "成功: " + marketingModel.id);
                        Log.d("获取营销广告", "成功: " + marketingModel.toString());

                        if (marketingModel != null && !TextUtils.isEmpty(marketingModel.picUrl) && marketingModel.id>0) {
                            Log.d("获取营销广告", "成功: ");
                            // The id is saved before showing, so the next request sends this id.
                            ClientState.putInt("marketing_id", marketingModel.id, false);
                            Intent intent = ADActivity.createIntent(AppContext.getInstance(), marketingModel);
                            // Starting an activity from the application context rather than an
                            // activity requires a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getInstance().startActivity(intent);

                            AppLogger.d("getMarketingAd", "lh-- 营销广告返回 " +marketingModel.picUrl);
                        }
                    }
                });

    }

    public Observable<UpdateInfo> checkAppUpdate() {
        return request.checkAppUpdate("android", "com.draderix.view", AppContext.getInstance().getPackageInfo().versionName).compose(Http.getMessage()).filter(updateInfo -> {
            // Since && binds before ||, a reply is dropped when it or its version is null, or when
            // the version lacks three dot parts and the url does not end in ".apk"; "1.2.3" passes
            // with any url, "1.2" passes only with an ".apk" url.
            if (updateInfo == null || updateInfo.appver == null || updateInfo.appver.split("\\.").length != 3 && !updateInfo.url.endsWith(".apk"))
                return false;
            return true;
        }).compose(Http.handleResult(false));
    }

    /**
     * Checks a given version and returns the message without the filter or handleResult.
     */
    public Observable<UpdateInfo> checkAppUpdate(String version) {
        return request.checkAppUpdate("android", "com.draderix.view", version).compose(Http.getMessage());
    }
}
