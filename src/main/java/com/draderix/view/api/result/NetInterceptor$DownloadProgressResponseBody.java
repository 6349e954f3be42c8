package com.draderix.view.api.result;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

//包装完成的ResponseBody
class NetInterceptor$DownloadProgressResponseBody extends ResponseBody {
    NetInterceptor$DownloadProgressListener progressListener;
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public NetInterceptor$DownloadProgressResponseBody(ResponseBody responseBody, NetInterceptor$DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    //这里需要注意,source的源码有两个方法
    //source()只是得到一个Source对象
    //而source(Source in)才是包装ForwardingSource来构造进度
    @Override
    public BufferedSource source() {
        // Built once and reused; a new one on each call would wrap the stream again and restart
        // the byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // The -1 returned at end of stream is not added, so the total counts only bytes
                // actually read.
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // Called on every read, including the last one returning -1, where done is true.
                // Example: 512 bytes read of 2048 gives (int) (100.0f * 512 / 2048) = 25.
                if (progressListener != null) {
                    progressListener.onProgress(totalBytesRead, contentLength(),
                            (int) (100.0f * totalBytesRead / contentLength()), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

}
