package com.draderix.view.api.result;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

final class NetInterceptor$UploadRequestBody$ProgressSink extends ForwardingSink {

    private long bytesWritten = 0;

    final NetInterceptor$UploadRequestBody uploadRequestBody;

    public NetInterceptor$UploadRequestBody$ProgressSink(NetInterceptor$UploadRequestBody uploadRequestBody, Sink delegate) {
        super(delegate);
        this.uploadRequestBody = uploadRequestBody;
    }

    /**
     * Bytes are counted only after the delegate write returns, so a failed write is not counted.
     * Example: 3000 of 12000 bytes reports 25.
     */
    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;

        if (uploadRequestBody.listener != null) {
            uploadRequestBody.listener.onProgress(bytesWritten, uploadRequestBody.contentLength(),
                    (int) (100.0f * bytesWritten / uploadRequestBody.contentLength()));
        }
    }
}
