/*
 * Subclasses the Firebase instance ID service and overrides none of its behaviour.
 */
package com.zallarix.pushservice.sdk.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
