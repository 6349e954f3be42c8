/*
 * Fetches a marketing ad, sending the id of the last one shown, and opens ADActivity for it when
 * the reply has a positive id and a non-empty picture URL.
 */
package com.draderix.view.module.common;

import android.content.Intent;
import android.text.TextUtils;

import com.zallarix.lib.log.LogUtil;
import com.draderix.view.preference.AppLockState;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.model.MarketingModel;
import com.draderix.view.push.ADActivity;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

/**
 * 营销广告
 * 
 */
public class MarketingUtil {
	public static final String MARKETING_ID = "marketing_id";

	/**
	 * 获取营销广告并展示
	 */
	public static void getMarketint(){
		int id = AppLockState.getInt(MARKETING_ID, 0, false);//上次广告id
		Http.build(true).getMarketingAd(id).b(new ProgressSubscriber<MarketingModel>() {
			@Override
			public void onNext(MarketingModel ad) {
				if(ad != null  && !TextUtils.isEmpty(ad.picUrl) && ad.id > 0){
					// The id is stored before showing, so the next request carries it.
					AppLockState.putInt(MARKETING_ID, ad.id, false);
					Intent intent = ADActivity.createIntent(AppContext.getInstance(), ad);
					// Starting an activity from the application context rather than an activity
					// requires NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getInstance().startActivity(intent);
					LogUtil.info("MarketingUtil", "lh-- 营销广告返回 " + ad.picUrl);
				}
			}
		});
	}

}
