/*
 * Shows a URL passed through startToMe in a WebView inside a title-bar screen. Both the title-bar
 * button and the back key walk back through the page history before the screen closes with
 * RESULT_OK.
 */
package com.draderix.view.module.reglogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draderix.view.R;
import unnamed.TitleBarActivity2;

/**
 * 广告详情
 * Opened by the splash screen when the user taps its launch ad: shows the ad's page in a WebView.
 * Leaving the page returns RESULT_OK, which lets the splash screen go on to the next page.
 */
public class AdDetailActivity extends TitleBarActivity2 {

    private static final String EXTRA_URL = "url";

    private WebView webview;

    /**
     * Started for a result, so the caller learns, under requestCode, when the user leaves the
     * page.
     */
    public static void startToMe(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, AdDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
    }

    @Override
    protected void findView() {
        super.findView();
        webview = findViewById(R.id.ad_detail_webview);
    }

    @Override
    protected void bindData() {
        super.bindData();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView, which gives back() a
        // history to walk.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void initTitle() {
        setLeftImage(R.drawable.f_houtui);
    }

    @Override
    public void onClick(View v) {
        // R.id.rt is handled the same way as the back key.
        if (v.getId() == R.id.rt) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // For example, after following two links, the first two presses return to the earlier
        // pages. Only the third sets RESULT_OK and finishes.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
