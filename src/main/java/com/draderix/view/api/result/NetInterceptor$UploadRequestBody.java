package com.draderix.view.api.result;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

class NetInterceptor$UploadRequestBody extends RequestBody {

    NetInterceptor$UploadProgressListener listener;
    private RequestBody delegate;
    private NetInterceptor$UploadRequestBody$ProgressSink progressSink;

    public NetInterceptor$UploadRequestBody(RequestBody delegate, NetInterceptor$UploadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * An IOException from the delegate is printed and -1 returned, which means the length is
     * unknown.
     */
    @Override
    public long contentLength() throws IOException {
        long contentLength = -1;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new progress sink for each write, so writing the body again counts from zero.
        this.progressSink = new NetInterceptor$UploadRequestBody$ProgressSink(this, sink);
        BufferedSink bufferedSink = Okio.buffer(progressSink);

        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the progress sink; without it the end of
        // the body may not reach the real sink and progress stops short.
        bufferedSink.flush();
    }
}
