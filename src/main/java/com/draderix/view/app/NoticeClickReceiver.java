/*
 * Turns a notification tap into its next step: taps that open something build one MainActivity
 * intent carrying an action and the PushNews, and read or delete taps become an app broadcast
 * carrying the mail id. Any other action name or notice type is ignored.
 */
package com.draderix.view.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.push.NotificationHelper;
import com.draderix.view.push.PushNews;

import unnamed.BroadcastUtils;

/**
 * 通知栏点击: opens the home screen with what the notification was about (notice_type 10000 mail
 * reminder, 10001 official notice, 10002 new mail), or passes a read/delete (10003/10004) of the
 * notified mail on to the mail list.
 */
public class NoticeClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.draderix.view.broadcast.ACTION_NOTICE_CLICKED".equals(intent.getAction())) {
            return;
        }
        // May be null; the branches that read its fields check first.
        PushNews newMail = (PushNews) intent.getSerializableExtra("newMail");
        Intent main = new Intent(context, MainActivity.class);
        // SINGLE_TOP lets a MainActivity already on top take the intent through onNewIntent;
        // NEW_TASK is needed because a receiver has no activity to start from.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A missing notice_type reads as 0 and falls to default, doing nothing.
        switch (intent.getIntExtra("notice_type", 0)) {
            case 10000://邮件提醒
                main.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_MAIL_ALARM_TIPS);
                main.putExtra("mailId", intent.getStringExtra("mailId"));
                context.startActivity(main);
                break;
            case 10001://官方通知
                main.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_AD_ARRIVE_TIPS);
                context.startActivity(main);
                break;
            case 10002://新邮件
                if (newMail != null) {
                    // Drops the account's entry from pendingNotices once its notification is
                    // tapped.
                    NotificationHelper.pendingNotices.remove(newMail.toAccount);
                    main.putExtra("account", newMail.toAccount);
                    // A MainActivity that starts anew reads the account as "userName" (bindData).
                    main.putExtra("userName", newMail.toAccount);
                }
                main.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_NEW_MAIL_ARRIVE);
                main.putExtra("newMail", newMail);
                context.startActivity(main);
                break;
            case 10003://标为已读
            case 10004://删除
                // notice_type 10003 maps to the read action and 10004 to the delete action.
                Intent broadcast = new Intent(intent.getIntExtra("notice_type", 0) == 10003
                        ? "com.draderix.view.broadcast.ACTION_NOTICE_CLICKED_READ"
                        : "com.draderix.view.broadcast.ACTION_NOTICE_CLICKED_DEL");
                if (newMail != null) {
                    NotificationHelper.pendingNotices.remove(newMail.toAccount);
                    broadcast.putExtra("value", newMail.mailId);
                }
                // Sent even without a PushNews, then with no value extra.
                BroadcastUtils.sendBroadcast(broadcast);
                break;
            default:
                break;
        }
    }
}
