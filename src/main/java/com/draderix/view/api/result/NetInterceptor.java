/*
 * OkHttp interceptor that puts the Authorization header on every request and, when listeners are
 * given, reports byte progress. Uploads are tracked by wrapping the request body in
 * UploadRequestBody, whose ProgressSink counts bytes as OkHttp writes them. Downloads are tracked
 * by wrapping the response body in DownloadProgressResponseBody, whose ForwardingSource counts
 * bytes as the caller reads them. If a listener is null, that side is left unwrapped.
 */
package com.draderix.view.api.result;

import com.draderix.view.api.Constant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * 网络拦截器
 */
public class NetInterceptor implements Interceptor {

    private DownloadProgressListener downloadListener;
    private UploadProgressListener uploadListener;

    public NetInterceptor(DownloadProgressListener downloadListener,
            UploadProgressListener uploadListener) {
        this.downloadListener = downloadListener;
        this.uploadListener = uploadListener;
    }

    /**
     * Without progress listeners: only the Authorization header is added.
     */
    public NetInterceptor(boolean isToken, boolean isLogin) {
        this(null, null);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // header replaces any Authorization value already on the request instead of adding a
        // second one.
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("Authorization", Constant.AUTHORIZATION);

        // Requests without a body, such as GET, are never wrapped, so they report no upload
        // progress.
        if (uploadListener != null && originalRequest.body() != null) {
            requestBuilder.method(originalRequest.method(),
                    new UploadRequestBody(originalRequest.body(), uploadListener));
        }

        Request request = requestBuilder.build();

        Response originalResponse = chain.proceed(request);

        // Download progress fires only while the body is consumed; a response that is never read
        // produces no callbacks.
        if (downloadListener != null) {
            return originalResponse.newBuilder()
                    .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
                    .build();
        }

        return originalResponse;
    }

    //进度回调接口
    public interface DownloadProgressListener {
        void onProgress(long totalBytesCount, long downloadedBytes, int progress, boolean done);
    }

    //进度回调接口
    public interface UploadProgressListener {
        void onProgress(long totalBytesCount, long uploadedBytes, int progress);
    }

    static class UploadRequestBody extends RequestBody {

        UploadProgressListener listener;
        private RequestBody delegate;
        private ProgressSink progressSink;

        public UploadRequestBody(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // A failure to get the length is swallowed and reported as -1, meaning unknown.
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
            // Each writeTo call creates a new ProgressSink, so the count restarts at zero if the
            // body is written again.
            this.progressSink = new ProgressSink(this, sink);
            BufferedSink bufferedSink = Okio.buffer(progressSink);

            delegate.writeTo(bufferedSink);
            // Flushing pushes the bytes still held in the Okio buffer through ProgressSink, so the
            // count reaches the full body length.
            bufferedSink.flush();
        }

        static final class ProgressSink extends ForwardingSink {

            private long bytesWritten = 0;

            final UploadRequestBody uploadRequestBody;

            public ProgressSink(UploadRequestBody uploadRequestBody, Sink delegate) {
                super(delegate);
                this.uploadRequestBody = uploadRequestBody;
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count rises only after the delegate write returns, so a write that throws is
                // not counted.
                super.write(source, byteCount);
                bytesWritten += byteCount;

                if (uploadRequestBody.listener != null) {
                    // The listener receives bytes written so far first and the body length second.
                    // For 512 of 2048 bytes the percentage is (int)(100.0f * 512 / 2048) = 25.
                    // contentLength is queried again on every write.
                    uploadRequestBody.listener.onProgress(bytesWritten, uploadRequestBody.contentLength(),
                            (int) (100.0f * bytesWritten / uploadRequestBody.contentLength()));
                }
            }
        }
    }

    //包装完成的ResponseBody
    static class DownloadProgressResponseBody extends ResponseBody {
        DownloadProgressListener progressListener;
        private ResponseBody responseBody;
        private BufferedSource bufferedSource;

        public DownloadProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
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
            // The wrapped source is built once and cached, so all callers share one stream and one
            // byte counter.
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
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                    if (progressListener != null) {
                        // done is true only on the read that reaches end of stream. With 2048
                        // bytes in total, after 1024 have been read the callback gets (1024, 2048,
                        // 50, false).
                        progressListener.onProgress(totalBytesRead, contentLength(),
                                (int) (100.0f * totalBytesRead / contentLength()), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }

    }
}
