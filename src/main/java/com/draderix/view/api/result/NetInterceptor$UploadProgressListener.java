package com.draderix.view.api.result;

//进度回调接口
public interface NetInterceptor$UploadProgressListener {
    /**
     * Called after each written chunk; progress is the percentage of the content length sent.
     */
    void onProgress(long totalBytesCount, long uploadedBytes, int progress);
}
