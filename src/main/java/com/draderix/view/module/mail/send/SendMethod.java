package com.draderix.view.module.mail.send;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draderix.view.app.AppContext;

import java.io.File;

import unnamed.FileExtUtils;

/**
 * 写邮件界面共用的方法：引用原文的网页视图设置、拍照附件的意图
 */
public class SendMethod {

    /**
     * Sets up the web view that shows the quoted or forwarded mail under the typed content. With
     * showImages false the remote images of the quoted mail are not loaded.
     */
    public static void setWebView(WebView webView, boolean showImages) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(showImages);
        settings.setBlockNetworkImage(!showImages);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 拍照的意图。照片的保存路径放在 "photo_path" 里，调用方在拍照返回后从这个路径取照片。
     */
    public static Intent takePhotoIntent() {
        File dir = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(AppContext.getInstance().getFilesDir(), "photo");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileExtUtils.getUriForFile(AppContext.getInstance(), photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("photo_path", photo.getAbsolutePath());
        return intent;
    }
}
