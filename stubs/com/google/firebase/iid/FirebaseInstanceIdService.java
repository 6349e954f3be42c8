// Stand-in for Firebase's FirebaseInstanceIdService (not served here): a plain Service;
// fcm.MyFirebaseInstanceIDService extends it and adds nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
