/*
 * Subclasses the Firebase messaging service, adding only one constant flag.
 */
package com.zallarix.pushservice.sdk.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private final boolean CAN_PRINT_SENSITIVE = false;

}
