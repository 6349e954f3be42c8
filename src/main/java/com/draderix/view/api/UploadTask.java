/*
 * Builds multipart form uploads. The constructor that takes a listener forwards upload progress
 * through NetInterceptor.UploadProgressListener, while the other uses provideTokenRetrofit.
 * uploadAttachments and uploadSingleFile send token, type "0", guid and file parts to the same
 * endpoint and map the reply to its success flag; uploadNoteImages sends one image and returns the
 * reply's message map.
 */
package com.draderix.view.api;

import com.draderix.view.api.result.NetInterceptor;
import com.draderix.view.api.result.BaseResult;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.app.AppHelper;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;
import unnamed.StringMap;

/**
 * 上传文件模块
 */

public class UploadTask {
    private IRequest request;
    private UploadListener listener;

    private UploadTask(UploadListener listener) {
        this.listener = listener;
        request = HttpModule.provideRetrofit(new NetInterceptor.UploadProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, int percent) {
                // Progress is forwarded only when a listener was given.
                if (listener != null) listener.onProgress(bytesRead, contentLength, percent);
            }
        }).create(IRequest.class);
    }

    private UploadTask() {
        request = HttpModule.provideTokenRetrofit().create(IRequest.class);
    }

    public static UploadTask build(UploadListener listener) {
        return new UploadTask(listener);
    }

    public static UploadTask build() {
        return new UploadTask();
    }

    //上传文件
    public Observable<Boolean> uploadAttachments(String token, String guid, List<String> types, List<String> fileLists) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("type", "0");
        builder.addFormDataPart("guid", guid);

        // Paths are read from types and file names from fileLists at the same index, so fileLists
        // must be at least as long as types; empty paths and missing or zero-length files are
        // skipped, so the form may carry no file.
        for (int i = 0; i < types.size(); i++) {
            String path = types.get(i);
            if (path == null || path.isEmpty()) continue;
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) continue;
            builder.addPart(MultipartBody.Part.createFormData("file", fileLists.get(i), RequestBody.create(MediaType.parse("multipart/form-data"), file)));
        }
        return request.uploadAttachments(builder.build()).map(new Func1<BaseResult, Boolean>() {
            @Override
            public Boolean call(BaseResult baseResult) {
                return baseResult.success;
            }
        }).compose(Http.handleResult());
    }

    /**
     * 上传笔记中的图片
     */
    public Observable<StringMap<String, String>> uploadNoteImages(String noteImage) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("token", AppHelper.getCurrentUser().getToken());
        // The input is "name;path", e.g. "img01;/sdcard/a.jpg" uploads as "img01.jpg"; without a
        // semicolon split[1] throws.
        String[] split = noteImage.split(";");
        String path = split[1];
        File file = new File(path);
        // If the file is missing or empty, the form is sent with only the token.
        if (file.exists() && file.length() > 0) {
            // The file name needs a dot, since substring(-1) would throw.
            int i = file.getName().lastIndexOf('.');
            builder.addPart(MultipartBody.Part.createFormData("file", split[0] + file.getName().substring(i), RequestBody.create(MediaType.parse("multipart/form-data"), file)));
        }
        return request.uploadNoteImages(builder.build()).map(new Func1<HttpResult<StringMap<String, String>>, StringMap<String, String>>() {
            @Override
            public StringMap<String, String> call(HttpResult<StringMap<String, String>> httpResult) {
                return httpResult.message;
            }
        }).compose(Http.handleResult());
    }

    /**
     * 上传单个文件
     *
     * @param token token
     * @param guid  guid
     * @param path  文件路径
     * @return 上传结果
     */
    public Observable<Boolean> uploadSingleFile(String token, String guid, String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("type", "0");
        builder.addFormDataPart("guid", guid);

        // An empty path returns an empty stream and no request is made.
        if (path == null || path.isEmpty())
            return Observable.empty();
        File file = new File(path);
        // A missing or empty file still sends the form without a file part.
        if (file.exists() && file.length() > 0) {
            builder.addPart(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)));
        }
        return request.uploadAttachments(builder.build()).map(new Func1<BaseResult, Boolean>() {
            @Override
            public Boolean call(BaseResult baseResult) {
                return baseResult.success;
            }
        }).compose(Http.handleResult());
    }

    /**
     * 上传附件进度的监听
     */
    public interface UploadListener {
        /**
         * Receives bytes sent, total length and percent, in that order.
         */
        void onProgress(long progress, long total, int status);
    }
}
