/*
 * Orders file-storage beans for a listing: directories come before plain files, and entries of the
 * same kind are ordered by file name with a Collator for Locale.CHINA. Each compare first asks
 * PatchProxy.proxy and returns its Integer result when isSupported is set.
 */
package com.draderix.view.module.fileStorage.util;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ChineseComparator<T> implements Comparator<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once per comparator and reused for every comparison; a Collator orders names by the
     * locale's rules rather than by raw char codes.
     */
    private Collator chineseCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object o1, Object o2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 1652, new Class[]{Object.class, Object.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Both arguments are cast to FileStorageBean, so the type parameter does not limit what
        // may be passed.
        FileStorageBean fileStorageBean = (FileStorageBean) o1;
        if (fileStorageBean.getFile().isDirectory() && ((FileStorageBean) o2).getFile().isFile()) {
            return -1;
        }

        if (fileStorageBean.getFile().isFile() && ((FileStorageBean) o2).getFile().isDirectory()) {
            return 1;
        }

        // Reached when both are directories, both are files, or neither test matches;
        // Integer.compare against 0 reduces the collator value to -1, 0 or 1, e.g. 7 becomes 1.
        return Integer.compare(chineseCollator.compare(fileStorageBean.getFileName(), ((FileStorageBean) o2).getFileName()), 0);
    }
}
