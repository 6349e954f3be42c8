package com.draderix.view.module.mail.send;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NewMail;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BroadcastUtils;

/**
 * 后台发送邮件。type 0 为快速回复，1 为写邮件、待发送邮件的发送。
 * 邮件经 BaseToSend 发出（is2980 帐号先上传附件再走 v3/mail/send，其他帐号走 SMTP），
 * 进度由 BaseToSend 广播，成功或失败再广播 ACTION_SEND_SUCCESS / ACTION_SEND_FAIL。
 * 发送本身是异步的；服务只在还有邮件没发完时运行，让写信界面关闭后发送照常进行。
 */
public class SendMailService extends Service {
    private static final String TAG = "SendMailService";

    public static final String ACTION_SEND_SUCCESS = "com.draderix.view.broadcast.ACTION_SEND_SUCCESS";
    public static final String ACTION_SEND_FAIL = "com.draderix.view.broadcast.ACTION_SEND_FAIL";

    /**
     * Mails handed to BaseToSend and not yet finished. The service stops when it reaches 0.
     */
    private static int running;

    public static void start(Context context, int type, NewMail newMail, List<DownloadAttachFileModel> attachmentList, Mail mail) {
        if (newMail == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        synchronized (SendMailService.class) {
            running++;
        }
        appContext.startService(new Intent(appContext, SendMailService.class));
        send(appContext, type, newMail, attachmentList, mail);
    }

    private static void send(final Context context, final int type, final NewMail newMail,
                             List<DownloadAttachFileModel> attachmentList, final Mail mail) {
        AppLogger.info(TAG, "send type " + type + " time " + newMail.getTime());
        List<DownloadAttachFileModel> attachments = attachmentList == null
                ? new ArrayList<DownloadAttachFileModel>() : new ArrayList<>(attachmentList);
        new BaseToSend() {
            @Override
            public void onSendFail() {
                Intent intent = new Intent(ACTION_SEND_FAIL);
                intent.putExtra("type", type);
                intent.putExtra("newMailTime", newMail.getTime());
                BroadcastUtils.sendBroadcast(intent);
                onTaskDone(context);
            }

            @Override
            public void onSendComplete() {
                Intent intent = new Intent(ACTION_SEND_SUCCESS);
                intent.putExtra("type", type);
                intent.putExtra("newMailTime", newMail.getTime());
                BroadcastUtils.sendBroadcast(intent);
                onTaskDone(context);
            }

            @Override
            public Mail getMail() {
                return mail;
            }
        }.send(newMail, attachments);
    }

    private static void onTaskDone(Context context) {
        boolean idle;
        synchronized (SendMailService.class) {
            running = Math.max(0, running - 1);
            idle = running == 0;
        }
        if (idle) {
            context.stopService(new Intent(context, SendMailService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (SendMailService.class) {
            if (running == 0) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }
}
