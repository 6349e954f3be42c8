/*
 * Wraps the permission module in an rx Observable that emits one Boolean and then completes. Each
 * subscription checks again: permissions already granted emit true at once. Otherwise the request
 * goes through the Activity found by unwrapping the context, and the module's callback decides the
 * value.
 */
package com.draderix.view.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import rx.Observable;
import rx.Subscriber;
import zallarix.com.permissionmodule.PermissionCallback;
import zallarix.com.permissionmodule.PermissionRequest;

/**
 * Runtime permissions as an Observable: request emits true once every permission is granted,
 * false when one is refused, after asking the user through the permission module where needed.
 */
public class PermissionChecker2 {

    private final Context context;

    /**
     * Instances come only from with(), which keeps the context for every later check.
     */
    private PermissionChecker2(Context context) {
        this.context = context;
    }

    public static PermissionChecker2 with(Context context) {
        return new PermissionChecker2(context);
    }

    public boolean hasPermission(String permission) {
        return PermissionRequest.isGranted(context, permission);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Runs on each subscription, not when request is called, so subscribing again
                // repeats the check and may ask the user again.
                if (PermissionRequest.allGranted(context, permissions)) {
                    emit(subscriber, true);
                    return;
                }
                Activity activity = findActivity(context);
                // With no Activity behind the context, the request is reported as refused without
                // asking.
                if (activity == null) {
                    emit(subscriber, false);
                    return;
                }
                new PermissionRequest(activity).requestPermissions(activity, permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        emit(subscriber, true);
                    }

                    @Override
                    public void onDenied() {
                        emit(subscriber, false);
                    }

                    @Override
                    public boolean onShowRationale(String[] deniedPermissions) {
                        // The module shows its own message; the request counts as refused.
                        emit(subscriber, false);
                        return false;
                    }
                });
            }
        });
    }

    private static void emit(Subscriber<? super Boolean> subscriber, boolean granted) {
        // Checking isUnsubscribed drops the answer for a subscriber that left while the request
        // was open. onCompleted follows onNext, so each delivered answer is exactly one value.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(granted);
            subscriber.onCompleted();
        }
    }

    private static Activity findActivity(Context context) {
        // Follows the getBaseContext chain, so a wrapper around an Activity still resolves to it.
        // A chain that ends in a context that is not a wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
