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
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppLogger;
import unnamed.BroadcastUtils;

/**
 * 后台发送邮件。type 0 为快速回复，1 为写邮件、待发送邮件的发送。
 * 邮件经 BaseToSend 发出（is2980 帐号先上传附件再走 v3/mail/send，其他帐号走 SMTP），
 * 进度由 BaseToSend 广播，成功或失败再广播 ACTION_SEND_SUCCESS / ACTION_SEND_FAIL。
 */
public class SendMailService extends Service {
    private static final String TAG = "SendMailService";

    public static final String ACTION_SEND_SUCCESS = "com.draderix.view.broadcast.ACTION_SEND_SUCCESS";
    public static final String ACTION_SEND_FAIL = "com.draderix.view.broadcast.ACTION_SEND_FAIL";

    /**
     * The mails waiting to be handed to BaseToSend. NewMail is not put into the intent, so the
     * queue is what carries it from start to onStartCommand.
     */
    private static final ConcurrentLinkedQueue<SendTask> tasks = new ConcurrentLinkedQueue<>();

    /**
     * Mails handed to BaseToSend and not yet finished. The service stops itself when it reaches 0.
     */
    private int running;

    public static void start(Context context, int type, NewMail newMail, List<DownloadAttachFileModel> attachmentList, Mail mail) {
        if (newMail == null) {
            return;
        }
        tasks.add(new SendTask(type, newMail, attachmentList, mail));
        Intent intent = new Intent(context, SendMailService.class);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SendTask task;
        while ((task = tasks.poll()) != null) {
            send(task);
        }
        if (running == 0) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void send(final SendTask task) {
        running++;
        AppLogger.info("SendMailService", "send type " + task.type + " time " + task.newMail.getTime());
        List<DownloadAttachFileModel> attachments = task.attachmentList == null
                ? new ArrayList<DownloadAttachFileModel>() : new ArrayList<>(task.attachmentList);
        new BaseToSend() {
            @Override
            public void onSendFail() {
                Intent intent = new Intent(ACTION_SEND_FAIL);
                intent.putExtra("type", task.type);
                intent.putExtra("newMailTime", task.newMail.getTime());
                BroadcastUtils.sendBroadcast(intent);
                onTaskDone();
            }

            @Override
            public void onSendComplete() {
                Intent intent = new Intent(ACTION_SEND_SUCCESS);
                intent.putExtra("type", task.type);
                intent.putExtra("newMailTime", task.newMail.getTime());
                BroadcastUtils.sendBroadcast(intent);
                onTaskDone();
            }

            @Override
            public Mail getMail() {
                return task.mail;
            }
        }.send(task.newMail, attachments);
    }

    private void onTaskDone() {
        running--;
        if (running <= 0 && tasks.isEmpty()) {
            running = 0;
            stopSelf();
        }
    }

    private static class SendTask {
        final int type;
        final NewMail newMail;
        final List<DownloadAttachFileModel> attachmentList;
        final Mail mail;

        SendTask(int type, NewMail newMail, List<DownloadAttachFileModel> attachmentList, Mail mail) {
            this.type = type;
            this.newMail = newMail;
            this.attachmentList = attachmentList;
            this.mail = mail;
        }
    }
}
