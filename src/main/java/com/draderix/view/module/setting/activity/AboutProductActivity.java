/*
 * Shows one of several web pages in a WebView, chosen by the integer "wherefrom" extra read in
 * bindData. initTitle maps that value to a title and left button, and setWebViewContent maps it to
 * a URL, falling back to the "url" extra for any unlisted value. A load error swaps the WebView
 * for a reload view, whose button reloads only when the network is up. A download started by the
 * page asks for storage permission and then queues the file with the system DownloadManager. Back
 * presses and the title-bar click step through WebView history before closing, and onDestroy tears
 * the WebView down.
 */
package com.draderix.view.module.setting.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.view.ReloadView;

import java.text.DecimalFormat;

import unnamed.AppLogger;
import unnamed.DialogUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.NetworkUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

/**
 * 展示关于、协议、帮助等网页的页面
 */

public class AboutProductActivity extends TitleBarActivity2 {

    private WebView webview;
    private ReloadView noInternetView;
    //要展示的页面类型
    private int wherefrom;
    private ProgressBar bar;
    /**
     * Set when the WebView follows a link and cleared when a page finishes, so it is true only
     * while a link-triggered navigation is still loading; handleOverLoad reads it when a download
     * starts.
     */
    private boolean isOverLoad;
    /**
     * Filled only for page type 7, from the "name" extra; it is both the title and the name in the
     * download toast, which stays empty for every other type.
     */
    private String gameName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cb);
        setSwipeBackEnable(true);
    }

    @Override
    public void bindData() {
        // Read first so that setWebView loads the right page; a missing extra gives -1, which
        // matches no title branch and loads the "url" extra instead.
        wherefrom = getIntent().getIntExtra("wherefrom", -1);
        super.bindData();
        // Keeps the keyboard hidden on entry and resizes the window when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWebView();
    }

    @Override
    public void findView() {
        super.findView();
        webview = findViewById(R.id.aa1);
        noInternetView = findViewById(R.id.wu);
        bar = findViewById(R.id.ys);

    }

    @Override
    public void initTitle() {
        // Relies on wherefrom already being set by bindData; before that it is 0 and no branch
        // matches. Types 3 and 5 get a text left button and, in finish, a bottom exit animation,
        // while the others get an image.
        if (wherefrom == 2) {
            setTitle("关于MailApp");
            setLeftImage(R.drawable.iz);
        } else if (wherefrom == 1) {
            setTitle("产品日志");
            setLeftImage(R.drawable.iz);
        } else if (wherefrom == 3) {
            setTitle("MailApp服务协议");
            setLeftText(R.string.fi);
        } else if (wherefrom == 4) {
            setTitle("常见问题");
            setLeftImage(R.drawable.iz);
        } else if (wherefrom == 5) {
            setTitle("如何添加第三方邮箱帐号");
            setLeftText(R.string.fi);
        } else if (wherefrom == 6) {
            setTitle("注册");
            setLeftImage(R.drawable.iz);
        } else if (wherefrom == 7) {
            // For type 7 a missing name gives an empty title rather than null.
            gameName = getIntent().getStringExtra("name");
            setLeftImage(R.drawable.iz);
            setTitle(gameName == null ? "" : gameName);
        } else if (wherefrom == 8) {
            setLeftImage(R.drawable.iz);
            // Type 8 starts with the "title" extra, and onReceivedTitle later replaces it with the
            // page's own title when that is non-empty.
            setTitle(getIntent().getStringExtra("title"));
        } else if (wherefrom == 9) {
            setTitle("用户协议");
            setLeftImage(R.drawable.iz);
        } else if (wherefrom == 10) {
            setTitle("隐私政策");
            setLeftImage(R.drawable.iz);
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        noInternetView.setOnLoadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at click time; with no network the reload view stays up
                // and nothing reloads. With a network the bar is shown again, since
                // onReceivedError hid it with GONE.
                boolean network = NetworkUtils.isNetworkAvailable();
                if (network) {
                    AppLogger.trace2("", "zy__" + "network" + "_______");
                    noInternetView.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.VISIBLE);
                    webview.reload();
                } else {
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt:
                // Three cases: with history and the error view up, it restores the WebView before
                // stepping back; with history only, it steps back; with no history, it closes the
                // activity.
                if (webview.canGoBack() && noInternetView.getVisibility() == View.VISIBLE) {
                    noInternetView.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    webview.goBack();
                } else if (webview.canGoBack()) {
                    webview.goBack();
                } else if (!webview.canGoBack()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void setWebView() {
        webview.requestFocus();
        webview.setInitialScale(100);// 设置WebView的初始缩放比例
        WebSettings webSettings = webview.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);    //如果访问的页面中有Javascript，则web必须设置支持Javascript。

        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);    //设置适应Html5的一些方法
        webSettings.setDefaultTextEncodingName("UTF-8");
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);    //支持自动加载图片
        //KitKat及以上使用硬件加速，否则使用软件绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setAppCacheEnabled(true);
        //缓存模式设置：有网络时不使用缓存，无网络时优先加载缓存
        if (NetworkUtils.isNetworkAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        //不显示webview缩放按钮(也就是那个原生的缩放控制条)
        webSettings.setDisplayZoomControls(false);
        // 载入页面
        setWebViewContent();
        // Every download the page starts goes through MyDownloadStartListener.
        webview.setDownloadListener(new MyDownloadStartListener());
    }

    private void setWebViewContent() {
        if (wherefrom == 2) {
            webview.loadUrl("http://m.mailapp.example/TPL/html/about.html");
        } else if (wherefrom == 1) {
            webview.loadUrl(Constant.aboutProductUrl);
        } else if (wherefrom == 3) {
            webview.loadUrl(Constant.registerProtocolUrl);
        } else if (wherefrom == 4) {
            webview.loadUrl(Constant.faqHelp);
        } else if (wherefrom == 5) {
            webview.loadUrl("http://help.mailapp.example/article?id=65");
        } else if (wherefrom == 6) {
            webview.loadUrl(Constant.registerUrl);
        } else if (wherefrom == 9) {//用户协议
            webview.loadUrl("http://www.mailapp.example/server.html");
        } else if (wherefrom == 10) {//隐私政策
            webview.loadUrl("http://www.mailapp.example/privacy.html");
        } else {
            String url = getIntent().getStringExtra("url");
            // Only http or https URLs from the "url" extra are loaded; anything else, including a
            // missing extra, loads an empty string.
            webview.loadUrl(URLUtil.isNetworkUrl(url) ? url : "");
        }
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; below that it is re-shown only if INVISIBLE, then
                // updated. A bar set GONE by onReceivedError comes back only through the reload
                // button.
                if (progress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only type 8 takes the page's title; a null or empty page title keeps the title
                // from the extra.
                if (wherefrom != 8) {
                    super.onReceivedTitle(view, title);
                    return;
                }
                if (title != null && !"".equals(title)) {
                    setTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Marks link navigation for isOverLoad and switches to the reload view when a load fails.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLogger.trace2("", "zy_" + "error__" + errorCode + "____" + description + "____" + failingUrl);
            // Hides the WebView behind the reload view, blanks the page body with a script and
            // removes the progress bar.
            noInternetView.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
            bar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself; the flag records that the
            // current load came from a link.
            isOverLoad = true;
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isOverLoad = false;
        }
    }

    /**
     * Asks for write-storage permission on every download; the subscription is bound until the
     * activity stops, so an answer that arrives after onStop is ignored.
     */
    class MyDownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
                                    final long contentLength) {
            PermissionChecker2.with(getContext())
                    .request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .compose(bindUntilEvent(ActivityEvent.STOP))
                    .subscribe(new SimpleSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                startDownProduction(url, userAgent, contentDisposition, mimetype, contentLength);
                            } else {
                                DialogUtils.showMessage(AboutProductActivity.this, "请授予读取存储卡的权限，否则无法进行下载");
                            }
                        }
                    });
            // Runs as soon as the permission request is sent, not after its answer. If the
            // download came from a link whose page never finished, the WebView steps back, or the
            // activity closes when there is no history.
            handleOverLoad();
        }
    }

    /**
     * Builds a size label for the toast and queues the download into the public Downloads folder
     * under a name guessed from the URL, content disposition and MIME type.
     */
    private void startDownProduction(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        //url就是下载地址
        url.substring(url.lastIndexOf("/") + 1);
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        float filesize = contentLength;
        String value;
        // For example, 1536 is below 1048576, so it gives 1536/1024 = 1.50K, and 3145728 gives
        // 3.00M. Below 1024 the raw float is printed, so 500 gives 500.0B, and any negative length
        // also lands in this bytes branch.
        if (filesize < 1024f)
            value = filesize + "B";
        else if (filesize < 1024 * 1024f)
            value = df.format(filesize / 1024f) + "K";
        else if (filesize < 1024 * 1024 * 1024f)
            value = df.format(filesize / (1024f * 1024f)) + "M";
        else
            value = df.format(filesize / (1024f * 1024f * 1024f)) + "G";

        // Uri.parse does not check the URL; the request fails here if it is not an http or https
        // address.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //允许媒体扫描器扫描下载的文件
        request.allowScanningByMediaScanner();
        //下载中及完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //允许使用计量网络下载
        request.setAllowedOverMetered(true);
        //在下载管理界面中显示
        request.setVisibleInDownloadsUi(true);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 指定允许下载的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 根据地址、内容描述和MIME类型推测文件名
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        //在外部存储的公共下载目录中创建一个文件
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        // If the service is unavailable, nothing is queued and no toast is shown.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        downloadManager.enqueue(request);
        // The name part is empty unless the page type is 7.
        Toast.makeText(getContext(), "开始下载: " + (gameName == null ? "" : gameName) + " (" + value + ")", Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing unless a link navigation was still pending when the download began.
     */
    private void handleOverLoad() {
        if (isOverLoad) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the activity only from the first page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Types 3 and 5 leave with the bottom animation, matching the text left button they get in
        // initTitle.
        if (wherefrom == 3 || wherefrom == 5) {
            backToBottomAnim();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads an empty page and clears history before detaching and destroying the WebView;
        // nulling the field makes this guard skip any second pass.
        if (webview != null) {
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }

    /**
     * 跳转
     */
    public static void startToMe(Context context, int wherefrom) {
        // Sets only the type. Types 7 and 8 and the url fallback also need "name", "title" or
        // "url" extras, which this helper does not add, so such callers must build their own
        // Intent.
        Intent intent = new Intent(context, AboutProductActivity.class);
        intent.putExtra("wherefrom", wherefrom);
        context.startActivity(intent);
    }
}
