// Stand-in for the Huawei push agent SDK's api.PushEventReceiver (not served here): the receiver
// the Zallarix HW receivers extend; all callbacks come from PushReceiver.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
