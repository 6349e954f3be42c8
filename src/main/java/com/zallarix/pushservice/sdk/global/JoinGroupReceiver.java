/*
 * Adds the group IDs from a join-groups broadcast to the registry. It reloads the connection's
 * group information only when addGroups returns true.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushLog;

public class JoinGroupReceiver extends BroadcastReceiver {

    private ZallarixPushService service;

    public JoinGroupReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] groupIds = intent.getStringArrayExtra("JOIN_GROUP_IDS");
        PushLog.info("New joinGroup request from Application received: " + groupIds.toString());
        if (service.registry.addGroups(groupIds)) {
            service.connection.reloadGroupInfo();
        }
    }
}
