package com.draderix.view.utils.third;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * A copy of a built message that reports to a ProgressWritingListener how many bytes of it have
 * been written so far while the SMTP transport writes it out.
 */
public class ProgressMimeMessage extends MimeMessage {
    final ProgressWritingListener listener;

    public ProgressMimeMessage(MimeMessage source, ProgressWritingListener listener) throws MessagingException {
        super(source);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream os, String[] ignoreList) throws IOException, MessagingException {
        super.writeTo(listener == null ? os : new CountingOutputStream(os, listener), ignoreList);
    }

    /**
     * Passes every byte on and tells the listener the running total after each write.
     */
    static class CountingOutputStream extends FilterOutputStream {
        final ProgressWritingListener listener;
        long written = 0;

        CountingOutputStream(OutputStream out, ProgressWritingListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            written++;
            listener.onWriting(written);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            written += len;
            listener.onWriting(written);
        }
    }
}
