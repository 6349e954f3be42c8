/*
 * BroadcastReceiver tied to one ZallarixPushService. On each broadcast, a background thread asks
 * PackageNameResolver.selectPackage which package should host the service. When that is not the
 * running service's own package, it calls stopForPackage with it.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PackageNameResolver;

/**
 * 监听新应用安装
 */

public class NewAppInstalledReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(NewAppInstalledReceiver.class);
    private ZallarixPushService service;

    public NewAppInstalledReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        logger.info("New app installation detected.");
        // The lookup runs on a new thread so onReceive returns at once instead of blocking the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pkg = PackageNameResolver.selectPackage(context, null);
                // 首先启动最早安装的应用
                if (!service.getPackageName().equals(pkg)) {
                    // The logged name comes from the intent's data, which need not be the package
                    // selectPackage returned.
                    logger.info("Found an app with earlier installation time. Will stop self and start service in " + intent.getData().getSchemeSpecificPart());
                    service.stopForPackage(pkg);
                }
            }
        }).start();
    }
}
