/*
 * Progress callback for sending: setTotalSize stores the expected byte total, and onWriting does
 * nothing here.
 */
package com.draderix.view.utils.third;

import com.meituan.robust.ChangeQuickRedirect;

public class ProgressWritingListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected long totalSize = 0;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void onWriting(long wroteSize) {
    }
}
