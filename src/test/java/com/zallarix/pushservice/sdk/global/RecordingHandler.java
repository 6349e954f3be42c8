package com.zallarix.pushservice.sdk.global;

import android.content.Context;

import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The event handler the tests configure in place of the app's PushEventHandler2980 (not in the
 * build yet); it records what the SDK hands it and keeps the SDK's default tap handling.
 */
public class RecordingHandler extends PushEventHandler {

    static final List<BoundApplicationInfo> bound = Collections.synchronizedList(new ArrayList<BoundApplicationInfo>());
    static final List<PushMessage> custom = Collections.synchronizedList(new ArrayList<PushMessage>());

    static void clear() {
        bound.clear();
        custom.clear();
    }

    @Override
    public void onBindSuccessEvent(BoundApplicationInfo r, Context context) {
        bound.add(r);
    }

    @Override
    public void onReceiveCustomMessageEvent(PushMessage pushMessage, Context context) {
        custom.add(pushMessage);
    }
}
