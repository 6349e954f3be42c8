// Stand-in for Firebase's FirebaseMessagingService (not served here): a plain Service;
// fcm.MyFirebaseMessagingService extends it and adds nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
