/*
 * Renders one note: title, star, creation time and category go to text views filled by the binding
 * class, and the body is turned into HTML and shown in a WebView that the enclosing
 * ScrollableLayout scrolls. A note can arrive before the view exists through setNotebook, drawn
 * later by bindData, or afterwards through showNote. The page's http and https resource requests
 * are answered from a Glide cache file or a Glide download, with a token header added only for the
 * app's own server. clearWebView blanks and rewinds the page, and onDestroyView tears the WebView
 * down.
 */
package com.draderix.view.module.notebook.activity;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.view.scollwebview.ScrollableLayout;
import com.draderix.view.view.scollwebview.ScrollableHelper.ScrollableViewProvider;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import unnamed.FileExtUtils;
import unnamed.GlideUtils;
import unnamed.AppLogger;
import unnamed.DateFormatter;
import com.draderix.view.base.BaseFragment2980;

public class NoteDetailFragment extends BaseFragment2980 implements ScrollableViewProvider {
    private ScrollableLayout scrollableLayout;
    private WebView contentWebView;

    private static final String TAG = "NoteDetailFragment";
    AppCompatImageView mIvStar;
    AppCompatTextView mTvTitle;
    AppCompatTextView mTvTime;
    AppCompatTextView mTvClassification;
    /**
     * Note kept by setNotebook until bindData renders it.
     */
    private Notebook notebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f0, container, false);
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        scrollableLayout = view.findViewById(R.id.a0e);
        // The layout scrolls together with whatever getScrollableView returns, here the web view.
        scrollableLayout.getHelper().setScrollableViewProvider(this);
        contentWebView = view.findViewById(R.id.acb);
        contentWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        contentWebView.setFocusable(false);
        contentWebView.setInitialScale(1);
        //设置垂直滚动条是否显示,设为true,表示显示
        contentWebView.setVerticalScrollBarEnabled(true);
        //设置水平滚动条是否显示
        contentWebView.setHorizontalScrollBarEnabled(true);
        //设置webview是否支持Javascript
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是滚否支持多点触控的
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        //是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Cached resources are used whenever present, even if stale; only misses go to the
        // network. The app cache is capped at 1024 * 1024 * 10 = 10,485,760 bytes.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);

        // Default zoom follows screen density: 120 and 160 dpi get CLOSE, 240 dpi gets FAR, and
        // any other density, such as 320, keeps MEDIUM.
        final int screenDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
        contentWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void bindData() {
        super.bindData();
        showNote(notebook);
    }

    @Override
    public View getScrollableView() {
        return contentWebView;
    }

    /**
     * Opens the file through the content resolver and wraps the stream with a MIME type taken from
     * name and UTF-8 encoding. Returns null when the fragment has no activity or opening fails, so
     * the caller falls back to normal loading.
     */
    private WebResourceResponse getWebResourceResponse(File file, String name) {
        if (getActivity() == null) return null;
        WebResourceResponse response = null;
        try {
            ContentResolver cr = getActivity().getContentResolver();
            InputStream is = cr.openInputStream(Uri.fromFile(file));
            response = new WebResourceResponse(FileExtUtils.getMimeType(name), "UTF-8", is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * True only when scheme and host both match the base URL, ignoring case; port and path are not
     * compared. An https base matches an https request to the same host in other letter case, but
     * not an http one. A null base or url gives false.
     */
    private static boolean isAppServerUrl(String url) {
        String base = AppContext.getInstance().baseUrl;
        if (base == null || url == null) return false;
        Uri baseUri = Uri.parse(base);
        Uri target = Uri.parse(url);
        String baseHost = baseUri.getHost();
        String baseScheme = baseUri.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
                && baseScheme != null && baseScheme.equalsIgnoreCase(target.getScheme());
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                File file = GlideUtils.getCachedFile(NoteDetailFragment.this, url);
                if (file != null && file.exists() && file.length() > 0) {
                    AppLogger.d(TAG, "file exists");
                    String name = FileExtUtils.fileNameFromUrl(url);
                    response = getWebResourceResponse(file, name);
                } else {
                    LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
                    if (isAppServerUrl(url)) {
                        headersBuilder.addHeader("token", AppHelper.getCurrentUser().getToken());
                    }
                    LazyHeaders headers = headersBuilder.build();
                    GlideUrl request = new GlideUrl(url, headers);
                    File cacheFile = GlideUtils.downloadToFileFromFragment(NoteDetailFragment.this, request);
                    if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                        AppLogger.d(TAG, "file download : " + cacheFile.getAbsolutePath());
                        String name = FileExtUtils.fileNameFromUrl(url);
                        response = getWebResourceResponse(cacheFile, name);
                    }
                }
            }
            return response == null ? super.shouldInterceptRequest(view, url) : response;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentWebView != null) {
            // The page is emptied and history cleared before the view is taken out of its parent
            // and destroyed; the field is then nulled so clearWebView skips it.
            contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentWebView.clearHistory();
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
            contentWebView.removeAllViews();
            contentWebView.destroy();
            contentWebView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stores the note only; nothing is drawn until bindData runs.
     */
    public void setNotebook(Notebook note) {
        this.notebook = note;
    }

    /**
     * Needs the view built, since it writes to the bound views and the web view. Status 2 shows
     * the star. The body is loaded with the app's base URL as base, so relative resource paths
     * resolve to the server and pass through MyWebViewClient.
     */
    public void showNote(Notebook note) {
        if (note == null) {
            return;
        }
        mTvTitle.setText(note.getSubject());
        mIvStar.setVisibility(note.getStatus() == 2 ? View.VISIBLE : View.GONE);
        mTvTime.setText(DateFormatter.format(note.getCreateTime(), "yyyy年MM月dd日 HH:mm"));
        mTvClassification.setText(note.getCategoryName());
        contentWebView.loadDataWithBaseURL(AppContext.getInstance().baseUrl, MailUtil.strToHtml(note.getBody()), "text/html", "utf-8", null);
    }

    public void setStarVisible(boolean visible) {
        mIvStar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads an empty HTML page and scrolls to the top, so the fragment is blank and rewound when
     * next shown; both null checks let it run before the view exists or after onDestroyView.
     */
    public void clearWebView() {
        if (contentWebView != null) {
            contentWebView.loadDataWithBaseURL("http://", MailUtil.strToHtml(""), "text/html", "utf-8", null);
        }
        if (scrollableLayout != null) {
            scrollableLayout.scrollTo(0, 0);
        }
    }
}
