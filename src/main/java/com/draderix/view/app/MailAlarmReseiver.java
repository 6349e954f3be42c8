/*
 * Handles the mail alarm broadcast: when the action matches, it reads the mail id and account
 * extras and raises a notification for that mail through MailAlarmHandle.
 */
package com.draderix.view.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.mail.MailAlarmHandle;

public class MailAlarmReseiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.draderix.view.broadcast.ACTION_ALARM".equals(intent.getAction())){
			long time = intent.getLongExtra("time", 0);
			String orderID = intent.getStringExtra("mailId");
			String account = intent.getStringExtra("account");
			// Notifies only when both extras are non-empty and MainActivity is not alive;
			// otherwise the alarm is dropped.
			if(!TextUtils.isEmpty(orderID) && !TextUtils.isEmpty(account)
					&& !AppContext.getInstance().isActivityAlive(MainActivity.class.getName())){
				MailAlarmHandle.doNotify(orderID);
			}
		}
	}

}
