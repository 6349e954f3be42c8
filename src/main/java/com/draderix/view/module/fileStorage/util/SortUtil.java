/*
 * Sorts file-storage bean lists by name or by date using one comparator of each kind held for the
 * life of the instance; a PatchProxy result replaces the sort when it is supported.
 */
package com.draderix.view.module.fileStorage.util;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.List;

public class SortUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_NAME = 0;

    private ChineseComparator<FileStorageBean> mChineseComparator = new ChineseComparator<>();
    private DateComparator<FileStorageBean> mDateComparator = new DateComparator<>();

    public List<FileStorageBean> sortFile(int sortFlag, List<FileStorageBean> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(sortFlag), list}, this, changeQuickRedirect, false, 1732, new Class[]{Integer.TYPE, List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Only SORT_BY_NAME (0) picks name order; any other flag, such as SORT_BY_DATE (1) or 5,
        // sorts newest first.
        if (sortFlag == SORT_BY_NAME) {
            Collections.sort(list, this.mChineseComparator);
        } else {
            Collections.sort(list, this.mDateComparator);
        }
        // Collections.sort works in place, so the returned list is the same object the caller
        // passed, now reordered.
        return list;
    }
}
