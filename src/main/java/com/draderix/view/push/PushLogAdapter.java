/*
 * Adapts the push SDK's Logger2 interface to AppLogger. initLogger sets AppLogger up with the log,
 * cache and archive directories from StorageUtils2. Each log method forwards one level lower: SDK
 * warnings are written at info, errors at warn, info at debug and debug at trace.
 */
package com.draderix.view.push;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.AppLogger;
import unnamed.Logger2;
import unnamed.StorageUtils2;

public class PushLogAdapter implements Logger2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void initLogger(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5251, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        // The SDK calls this with a Context, and the three directories are handed over as absolute
        // paths resolved at this moment.
        AppLogger.init(context, StorageUtils2.getLogDir().getAbsolutePath(), StorageUtils2.getLogCacheDir().getAbsolutePath(), StorageUtils2.getLogArchiveDir().getAbsolutePath(), 2);
    }

    @Override
    public void logWarning(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 5252, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Warnings are written at info, one level below what the SDK reports.
        AppLogger.info2(tag, msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 5253, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        AppLogger.debug2(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 5254, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppLogger.warn2(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, 5255, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppLogger.trace2(tag, msg);
    }
}
