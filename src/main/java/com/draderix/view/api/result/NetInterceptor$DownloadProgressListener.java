package com.draderix.view.api.result;

//进度回调接口
public interface NetInterceptor$DownloadProgressListener {
    /**
     * progress is a percentage; done is true once the read hits end of stream.
     */
    void onProgress(long totalBytesCount, long downloadedBytes, int progress, boolean done);
}
