package com.draderix.view.api.result;

import com.draderix.view.api.Constant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器
 */
public class NetInterceptor implements Interceptor {

    private NetInterceptor$DownloadProgressListener downloadListener;
    private NetInterceptor$UploadProgressListener uploadListener;

    /**
     * Either listener may be null; a null one leaves that direction unwrapped.
     */
    public NetInterceptor(NetInterceptor$DownloadProgressListener downloadListener,
            NetInterceptor$UploadProgressListener uploadListener) {
        this.downloadListener = downloadListener;
        this.uploadListener = uploadListener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder()
                .b("Authorization", Constant.AUTHORIZATION);

        // The method and original body are kept; the wrapper only adds upload progress reporting.
        if (uploadListener != null) {
            requestBuilder.method(originalRequest.method(),
                    new NetInterceptor$UploadRequestBody(originalRequest.body(), uploadListener));
        }

        Request request = requestBuilder.build();

        Response originalResponse = chain.proceed(request);

        // Only the body is replaced; status and headers stay as received.
        if (downloadListener != null) {
            return originalResponse.newBuilder()
                    .body(new NetInterceptor$DownloadProgressResponseBody(originalResponse.body(), downloadListener))
                    .build();
        }

        return originalResponse;
    }
}
