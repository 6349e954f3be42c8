/*
 * Removes the group IDs in a quit-groups broadcast from the registry. It reloads the connection's
 * group information only when removeGroups returns true.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuitGroupReceiver extends BroadcastReceiver {

    private final ZallarixPushService service;

    public QuitGroupReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] groupIds = intent.getStringArrayExtra("QUIT_GROUP_IDS");
        if (service.registry.removeGroups(groupIds)) {
            service.connection.reloadGroupInfo();
        }
    }
}
