package com.draderix.view.utils.third;

import com.meituan.robust.ChangeQuickRedirect;
import com.sun.mail.smtp.SMTPOutputStream;

/**
 * Ignores write progress. totalSize stays 0 until setTotalSize is called.
 */
public class ProgressWritingListener implements SMTPOutputStream.WritingListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected long totalSize = 0;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void onWriting(long wroteSize) {
    }
}
