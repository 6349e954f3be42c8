/*
 * Abstract Service that lets other apps post and cancel notifications through the support
 * library's INotificationSideChannel binder interface. Subclasses implement notify, cancel and
 * cancelAll. For each binder call, the inner stub checks that the calling uid owns the named
 * package, drops the caller's identity and calls the matching method on its service field. It then
 * restores the identity in a finally block.
 */
package com.zallarix.pushservice.sdk.appcompat;

import android.app.Notification;
import android.app.Service;
import android.os.Binder;
import android.os.RemoteException;
import android.support.v4.app.INotificationSideChannel;

public abstract class NotificationCompatSideChannelService extends Service {
    public abstract void cancelAll(String packageName);

    public abstract void cancel(String packageName, int id, String tag);

    public abstract void notify(String packageName, int id, String tag, Notification notification);

    // 校验调用方uid是否拥有该包名
    private void checkPackage(int uid, String packageName) {
        // A uid can map to several packages when they share a user id, so the name is searched in
        // the whole list.
        String[] packages = this.getPackageManager().getPackagesForUid(uid);

        for (String pkg : packages) {
            if (pkg.equals(packageName)) {
                return;
            }
        }

        // Thrown inside a binder call, this SecurityException is sent back to the calling process.
        throw new SecurityException("NotificationSideChannelService: Uid " + uid + " is not authorized for package " + packageName);
    }

    public class NotificationSideChannelStub extends android.support.v4.app.INotificationSideChannel.Stub {

        /**
         * Has to point at the owning service before any binder call arrives, since every method
         * dereferences it.
         */
        NotificationCompatSideChannelService service;

        @Override
        public void notify(String packageName, int id, String tag, Notification notification) throws RemoteException {
            // The uid check runs before clearCallingIdentity, because afterwards getCallingUid
            // would report this process instead of the caller.
            service.checkPackage(this.getCallingUid(), packageName);
            long identity = Binder.clearCallingIdentity();

            try {
                service.notify(packageName, id, tag, notification);
            } finally {
                // Restoring in finally puts the caller's identity back on this binder thread even
                // when the subclass method throws.
                Binder.restoreCallingIdentity(identity);
            }

        }

        @Override
        public void cancel(String packageName, int id, String tag) throws RemoteException {
            service.checkPackage(this.getCallingUid(), packageName);
            long identity = Binder.clearCallingIdentity();

            try {
                service.cancel( packageName, id, tag);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }

        }

        @Override
        public void cancelAll(String packageName) {
            service.checkPackage(this.getCallingUid(), packageName);
            long identity = Binder.clearCallingIdentity();

            try {
                service.cancelAll(packageName);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }

        }
    }
}
