/*
 * Orders file-storage beans newest first by the long from getDateTimeStrap, after letting
 * PatchProxy.proxy supply the result when it reports isSupported.
 */
package com.draderix.view.module.fileStorage.util;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Comparator;

public class DateComparator<T> implements Comparator<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(T o1, T o2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 1653, new Class[]{Object.class, Object.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        long time2 = ((FileStorageBean) o2).getDateTimeStrap();
        long time1 = ((FileStorageBean) o1).getDateTimeStrap();
        // Descending order: with time1 = 200 and time2 = 100 this returns -1, so o1, the larger
        // value, sorts first; equal values give 0.
        if (time2 < time1) {
            return -1;
        } else {
            return time2 == time1 ? 0 : 1;
        }
    }
}
