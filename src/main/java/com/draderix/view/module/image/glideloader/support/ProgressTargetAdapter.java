/*
 * Gives empty bodies for the four download-progress callbacks of ProgressTarget, so a subclass
 * overrides only those it needs; both constructors hand the model and wrapped Glide target
 * straight to ProgressTarget.
 */
package com.draderix.view.module.image.glideloader.support;

import com.meituan.robust.ChangeQuickRedirect;

import com.bumptech.glide.request.target.Target;

/**
 * 适配器
 * 只需要回调下载进度的情况下，可继承此类
 */
public class ProgressTargetAdapter<T,Z> extends ProgressTarget<T,Z> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ProgressTargetAdapter(Target<Z> target){
        // Passes a null model to the two-argument constructor.
        this(null,target);
    }

    public ProgressTargetAdapter(T model, Target<Z> target) {
        super(model, target);
    }

    @Override
    public void onDownloading(long bytesRead, long expectedLength) {
      
    }

    @Override
    public void onDownloaded() {
       
    }

    @Override
    public void onDelivered(int status) {
       
    }

    @Override
    public void onStartDownload() {
       
    }
}
