/*
 * Lets apps that embed this SDK find another app hosting the push service, through a two-step
 * broadcast handshake. A hosting app calls installServer, so its ServerReceiver answers each
 * connect signal with a start signal that is addressed to the requester and carries the host's
 * package name. A requesting app calls installClient and then sendConnectSignal, and its
 * ClientReceiver records each package that replies; getPreferredPackage picks from that record.
 * Both receivers are registered on the application context behind the service permission, and
 * uninstall removes whichever are present.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastHelper;
import unnamed.PushLog;

public class PackageSniffer {

    /**
     * Packages that answered the connect signal, in arrival order and without duplicates. Access
     * is synchronized on this object.
     */
    private List<String> packages;
    private BroadcastReceiver clientReceiver = null;
    private BroadcastReceiver serverReceiver = null;

    public PackageSniffer() {
        packages = new ArrayList<>();
    }

    public void installServer(Context context) {

        // A second call returns here and keeps the first receiver. The field is assigned before
        // registration, so even if registration throws, later calls also return here.
        if (serverReceiver != null) {
            return;
        }
        serverReceiver = new ServerReceiver();

        try {
            context = context.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zallarix.pushservice.sdk.action.SERVICE_CONNECT_SIGNAL");
            // From API 33 the exported flag is passed explicitly, which lets broadcasts from other
            // apps holding PushConfig.servicePermission reach the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(serverReceiver, filter, PushConfig.servicePermission, null, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(serverReceiver, filter, PushConfig.servicePermission, null);
            }
            PushLog.info("PackageSniffer, installServer on " + context.getPackageName());
        } catch (Exception e) {
            PushLog.warning("PackageSniffer, installServer, error: " + e);
        }
    }

    public void sendConnectSignal(Context context) {
        Intent startPush = new Intent();
        startPush.setAction("com.zallarix.pushservice.sdk.action.SERVICE_CONNECT_SIGNAL");
        startPush.putExtra("START_APPLICATION_PACKAGE_NAME", context.getPackageName());
        BroadcastHelper.send(context, startPush);
    }

    public void uninstall(Context context) {
        context = context.getApplicationContext();
        // Each receiver is unregistered in its own try, so a failure on one still lets the other
        // be removed. A field is cleared only when its unregister call succeeds.
        if (clientReceiver != null) {
            try {
                context.unregisterReceiver(clientReceiver);
                clientReceiver = null;
            } catch (Exception e) {
                PushLog.warning("PackageSniffer, uninstallClient, error: " + e);
            }
        }
        if (serverReceiver != null) {
            try {
                context.unregisterReceiver(serverReceiver);
                serverReceiver = null;
            } catch (Exception e) {
                PushLog.warning("PackageSniffer, uninstallServer, error: " + e);
            }
        }
    }

    public void installClient(Context context) {

        if (clientReceiver != null) {
            return;
        }
        clientReceiver = new ClientReceiver();

        try {
            context = context.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(clientReceiver, filter, PushConfig.servicePermission, null, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(clientReceiver, filter, PushConfig.servicePermission, null);
            }
            PushLog.info("PackageSniffer, installClient on " + context.getPackageName());
        } catch (Exception e) {
            PushLog.warning("PackageSniffer, installClient, error: " + e);
        }
    }

    /**
     * Returns null until some package has answered. After that it prefers com.zallarix.androidpush
     * if that package replied, and otherwise returns the first reply; for example, replies from
     * app.a and then com.zallarix.androidpush yield com.zallarix.androidpush.
     */
    public synchronized String getPreferredPackage() {
        if (packages.isEmpty()) {
            return null;
        }
        if (packages.contains("com.zallarix.androidpush")) {
            return "com.zallarix.androidpush";
        }

        return packages.get(0);
    }

    private synchronized void addPackage(String packageName) {
        PushLog.info("PackageSniffer, find, pkgName: " + packageName);
        // The log line comes before this check, so a reply without DY_PACKAGE is still logged
        // before it is dropped.
        if (packageName == null) {
            return;
        }
        if (packages.contains(packageName)) {
            return;
        }
        this.packages.add(packageName);
    }

    private class ClientReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL".equals(intent.getAction())) {
                    String dyPackage = intent.getStringExtra("DY_PACKAGE");
                    addPackage(dyPackage);
                }
            } catch (Exception e) {
                PushLog.warning("PackageSniffer, client, error: " + e);
            }
        }
    }

    /**
     * Static because it needs no sniffer state; it only replies with its own package name.
     */
    private static class ServerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.zallarix.pushservice.sdk.action.SERVICE_CONNECT_SIGNAL".equals(intent.getAction())) {
                    String startPackageName = intent.getStringExtra("START_APPLICATION_PACKAGE_NAME");
                    Intent startPush = new Intent();
                    startPush.setAction("com.zallarix.pushservice.sdk.action.SERVICE_START_SIGNAL");
                    // The reply goes only to the package named in the connect signal.
                    startPush.setPackage(startPackageName);
                    startPush.putExtra("DY_PACKAGE", context.getPackageName());
                    BroadcastHelper.send(context, startPush);
                    PushLog.info("PackageSniffer, server, " + context.getPackageName() + " (" + context.hashCode() + ")  response to " + startPackageName);
                }
            } catch (Exception e) {
                PushLog.warning("PackageSniffer, server, error: " + e);
            }
        }
    }

}
