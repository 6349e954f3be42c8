package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;

import unnamed.lk;
import unnamed.ln;

/**
 * 监听新应用安装
 */

public class NewAppInstalledReceiver extends BroadcastReceiver {
    private static final Logger logger = lk.a(NewAppInstalledReceiver.class);
    private ZallarixPushService service;

    public NewAppInstalledReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        logger.info("New app installation detected.");
        // The check runs on a new thread so onReceive can return at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pkg = ln.a(context, null);
                // 首先启动最早安装的应用
                if (!service.getPackageName().equals(pkg)) {
                    logger.info("Found an app with earlier installation time. Will stop self and start service in " + intent.getData().getSchemeSpecificPart());
                    service.a(pkg);
                }
            }
        }).start();
    }
}
