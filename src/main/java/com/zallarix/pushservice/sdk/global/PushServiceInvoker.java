/*
 * Receives broadcasts meant to bring the push service up. A start signal only stores the replying
 * package in DeviceIdHelper.dyPackage. Any other action queues a PushServiceStarter on a single
 * background thread and then starts those services of this package whose meta-data sets
 * attach_component to true. The service names are read from the package manifest once and cached
 * in DeviceIdHelper.serviceNames.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.DeviceIdHelper;
import unnamed.PushLog;

public class PushServiceInvoker extends BroadcastReceiver {

    /**
     * One worker thread with an unbounded queue, so starter tasks run one at a time in arrival
     * order.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>());

    // Starts every service of this package whose meta-data sets "attach_component" to true
    private void startServices(Context context) {
        // The list is loaded on first use. loadServiceNames sets it to an empty list before the
        // lookup, so a failed lookup leaves it empty and the lookup is not tried again.
        if (DeviceIdHelper.serviceNames == null) {
            loadServiceNames(context);
        }

        // One try wraps the whole loop, so an exception for one service skips the services after
        // it.
        try {
            for (String serviceName : DeviceIdHelper.serviceNames) {
                ComponentName component = new ComponentName(context, serviceName);
                PackageManager pm = context.getPackageManager();
                ServiceInfo serviceInfo = pm.getServiceInfo(component, PackageManager.GET_META_DATA);
                if (serviceInfo.metaData != null
                        && serviceInfo.metaData.containsKey("attach_component")) {
                    boolean attach = serviceInfo.metaData.getBoolean("attach_component");
                    if (attach) {
                        Intent intent = new Intent();
                        intent.setComponent(component);
                        context.startService(intent);
                        PushLog.info("Start server " + serviceName);
                    }
                }
            }
        } catch (Exception e) {
            PushLog.error(e.getMessage());
        }
    }

    private void loadServiceNames(Context context) {
        DeviceIdHelper.serviceNames = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] services = info.services;
            if (services != null) {
                for (ServiceInfo serviceInfo : services) {
                    DeviceIdHelper.serviceNames.add(serviceInfo.name);
                }
            }
        } catch (Exception e) {
            PushLog.error(e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The log is initialised on every broadcast, before its first log call.
        PushLog.init(context);
        PushLog.info("PushServiceInvoker", "onReceive:" + intent.getAction());
        if ("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL".equals(intent.getAction())) {
            DeviceIdHelper.dyPackage = intent.getStringExtra("DY_PACKAGE");
        } else {
            executor.execute(new PushServiceStarter(context, intent));
            startServices(context);
        }
    }

}
