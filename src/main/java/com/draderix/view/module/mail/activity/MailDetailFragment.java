/*
 * Shows one mail inside a fragment: a header with sender, send time, tags, star and unread marks,
 * the body as HTML in an LWebView, and the attachments in an LRecyclerView. A host hands in data
 * through setMail, setMailDetailMessage and setAttachmentList, and bindData then draws the header
 * with showMail and the body with showMailDetailMessage. Drawing the body records every image
 * source in the images field. MyWebViewClient reads that list to serve body images from local
 * caches or a download, and it sends clicked links to other screens instead of navigating. A
 * two-page operations menu is built once by initChatPagerAdapter, edited through addItem and
 * removeItem, and shown by showOperateDialog.
 */
package com.draderix.view.module.mail.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zallarix.lib.showlargeimage.showimage.IndicatorViewPager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.base.ELinkageScroll.view.LConstraintLayout;
import com.draderix.base.ELinkageScroll.view.LRecyclerView;
import com.draderix.base.ELinkageScroll.view.LWebView;
import com.draderix.base.widget.dialog.CustomDialog;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.contacts.activity.AddContactActivity;
import com.draderix.view.module.contacts.activity.ContactDetailsActivity;
import com.draderix.view.module.mail.adapter.MailAttachmentAdapter;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.utils.quickRecognize.QRUtils;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.FlowLayout;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.scollwebview.ScrollableHelper.ScrollableViewProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import unnamed.AppLogger;
import unnamed.AvatarLoader;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.BaseActivity;
import com.draderix.view.base.BaseFragment2980;
import unnamed.BitmapUtils2;
import unnamed.BottomMenuHelper;
import unnamed.BottomMenuItem;
import unnamed.BrowserUtils;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileExtUtils;
import unnamed.GlideUtils;
import unnamed.IdUtils;
import com.bumptech.glide.load.model.GlideUrl;
import rx.functions.Action1;
import com.bumptech.glide.load.model.LazyHeaders;
import unnamed.NetworkUtils;
import unnamed.OperateGridAdapter;
import unnamed.OperatePagerAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import unnamed.StorageUtils2;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.ToastUtil;
import rx.functions.Func1;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import rx.Observable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import rx.schedulers.Schedulers;
import com.google.zxing.Result;
import com.trello.rxlifecycle.android.FragmentEvent;

/**
 * getScrollableView hands out mLWebView as the scrollable view. The View.OnClickListener method
 * onClick is empty, so header clicks are handled through the ButterKnife-bound onViewClicked
 * instead.
 */
@SuppressLint("JavascriptInterface")
public class MailDetailFragment extends BaseFragment2980 implements ScrollableViewProvider, View.OnClickListener {

    public static final String TAG = "DetailMailFragment";
    /**
     * Shared redirect handle: every guarded method passes it, with its own numeric id, to
     * PatchProxy.proxy and returns the proxy result instead of running its own body whenever
     * isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Page shell placed before the body: the viewport allows zoom up to 3x, images are capped at
     * the container width, and it opens the body plus two nested divs (the outer one with id
     * dy-content-div) that whichever footer follows must close.
     */
    public static final String CONTENT_HTML_HEADER =
            "<!DOCTYPE html>" +
                    "<html><head><meta charset=\"utf-8\" />" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=yes\"/>" +
                    "<meta name=\"format-detection\" content=\"email=yes\"/>" +
                    "<style type=\"text/css\">" +
                    "body{margin:0 auto;padding:0px auto}" +
                    ".content-div{font-size:14px;margin:20px auto;word-wrap:break-word}" +
                    ".content-div img{max-width:100%!important;height:auto!important;display:block;margin:0 auto}" +
                    "</style>" +
                    "</head><body style=\"font-size:14px\"><div id=\"dy-content-div\" class=\"content-div\"><div>";
    /**
     * Closes the two divs opened by CONTENT_HTML_HEADER, then references two scripts from the
     * app's assets before ending the document; setContent and clearWebView both append it.
     */
    public static final String JAVA_SCRIPT_FOOTER = "</div></div><script src=\"file:///android_asset/scale_div.js\" type=\"text/javascript\"></script>" +
            "<script src=\"file:///android_asset/2980readmail.js\" type=\"text/javascript\"></script>" +
            "</body></html>";

    public static final String CONTENT_HTML_FOOTER = "</br></br></br></br></div></div></body></html>";
    private static final String ENCODING_UTF8 = "utf-8";
    private static final String PREFIX_URL = "http://";
    private static final String MIME_TYPE_TEXT_HTML = "text/html";
    private static final String ID_DOWNLOAD = "id_download";
    private static final String ID_SHARE = "id_share";
    private static final String ID_FORWARD = "id_forward";
    /**
     * These dp values are converted to pixels once, when the class loads; getRestWidth adds them
     * together to give the space the title row must leave for the star and alarm icons.
     */
    public static final int REST_INIT_WIDTH = ScreenUtil.dpToPxSigned(20f);
    public static final int REST_DIVIDE_WIDTH = ScreenUtil.dpToPxSigned(10f);
    public static final int REST_MID_WIDTH = ScreenUtil.dpToPxSigned(5f);
    public static final int REST_STAR_WIDTH = ScreenUtil.dpToPxSigned(16f);
    public static final int REST_AlARM_WIDTH = ScreenUtil.dpToPxSigned(16f);

    /**
     * Becomes true only at the end of findView, after the web view has been configured and its
     * client installed.
     */
    public boolean viewFinded = false;


    View root;
    /**
     * Header data set by setMail or showMail; initChatPagerAdapter, isReject and showDetailsDialog
     * dereference it without a null check.
     */
    Mail mail;
    /**
     * Parsed body, CC list and translation flag; null until setMailDetailMessage or
     * showMailDetailMessage runs.
     */
    MailDetail mailDetailMessage;
    @Nullable
    @BindView(R.id.ajb)
    LConstraintLayout mLConstraintLayout;
    private View bottomAttachmentView;
    @Nullable
    @BindView(R.id.a7m)
    AppCompatTextView mTvSenderName;
    @Nullable
    @BindView(R.id.a72)
    AppCompatTextView mTvSenderTime;
    /**
     * Required binding: setTagMail uses it without a null check.
     */
    @BindView(R.id.z5)
    FlowLayout tagLayout;
    @Nullable
    @BindView(R.id.qb)
    AppCompatImageView mIvOperate;
    @Nullable
    @BindView(R.id.pw)
    AppCompatImageView mIvDropDown;
    @Nullable
    @BindView(R.id.qj)
    HeadStrokeImageView mIvSenderAvatar;
    @Nullable
    @BindView(R.id.give_star_iv)
    AppCompatImageView mIvStar;
    @Nullable
    @BindView(R.id.unread_tip_view)
    View mUnreadTip;

    /**
     * Holds the attachment list; its layout manager and adapter are replaced on every
     * initAttachmentListView call.
     */
    @BindView(R.id.crn_recycler_view)
    LRecyclerView mLRecyclerView;
    /**
     * Body view; onDestroyView destroys it and sets this field to null.
     */
    @BindView(R.id.crn_web_view)
    LWebView mLWebView;
    @Nullable
    @BindView(R.id.a73)
    AppCompatTextView mTvDetail;
    private RelativeLayout detailRl;
    private RelativeLayout centerAttachmentRl;
    private TextView centerAttachmentNumTv;

    /**
     * Adapters for the CC and receiver rows in the details dialog; showDetailsDialog rebuilds both
     * each time the dialog opens.
     */
    private BaseQuickAdapter mCcAdapter;
    private MailAttachmentAdapter mMailAttachmentAdapter;
    private BaseQuickAdapter mReceiverAdapter;
    /**
     * mPagerAdapter holds two pages of operation items, and mIndicatorViewPager shows them inside
     * mDialogView. All three are created once, in initChatPagerAdapter.
     */
    private IndicatorViewPager mIndicatorViewPager;
    private View mDialogView;
    private OperatePagerAdapter mPagerAdapter;
    /**
     * Host callback for the attachment list; when it is null, item clicks and bottom-menu choices
     * do nothing.
     */
    private OnAttachmentListClickListener mOnAttachmentListClickListener;
    private View webView;
    /**
     * May be null; a header row is added above the list only when it has at least one entry.
     */
    private ArrayList<DownloadAttachFileModel> attachmentList;
    private boolean unfolder = false;
    private int lvTop;
    /**
     * Image loading policy, read from ClientState key img_load_type (default 0) in setContent.
     * isLoad treats 2 as never, 1 as not on a mobile network, and any other value as always.
     */
    private int loadType = 0;
    /**
     * Every img source found in the current body, in document order; MyWebViewClient intercepts
     * only URLs that match one of these exactly.
     */
    private List<String> images;
    /**
     * When true, isLoad allows downloads no matter what loadType says; showMailDetailMessage
     * resets it to false for each new body.
     */
    private boolean loadAlways = false;


    /**
     * Gives the WebView the session token as a cookie so that pages under webDomain see it.
     * Without a token it returns at once and leaves the existing cookies untouched.
     */
    private void initCookie() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2271,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(AppContext.getInstance().webToken)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieSyncManager.getInstance at the end throws IllegalStateException unless
        // createInstance has run first, so this call must stay ahead of the sync.
        CookieSyncManager.createInstance(getActivity());
        cookieManager.setAcceptCookie(true);
        // Both removals run before setCookie, so afterwards the token cookie is the only cookie
        // stored.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // With a token of abc the cookie string becomes client_token=abc, set for the webDomain
        // URL.
        cookieManager.setCookie(AppContext.getInstance().webDomain, String.format("client_token=%s", AppContext.getInstance().webToken));
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2276,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        AppLogger.debug2(TAG, "lh-- bindData");
        if (mail != null) {
            showMail(mail);
        }
        if (mailDetailMessage != null) {
            showMailDetailMessage(mailDetailMessage);
        } else {
            // Without a detail message the body stays as it is, and only a non-empty subject is
            // passed on, together with the title width from getRestWidth.
            if (mail != null && !TextUtils.isEmpty(mail.getMailSubject())) {
                setSubject(mail.getMailSubject(), getRestWidth(mail));
            }
        }
    }

    /**
     * Renders part of the screen into a new bitmap: i equal to 0 captures the header layout at its
     * current height, and any other value captures the whole web page.
     */
    public Bitmap createBitmap(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this,
                changeQuickRedirect, false, 2275, new Class[]{Integer.TYPE},
                Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        int height;
        View viewSd;
        if (i == 0) {
            viewSd = this.mLConstraintLayout;
            height = this.mLConstraintLayout.getHeight();
        } else {
            viewSd = this.mLWebView;
            // Content height is in CSS pixels and is multiplied by the current scale; a content
            // height of 2000 at scale 1.5 gives a 3000 px tall bitmap.
            height = (int) (this.mLWebView.getContentHeight() * this.mLWebView.getScale());
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 3000 capture holds about 13 MB.
        // Bitmap.createBitmap throws IllegalArgumentException when width or height is 0, for
        // example before layout.
        Bitmap createBitmap = Bitmap.createBitmap(viewSd.getWidth(), height, Bitmap.Config.ARGB_8888);
        viewSd.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    @Override
    public void findView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2272,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.findView(view);
        AppLogger.debug2(TAG, "lh-- findView");
        //初始化cookie
        initCookie();
        // Focus is turned off so the web view does not pull focus away from the surrounding
        // scrolling layout.
        mLWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mLWebView.setFocusable(false);
        mLWebView.setInitialScale(1);
        mLWebView.setVerticalScrollBarEnabled(true);
        mLWebView.setHorizontalScrollBarEnabled(true);
        WebSettings settings = mLWebView.getSettings();
        // JavaScript stays off, while pinch zoom is allowed without the on-screen zoom buttons.
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setDisplayZoomControls(false);
        // Page-level file access is off; body images from local files reach the page only through
        // shouldInterceptRequest.
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cached copies are used whenever present, even stale ones, and the network is used only
        // on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        // 10 << 20 is 10,485,760 bytes, that is 10 MiB of application cache.
        settings.setAppCacheMaxSize(10 << 20);

        // The stored step defaults to -2, which leaves the text zoom at the WebView default. Any
        // larger step s gives a zoom of 100 + 15 * s percent, so step 1 gives 115 and step -1
        // gives 85.
        int textSize = ClientState.getInt("mail_text_size", -2, false);
        if (textSize > -2) {
            settings.setTextZoom(100 +
                    15 * textSize);
        }
        // Low and medium density screens get CLOSE, high density gets FAR, and every other density
        // keeps MEDIUM.
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (density) {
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
        settings.setDefaultZoom(zoomDensity);
        // The client must be installed before any content loads so that image interception and
        // link handling apply from the first page.
        mLWebView.setWebViewClient(new MyWebViewClient());
        viewFinded = true;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public View getScrollableView() {
        return mLWebView;
    }

    /**
     * Changes the label of an item on the first menu page only; mPagerAdapter must already exist,
     * otherwise this throws NullPointerException.
     */
    public void modifyItemText(int itemId, String text, String newText) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(itemId), text, newText}, this,
                changeQuickRedirect, false, 2287, new Class[]{Integer.TYPE, String.class, String.class},
                Void.TYPE).isSupported) {
            return;
        }
        mPagerAdapter.getPage(0).modifyItemText(itemId, text, newText);
    }

    /**
     * Valid only after setAttachmentList has created mMailAttachmentAdapter.
     */
    public void notifyDataSetChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2311,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mMailAttachmentAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 2270, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        root = inflater.inflate(R.layout.ev, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2303,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        if (mLWebView != null) {
            // Loading an empty page first stops the current page and its pending image requests
            // before the view is destroyed.
            mLWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mLWebView.clearHistory();
            ((ViewGroup) mLWebView.getParent()).removeView(mLWebView);
            mLWebView.removeAllViews();
            mLWebView.destroy();
            // Setting the field to null makes the later mLWebView null check in clearWebView skip
            // the work.
            mLWebView = null;
        }
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2304,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetach();
    }

    @Optional
    @OnClick({R.id.pw, R.id.qb, R.id.a73})
    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2277, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            case R.id.a73:
            case R.id.pw:
                showDetailsDialog();
                return;
            case R.id.qb:
                showOperateDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Removes an item from the first page of the menu and, for item ids 8 and above, from the
     * second page as well. If the first page then has fewer than 8 items, items are pulled forward
     * from the start of the second page until it holds 8. For example, with 8 items and then 2,
     * removing item 3 leaves 7, one item moves forward to make 8, and 1 is left behind.
     */
    public void removeItem(int itemId) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(itemId)}, this, changeQuickRedirect, false, 2284, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        OperateGridAdapter pageOne = this.mPagerAdapter.getPage(0);
        pageOne.removeItem(itemId);
        if (itemId >= 8) {
            this.mPagerAdapter.getPage(1).removeItem(itemId);
        }
        if (pageOne.getCount() < 8) {
            OperateGridAdapter pageSecond = this.mPagerAdapter.getPage(1);
            int onTwoCount = pageSecond.getCount();
            // The moved items' ids are collected first and removed from the second page only after
            // the loop, so the indexes used by getItem(i) stay valid while copying.
            Set<Integer> markSet = new HashSet<>();
            if (onTwoCount > 0) {
                int onOneCount = pageOne.getCount();
                for (int i = 0; i < onTwoCount && onOneCount < 8; i++) {
                    BottomMenuItem item = (BottomMenuItem) pageSecond.getItem(i);
                    markSet.add(item.getIndex());
                    pageOne.addItem(item.getIndex(), item.getText(), item.getIcon());
                    onOneCount++;
                }
            }
            for (Integer intValue : markSet) {
                pageSecond.removeItem(intValue.intValue());
            }
            // Once the second page is empty, both the pager adapter and the indicator drop to a
            // single page.
            if (pageSecond.getCount() == 0) {
                this.mIndicatorViewPager.setPageSize(1);
                this.mPagerAdapter.setPageCount(1);
            }
        }
    }

    /**
     * Stores the list and rebuilds the adapter, its listeners and the optional header on every
     * call.
     */
    public void setAttachmentList(ArrayList<DownloadAttachFileModel> attachmentList) {
        if (PatchProxy.proxy(new Object[]{attachmentList}, this, changeQuickRedirect, false, 2309, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        this.attachmentList = attachmentList;
        initAttachmentListView();
    }

    /**
     * Builds the full page from the body and loads it, then collects image sources so that
     * MyWebViewClient can decide which requests to serve.
     */
    void setContent(String htmlText, String plainText) {
        if (PatchProxy.proxy(new Object[]{htmlText, plainText}, this, changeQuickRedirect, false, 2301,
                new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // HTML wins; the plain text is used only when the HTML is null or empty, and it is
        // inserted as is, without escaping.
        String plain = TextUtils.isEmpty(htmlText) ? plainText : htmlText;
        AppLogger.info2(TAG, "html: " + plain);
        //添加标题
        String subjectDivHtml="<div><p style=\"font-size:20px\">"+TextUtils.htmlEncode(String.valueOf(mail.getMailSubject()))+"</p></div>";
        String html = CONTENT_HTML_HEADER+subjectDivHtml + plain + JAVA_SCRIPT_FOOTER;
        final List<String> parsedImages = new ArrayList<>();
        // Html.fromHtml calls the ImageGetter once for each img tag, passing its src. Returning
        // null skips drawing, so the parse serves only to list the sources, and the Spanned it
        // returns is thrown away.
        Html.fromHtml(html, new Html.ImageGetter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Drawable getDrawable(String source) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this,
                        changeQuickRedirect, false, 2332, new Class[]{String.class},
                        Drawable.class);
                if (proxy.isSupported) {
                    return (Drawable) proxy.result;
                }
                parsedImages.add(source);
                return null;
            }
        }, null);
        // images is replaced before the page loads, so interception for the new page checks
        // against this body's sources rather than the previous one's.
        images = parsedImages;

        // webDomain is the base URL, so relative links resolve against it and the cookie set by
        // initCookie applies to them.
        mLWebView.loadDataWithBaseURL(AppContext.getInstance().webDomain, html, MIME_TYPE_TEXT_HTML, ENCODING_UTF8, null);
        if (this.images.size() > 0) {
            // The policy is read only when the body has images; with no images, loadType keeps its
            // previous value.
            this.loadType = ClientState.getInt("img_load_type", 0, false);
            if (!isLoad()) {
                // Used only when loading is not allowed: on an io thread it finds the first source
                // that Glide has not cached, or emits TRUE when every source is cached. The
                // subscription ends when the view is destroyed.
                Observable.from(this.images).firstOrDefault("TRUE", new Func1<String, Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Boolean call(String url) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this,
                                changeQuickRedirect, false, 2334, new Class[]{String.class},
                                Boolean.class);
                        if (proxy.isSupported) {
                            return (Boolean) proxy.result;
                        }
                        boolean hasCachePic = GlideUtils.isCached(MailDetailFragment.this, url);
                        AppLogger.info2(MailDetailFragment.TAG, "image (" + url + ") is cached : " + hasCachePic);
                        return !hasCachePic ? Boolean.TRUE : Boolean.FALSE;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new SimpleSubscriber<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(String str) {
                        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect,
                                false, 2333, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        "TRUE".equals(str);
                    }
                });
            }
        }
    }


    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2288,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        mLWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onLongClick(View view) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this,
                        changeQuickRedirect, false, 2329, new Class[]{View.class},
                        Boolean.TYPE);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                Log.d(TAG, "onLongClick:xxxxxxxx: on click");
                // Long presses on anything other than hit-test types 5 and 8 return false and are
                // not consumed, so the WebView's default long-press handling still runs.
                WebView.HitTestResult result = mLWebView.getHitTestResult();
                if (result == null) {
                    return false;
                } else {
                    int hitTestResultType = result.getType();
                    if (!(hitTestResultType == 5 || hitTestResultType == 8)) {
                        return false;
                    } else {
                        String message = result.getExtra();
                        // getExtra is used as the image URL. The bitmap is loaded through Glide
                        // with automatic disk caching, and the press is reported as consumed right
                        // away, before the load finishes.
                        GlideUtils.loadBitmap(MailDetailFragment.this, message, true, DiskCacheStrategy.AUTOMATIC, new SimpleTarget<Bitmap>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                if (PatchProxy.proxy(new Object[]{bitmap, transition}, this, changeQuickRedirect, false, 2330,
                                        new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // A null result means no QR code was found; the dialog is still
                                // shown, with an empty QR text and false as its success flag.
                                Result barcodeResult = QRUtils.decodeImage(bitmap, message);
                                if (barcodeResult == null) {
                                    showPicBottomOperateTv(false, bitmap, "", message);
                                } else {
                                    showPicBottomOperateTv(true, bitmap, barcodeResult.getText(), message);
                                }

                            }

                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 2331,
                                        new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                AppLogger.debug2(MailDetailFragment.TAG, "download image failure.");
                            }

                        });
                        return true;
                    }
                }
            }
        });
    }

    /**
     * Stores the mail only; nothing is redrawn until bindData or showMail runs.
     */
    public void setMail(Mail mail) {
        this.mail = mail;
    }

    /**
     * Stores the detail and builds the operations menu. initChatPagerAdapter reads mail, so
     * setMail must come first.
     */
    public void setMailDetailMessage(MailDetail mailDetailMessage) {
        if (PatchProxy.proxy(new Object[]{mailDetailMessage}, this, changeQuickRedirect, false, 2291,
                new Class[]{MailDetail.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mailDetailMessage = mailDetailMessage;
        initChatPagerAdapter();
    }

    public void setOnAttachmentListClickListener(OnAttachmentListClickListener onAttachmentListClickListener) {
        this.mOnAttachmentListClickListener = onAttachmentListClickListener;
    }

    /**
     * Receives clicks on items of the operations menu, forwarded by showOperateDialog after the
     * dialog is dismissed.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setStar(boolean flag) {
        // A true flag shows the star icon; a false flag removes it from layout with GONE rather
        // than just hiding it.
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2297,
                new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mIvStar.setVisibility(flag ? View.VISIBLE : View.GONE);


    }

    public void setAlarm(boolean flag) {

    }


    //添加标签
    public void setTagMail(List<Tag> list) {
        // Rebuilds the tag chips from scratch. Old chips are removed first, so repeated calls
        // never pile up duplicates, and a null or empty list hides the whole row.
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2302,
                new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        tagLayout.removeAllViews();
        if (list != null && list.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < list.size(); i++) {
                TextView mTvTag = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.j4, tagLayout, false);
                //给textview设置value和color
                Tag tag = list.get(i);
                mTvTag.setText(tag.getTagName());
                // The color is looked up in Tag.colorMap by the tag's color key and unboxed to an
                // int, so every tag color needs an entry in that map.
                mTvTag.setTextColor(Tag.colorMap.get(tag.getTagColor()));
                tagLayout.addView(mTvTag);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    public void setUnread(boolean flag) {
        // Shows or removes the unread dot with VISIBLE or GONE; mUnreadTip must be bound.
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2298,
                new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mUnreadTip.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setSubject(String subject, final int mailTitleWidth) {
    }

    public void foldMailTitle(){
    }

    public void showMail(Mail mail) {
        // Fills the header from the mail: sender name and avatar, tags, send time, star and unread
        // mark. A null mail leaves everything unchanged.
        if (PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2289,
                new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mail == null) {
            return;
        }
        this.mail = mail;
        setSender(mail.getMailFromName(),mail.getMailFromAddr());
        setTagMail(mail.getTags());
        // setSendTime parses the send date as epoch milliseconds, so a non-numeric value throws
        // here.
        setSendTime(mail.getSendDate());
        setStar(mail.getIsStar());
        setUnread(mail.getUnread());
    }


    /**
     *  设置邮件的内容
     * @param detailMessage:对象
     */
    public void showMailDetailMessage(MailDetail detailMessage) {
        // Shows a full detail message: it stores it, passes the subject with the title width,
        // resets loadAlways, loads the body and makes sure the menu exists. A null detail is
        // ignored.
        if (PatchProxy.proxy(new Object[]{detailMessage}, this, changeQuickRedirect, false,
                2292, new Class[]{MailDetail.class}, Void.TYPE).isSupported) {
            return;
        }

        if (detailMessage == null) {
            return;
        }
        AppLogger.info2(TAG,"setMailDetail lh-- show mail mf" +detailMessage.getBodyText()+"-------"+detailMessage.getBodyHtmlText());
        this.mailDetailMessage = detailMessage;
        setSubject(detailMessage.getMailSubject(), getRestWidth(mail));
        // Resetting loadAlways means the image policy in loadType decides for every newly shown
        // body.
        this.loadAlways = false;
        setContent(detailMessage.getBodyHtmlText(), detailMessage.getBodyText());
        initChatPagerAdapter();
    }

    public void clearWebView() {
        // Resets the view to an empty state: the title is folded, the subject is cleared with
        // width 0, and the empty page shell is loaded.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2290,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        foldMailTitle();
        setSubject("",0);
        if (this.mLWebView != null) {
            // The shell holds no body text, so the old mail's content disappears even though
            // images keeps its previous entries.
            this.mLWebView.loadDataWithBaseURL(PREFIX_URL, CONTENT_HTML_HEADER + JAVA_SCRIPT_FOOTER, MIME_TYPE_TEXT_HTML, ENCODING_UTF8, null);
        }

    }


    /**
     * 初始化自定义的弹窗
     */
    private void initChatPagerAdapter() {
        // Builds the operations menu only once; later calls return because mPagerAdapter is
        // already set. Both mailDetailMessage and mail must be non-null when it first runs.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2282,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mPagerAdapter != null) {
        } else {
            this.mPagerAdapter = new OperatePagerAdapter(2, getContext());
            this.mIndicatorViewPager = new IndicatorViewPager(getContext());
            // isReject itself adds or removes items 6 and 7, and it returns true only for mails in
            // a junk or deleted folder; in that case items 9, 5 and 2 are removed as well.
            if (isReject()) {
                removeItem(9);
                removeItem(5);
                removeItem(2);
            }


            // equals(false) is true only for a Boolean false, so translation item 8 is removed
            // then and added for any other value; addItem skips the add if item 8 already exists.
            if (this.mailDetailMessage.isCanTrans().equals(false)) {
                Log.d(TAG, "setMailDetail: 删除翻译");
                removeItem(8);

            } else {
                Log.d("删除翻译", "setMailDetail: 添加翻译");
                addItem(8, "翻译", R.drawable.icon_translation);
            }
            // Item 2's label follows the current star state; it is set only here, so later star
            // changes do not update it.
            if (this.mail.getIsStar()) {
                modifyItemText(2, "取消星标", null);
            } else {
                modifyItemText(2, "星标", null);
            }

            // The dialog layout is inflated once and kept in mDialogView; showOperateDialog
            // returns early until it exists.
            this.mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.ec, null);
            LinearLayout contentLayout = (LinearLayout) this.mDialogView;
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The pager goes in at child index 1, between the layout's existing first child and
            // the rest.
            contentLayout.addView(this.mIndicatorViewPager, 1, linearLayoutParams);
            // The indicator's page count follows the pager adapter's count after all the item
            // changes above.
            this.mIndicatorViewPager.setPageSize(this.mPagerAdapter.getCount());
        }

    }

    /**
     * 初始化附件列表
     */
    private void initAttachmentListView() {

        // Creates the attachment adapter with the current user's token. It wires item clicks to
        // the host and child clicks to a bottom action menu, then puts the adapter into the
        // recycler view.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2310,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        this.mMailAttachmentAdapter = new MailAttachmentAdapter(R.layout.il, this.attachmentList, 1, user.getToken());
        // A tap on an attachment row passes its position to the host listener, if one is set.
        this.mMailAttachmentAdapter.setOnItemClickListener((adapter, adapterItemView, position) -> {

            if (PatchProxy.proxy(new Object[]{adapter, adapterItemView, Integer.valueOf(position)}, this,
                    changeQuickRedirect, false, 2314, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE},
                    Void.TYPE).isSupported) {
                return;
            }
            if (mOnAttachmentListClickListener != null) {
                mOnAttachmentListClickListener.onClick(position);
            }
        });
        // A tap on a row's child view opens a bottom menu built from three actions: save to phone
        // storage (offered only when the file name is an image type), share and forward.
        this.mMailAttachmentAdapter.setOnItemChildClickListener((adapter, adapterItemView, position) -> {

            if (PatchProxy.proxy(new Object[]{adapter, adapterItemView, Integer.valueOf(position)}, this,
                    changeQuickRedirect, false, 2312, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE},
                    Void.TYPE).isSupported) {
                return;
            }
            List<BottomMenuItem> dataList = new ArrayList<>();
            //判断是否是图片
            if (FileExtUtils.isImage(this.attachmentList.get(position).getName())) {
                //加入手机存储
                dataList.add(new BottomMenuItem(getContext().getString(R.string.mt), R.drawable.k1, ID_DOWNLOAD));
            }
            //分享 转发
            dataList.add(new BottomMenuItem(getContext().getString(R.string.nb), R.drawable.k5, ID_SHARE));
            // Each menu item carries one of the string ids ID_DOWNLOAD, ID_SHARE or ID_FORWARD, so
            // the choice below is matched by id rather than by position.
            dataList.add(new BottomMenuItem(getContext().getString(R.string.h_), R.drawable.ju, ID_FORWARD));
            DividerItemDecoration divideritem = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
            divideritem.setLeftPadding(SizeUtils.dp2px(15f));
            // The bottom menu casts getContext to Activity, so the fragment must be attached to an
            // Activity when the row is tapped.
            BottomMenuHelper.show((Activity) getContext(), dataList, (dialogAdapter, dialogItemView, dialogPosition) -> {
                if (PatchProxy.proxy(new Object[]{dataList, Integer.valueOf(position), dialogAdapter, dialogItemView, Integer.valueOf(dialogPosition)}, this,
                        changeQuickRedirect, false, 2313, new Class[]{List.class, Integer.TYPE, BaseQuickAdapter.class, View.class, Integer.TYPE},
                        Void.TYPE).isSupported) {
                    return;
                }
                if (MailDetailFragment.this.mOnAttachmentListClickListener == null) {
                    return;
                }
                // The chosen id picks download, share or forward on the host listener, always with
                // the attachment position captured when the menu opened.
                switch (dataList.get(dialogPosition).getId()) {
                    case ID_DOWNLOAD:
                        MailDetailFragment.this.mOnAttachmentListClickListener.download(position);
                        break;
                    case ID_SHARE:
                        MailDetailFragment.this.mOnAttachmentListClickListener.share(position);
                        break;
                    case ID_FORWARD:
                        MailDetailFragment.this.mOnAttachmentListClickListener.forward(position);
                        break;
                    default:
                        break;
                }
            }, divideritem);
        });
        // Attachments are listed vertically, one per row.
        LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(getContext());
        _linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLRecyclerView.setLayoutManager(_linearLayoutManager);
        mLRecyclerView.setAdapter(this.mMailAttachmentAdapter);
        // The header row is added only when the list has entries, so an empty or null list shows
        // no header.
        if (this.attachmentList != null && this.attachmentList.size() != 0) {
            Log.d(TAG, "initAttachmentListView: 0722 addHeader");
            this.mMailAttachmentAdapter.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.ih, null));
        }


    }

    /**
     * Host callbacks for the attachment list; each receives the attachment's position in the
     * adapter's data list.
     */
    public interface OnAttachmentListClickListener {

        void download(int position);

        void forward(int position);

        void onClick(int position);

        void share(int position);
    }

    /**
     * Serves images from the mail body out of local files and keeps every link click inside the
     * app's own handlers, so the WebView never navigates by itself.
     */
    public class MyWebViewClient extends WebViewClient {
        public static ChangeQuickRedirect changeQuickRedirect;

        public MyWebViewClient() {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String imageUrl) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webView, imageUrl}, this, changeQuickRedirect, false, 2339, new Class[]{WebView.class, String.class}, WebResourceResponse.class);
            if (proxy.isSupported) {
                return (WebResourceResponse) proxy.result;
            }
            // 只拦截邮件正文中的图片
            boolean isMailImage = false;
            // The URL must equal a collected source exactly; stylesheet or script requests and
            // unlisted images go straight to default handling.
            if (MailDetailFragment.this.images != null) {
                Iterator it = MailDetailFragment.this.images.iterator();
                while (it.hasNext()) {
                    String image = (String) it.next();
                    if (image != null && image.equals(imageUrl)) {
                        isMailImage = true;
                        break;
                    }
                }
            }
            if (!isMailImage) {
                return super.shouldInterceptRequest(webView, imageUrl);
            }
            // Captured before any branch; it matters only for plain URLs, because the cid branch
            // serves whatever cached file exists and ignores the policy.
            boolean canLoad = MailDetailFragment.this.isLoad();
            WebResourceResponse resourceResponse = null;
            if (imageUrl.startsWith("cid:")) {
                String ext = FileExtUtils.getMimeType(imageUrl);
                // The content id after the cid: prefix is mapped to a file name by
                // IdUtils.toFileName and given the suffix .0 inside the image cache directory.
                String imgName = StorageUtils.getImageCacheDir() + File.separator + IdUtils.toFileName(imageUrl.substring("cid:".length())) + ".0";
                resourceResponse = MailDetailFragment.this.getWebResourceResponse(new File(imgName), ext);
                if (resourceResponse != null) {
                    return resourceResponse;
                }
                return super.shouldInterceptRequest(webView, imageUrl);
            }
            AppLogger.debug2(MailDetailFragment.TAG, "images size is " + MailDetailFragment.this.images.size());
            // A cached file counts only if it exists and is longer than zero bytes; an empty file
            // is treated like a miss.
            File currentFile = GlideUtils.getCacheFile(MailDetailFragment.this, imageUrl);
            if (currentFile != null && currentFile.exists() && currentFile.length() > 0) {
                AppLogger.info2(MailDetailFragment.TAG, "file exists : " + currentFile.getAbsolutePath());
                String mimeType = FileExtUtils.getMimeType(imageUrl);
                resourceResponse = MailDetailFragment.this.getWebResourceResponse(currentFile, mimeType);
            } else if (canLoad) {
                GlideUrl downloadRequest;
                // Requests to Constant.HOST.URL_BASE carry the authorization header and the user's
                // token; image URLs on other hosts are fetched without extra headers.
                if (imageUrl.startsWith(Constant.HOST.URL_BASE)) {
                    LazyHeaders.Builder hb = new LazyHeaders.Builder();
                    hb.addHeader("authorization", Constant.AUTHORIZATION);
                    hb.addHeader("token", AppHelper.getUser().getToken());
                    LazyHeaders headers = hb.build();
                    downloadRequest = new GlideUrl(imageUrl, headers);
                } else {
                    downloadRequest = new GlideUrl(imageUrl);
                }
                // The download runs synchronously on the WebView's request thread, which
                // shouldInterceptRequest uses, so the image request waits until Glide finishes.
                File downloadedFile = GlideUtils.downloadFile(MailDetailFragment.this, downloadRequest);
                if (downloadedFile != null && downloadedFile.exists() && downloadedFile.length() > 0) {
                    AppLogger.info2(MailDetailFragment.TAG, "file download : " + downloadedFile.getAbsolutePath());
                    String mimeType = FileExtUtils.getMimeType(imageUrl);
                    resourceResponse = MailDetailFragment.this.getWebResourceResponse(downloadedFile, mimeType);
                }
            } else if (MailDetailFragment.this.getActivity() != null) {
                // When loading is not allowed, a bundled raw resource is returned as image/png in
                // place of the real image; this needs an attached Activity to reach the resources.
                resourceResponse = new WebResourceResponse("image/png", "UTF-8", MailDetailFragment.this.getActivity().getResources().openRawResource(R.raw.b));
            }
            // A null response at this point (failed download, missing file, or detached fragment)
            // hands the request back to default WebView loading.
            if (resourceResponse == null) {
                return super.shouldInterceptRequest(webView, imageUrl);
            }
            return resourceResponse;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webView, url}, this, changeQuickRedirect, false, 2338, new Class[]{WebView.class, String.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // Any exception thrown while parsing or starting an activity is printed and swallowed;
            // the link still counts as handled.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                if ("mailto".equals(uri.getScheme())) {
                    intent.setClass(MailDetailFragment.this.getActivity(), ShareMailActivity.class);
                    MailDetailFragment.this.startActivity(intent);
                } else if ("tel".equals(uri.getScheme())) {
                    MailDetailFragment.this.showBottomTelTip(uri);
                } else {
                    BrowserUtils.openUrl(url, MailDetailFragment.this.getActivity());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    }


    /**
     * Maps a Calendar day constant to a short Chinese weekday label, from Sunday through Saturday;
     * any other value gives an empty string.
     */
    private String getDayOfWeek(int dayOfWeek) {
        String week = "";

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
        }
        return week;
    }

    /**
     * Adds up the title row's reserved width in pixels from the dp constants. Both alarm and star
     * give 20 + 16 + 5 + 16 + 10 = 67 dp, exactly one of them gives 20 + 16 + 10 = 46 dp, and
     * neither, or a null mail, gives 20 dp.
     */
    private int getRestWidth(Mail mail) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2295,
                new Class[]{Mail.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        if (mail == null) {
            return REST_INIT_WIDTH;
        }
        int restWidth = REST_INIT_WIDTH;
        // An alarm counts only when getAlarmTime is greater than zero; zero or a negative time
        // means no alarm.
        if (mail.getAlarmTime() > 0 && mail.getIsStar()) {
            return restWidth + REST_STAR_WIDTH + REST_MID_WIDTH + REST_AlARM_WIDTH + REST_DIVIDE_WIDTH;
        } else if (mail.getAlarmTime() > 0 || mail.getIsStar()) {
            return restWidth + REST_AlARM_WIDTH + REST_DIVIDE_WIDTH;
        } else {
            return restWidth;
        }
    }

    /**
     * Builds a quick adapter whose rows show each recipient's avatar, loaded from name and
     * address, and display name; the list is used as given, with no copy.
     */
    private BaseQuickAdapter getAdapter(List<DisplayMail> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2279,
                new Class[]{List.class}, BaseQuickAdapter.class);
        if (proxy.isSupported) {
            return (BaseQuickAdapter) proxy.result;
        }
        return new BaseQuickAdapter<DisplayMail, BaseViewHolder>(R.layout.io, list) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void convert(BaseViewHolder holder, DisplayMail item) {
                if (PatchProxy.proxy(new Object[]{holder, item}, this, changeQuickRedirect, false, 2328,
                        new Class[]{BaseViewHolder.class, DisplayMail.class}, Void.TYPE).isSupported) {
                    return;
                }
                HeadStrokeImageView avatarView = holder.getView(R.id.qg);
                AvatarLoader.load(item.getDisplayName(), item.getEmailAddress(), avatarView);
                holder.setText(R.id.a8_, item.getDisplayName());
            }
        };
    }

    /**
     * Looks up a stored contact by email address. All contacts are loaded on every call and
     * scanned in order, so the first match wins, and null means no match. TextUtils.equals treats
     * two null values as equal.
     */
    private Contact compareToContacts(String addr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{addr}, this, changeQuickRedirect, false, 2294,
                new Class[]{String.class}, Contact.class);
        if (proxy.isSupported) {
            return (Contact) proxy.result;
        }
        List<Contact> contacts = DaoManager.getInstance().loadContacts();
        for (Contact contact : contacts) {
            if (TextUtils.equals(addr, contact.getEmailAddress())) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Does the same address lookup, taking the address from a DisplayMail; the first stored
     * contact whose email address matches is returned, otherwise null.
     */
    private Contact compareToContacts(DisplayMail dm) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dm}, this, changeQuickRedirect, false, 2293,
                new Class[]{DisplayMail.class}, Contact.class);
        if (proxy.isSupported) {
            return (Contact) proxy.result;
        }
        List<Contact> contacts = DaoManager.getInstance().loadContacts();
        for (Contact contact : contacts) {
            if (TextUtils.equals(dm.getEmailAddress(), contact.getEmailAddress())) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Formats a send time relative to now. Under one hour it shows minutes ago, under seven days
     * the weekday and HH:mm, under 365 days MM-dd HH:mm, and beyond that the full date. A time 45
     * minutes old gives 45 minutes ago (2,700,000 ms / 60,000), while one 90 minutes old moves to
     * the weekday format.
     */
    private String getTime(Long millis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{millis}, this, changeQuickRedirect, false, 2300,
                new Class[]{Long.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        java.sql.Date time = new java.sql.Date(millis);
        // The weekday comes from a calendar fixed to GMT+8, while the TimeUtils strings below use
        // TimeUtils' own zone handling.
        Calendar cdate = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cdate.setTime(time);
        // A send time in the future gives a negative difference, which is under one hour, so it
        // takes this branch and shows a negative minute count.
        if (System.currentTimeMillis() - millis < 3600 * 1000) {       //1小时之内
            return String.format("%s分钟前", (System.currentTimeMillis() - millis) / (60 * 1000));
        } else if (System.currentTimeMillis() - millis < 1000 * 60 * 60 * 24 * 7) {
            // Seven days is 604,800,000 ms, which still fits in an int, so the constant in the
            // condition above does not overflow.
            String time1 = TimeUtils.millis2String(millis, "HH:mm");    //一周之内

            return String.format("%s %s", this.getDayOfWeek(cdate.get(Calendar.DAY_OF_WEEK)), time1);
        } else if ((System.currentTimeMillis() - millis) / (1000 * 60 * 60 * 24) < 365) {
            // Whole elapsed days are compared, so anything from 7 up to 364 days ago shows month,
            // day and time without a year.
            return TimeUtils.millis2String(millis, "MM-dd HH:mm");
        } else {
            return TimeUtils.millis2String(millis, "yyyy年MM月dd日  HH:mm");
        }
    }

    /**
     * sendDate must be a decimal string of epoch milliseconds; Long.valueOf throws
     * NumberFormatException for null or non-numeric text.
     */
    private void setSendTime(String sendDate) {
        if (PatchProxy.proxy(new Object[]{sendDate}, this, changeQuickRedirect, false, 2299,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        String sendDataString = getTime(Long.valueOf(sendDate));
        this.mTvSenderTime.setText(sendDataString);
    }

    //设置 发件人 地址
    private void setSender(String sender, String address) {
        // Shows the sender name and loads the header avatar from the name and address; the address
        // itself is not shown here.
        if (PatchProxy.proxy(new Object[]{sender, address}, this, changeQuickRedirect, false, 2296,
                new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        mTvSenderName.setText(sender);
        AvatarLoader.load(sender, address, mIvSenderAvatar);
    }

    /**
     * 下拉弹窗
     */
    private void showOperateDialog() {
        // Opens the operations menu as a full-width bottom dialog. It does nothing until
        // initChatPagerAdapter has inflated mDialogView. The same view and pager adapter are
        // reused on every opening, and the item-click listener is replaced each time so that it
        // dismisses the current dialog.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2280,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mDialogView == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder((Activity) getContext());
        builder.setCustomView(this.mDialogView);
        // The dialog is shown first, and the listeners set next capture this particular dialog
        // instance.
        CustomDialog dialog = builder.show();
        ((AppCompatTextView) mDialogView.findViewById(R.id.a6o)).setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{dialog, view}, null, changeQuickRedirect, true, 2316,
                    new Class[]{CustomDialog.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            dialog.dismiss();
        });
        // A menu tap dismisses the dialog first and then, if a host listener is set, forwards the
        // tap with its position and id unchanged.
        this.mPagerAdapter.setOnItemClickListener( (parent, itemView, position, id) -> {
            if (PatchProxy.proxy(new Object[]{dialog, parent, itemView, Integer.valueOf(position), Long.valueOf(id)}, this,
                    changeQuickRedirect, false, 2315, new Class[]{CustomDialog.class, AdapterView.class, View.class, Integer.TYPE,
                            Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            dialog.dismiss();
            boolean isNull = mOnItemClickListener == null;
            Log.d(TAG, "showOperateDialog: " + isNull);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, itemView, position, id);
            }
        });

        // setDialogFull detaches mDialogView from the previous dialog's window, which is needed
        // because the view is reused across openings.
        setDialogFull(dialog, this.mDialogView, Gravity.BOTTOM);
        // The adapter is set on the pager after the view joins the window, and the pager then
        // starts at the first page.
        this.mIndicatorViewPager.getPager().setAdapter(this.mPagerAdapter);
        this.mIndicatorViewPager.setIndex(0);
    }


    /**
     * Moves the given view into the dialog's window and makes the window full width, wrap-content
     * high, placed with the given gravity and the shared window animation. Nothing happens when
     * the dialog has no window.
     */
    private static void setDialogFull(CustomDialog dialog, View view, int gravity) {
        if (PatchProxy.proxy(new Object[]{dialog, view, Integer.valueOf(gravity)}, null, changeQuickRedirect,
                true, 2281, new Class[]{CustomDialog.class, View.class, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // A view can have only one parent, so it is removed from any earlier container before
            // addContentView; otherwise addContentView would throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            window.addContentView(view, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            // -1 and -2 equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
            attr.width = -1;
            attr.height = -2;
            attr.gravity = gravity;
            attr.windowAnimations = R.style.s7;
            window.setAttributes(attr);
        }
    }

    /**
     * Adds a menu item unless an item with the same id already exists on either page. The first
     * page is filled up to 8 items before anything goes to the second page, and the page count is
     * then set to 1 or 2 to match.
     */
    public void addItem(int position, String desc, int icon) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), desc, Integer.valueOf(icon)}, this,
                changeQuickRedirect, false, 2285, new Class[]{Integer.TYPE, String.class, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        if (isExist(position)) {
            return;
        }
        OperateGridAdapter pageOne = this.mPagerAdapter.getPage(0);
        int onOneCount = pageOne.getCount();
        // With 7 items on the first page, adding an item makes 8; the second page stays empty, so
        // the check below sets one page.
        if (onOneCount < 8) {
            pageOne.addItem(position, desc, icon);
        } else if (onOneCount == 8 && ((BottomMenuItem) pageOne.getItem(7)).getIndex() == position) {
            this.mPagerAdapter.setPageCount(1);
            this.mIndicatorViewPager.setPageSize(1);
        } else {
            // A full first page sends the item to the second page and turns on two pages.
            this.mPagerAdapter.getPage(1).addItem(position, desc, icon);
            this.mPagerAdapter.setPageCount(2);
            this.mIndicatorViewPager.setPageSize(2);

        }
        // Run after every path, so an empty second page always leaves a single page visible.
        if (this.mPagerAdapter.getPage(1).getCount() == 0) {
            this.mPagerAdapter.setPageCount(1);
            this.mIndicatorViewPager.setPageSize(1);
        }
        AppLogger.debug2("TAG", "add " + position);
    }

    /**
     * Updates the report and reject items and tells the caller whether the mail is in a junk or
     * deleted folder. Translation item 8 is always removed here, before initChatPagerAdapter
     * decides about it.
     */
    private boolean isReject() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2283, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        boolean isSpam = ImapMailUtils.isJunkFolder(this.mail.getFolder()) || ImapMailUtils.isDeletedFolder(this.mail.getFolder());
        // Reject applies when is2980 is false for the user, when the mail has a system flag, when
        // the sender address equals the user's own mail address, or when the mail is in a junk or
        // deleted folder.
        boolean isReject = !AppHelper.getUser().is2980() || this.mail.getSysFlag().booleanValue() || this.mail.getMailFromAddr().equals(AppHelper.getUser().getMailAddress()) || isSpam;
        // initChatPagerAdapter adds or removes item 8 again right after this call.
        removeItem(8);
        if (isReject) {
            removeItem(6);
            removeItem(7);
        } else {
            // Items are added in the order 7 and then 6, so on the first page report comes before
            // reject, as long as that page has room.
            addItem(7, "举报", R.drawable.base_report);
            addItem(6, "拒收", R.drawable.base_reject);

        }
        // The returned value is the folder test alone, not the broader reject condition; callers
        // use it to remove items 9, 5 and 2.
        return isSpam;
    }

    /**
     * Looks up an item id on both menu pages. The first page is checked before the second, and
     * when both pages are empty the answer is false right away.
     */
    private boolean isExist(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false,
                2286, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        OperateGridAdapter one = this.mPagerAdapter.getPage(0);
        OperateGridAdapter two = this.mPagerAdapter.getPage(1);
        if (one.getCount() == 0 && two.getCount() == 0) {
            return false;
        }
        int i;
        for (i = 0; i < one.getCount(); i++) {
            if (((BottomMenuItem) one.getItem(i)).getIndex() == position) {
                return true;
            }
        }
        for (i = 0; i < two.getCount(); i++) {
            if (((BottomMenuItem) two.getItem(i)).getIndex() == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether images not yet cached may be downloaded. loadAlways true always allows it,
     * loadType 2 never does, loadType 1 blocks only on a mobile network, and every other loadType
     * allows it.
     */
    private boolean isLoad() {
        boolean shouldLoad = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2274,
                new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (this.loadAlways) {
            return true;
        }
        if (this.loadType != 2) {
            if (this.loadType == 1 && NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_TYPE_MOBILE) {
                shouldLoad = false;
            } else {
                shouldLoad = true;
            }
        }
        return shouldLoad;
    }

    /**
     * Wraps a local file as a WebView response with the given MIME type and UTF-8 encoding. It
     * returns null when the fragment is detached or when opening the file throws; the error is
     * printed and not passed on.
     */
    private WebResourceResponse getWebResourceResponse(File file, String mimeType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, mimeType}, this, changeQuickRedirect, false, 2273,
                new Class[]{File.class, String.class}, WebResourceResponse.class);
        if (proxy.isSupported) {
            return (WebResourceResponse) proxy.result;
        }
        WebResourceResponse resourceResponse = null;
        if (getActivity() == null) {
            return null;
        }
        try {
            resourceResponse = new WebResourceResponse(mimeType, "UTF-8", getActivity().getContentResolver().openInputStream(Uri.fromFile(file)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resourceResponse;
    }

    /**
     * Opens the picture actions dialog for a long-pressed image, with save to phone, share, and
     * read the QR code. success is handed to the dialog as its last argument, and qrcode holds the
     * text decoded earlier, or is empty.
     */
    private void showPicBottomOperateTv(final boolean success, final Bitmap bitmap, final String qrcode, final String path) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), bitmap, qrcode, path}, this, changeQuickRedirect, false, 2307,
                new Class[]{Boolean.TYPE, Bitmap.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogUtils.showPicDialog((BaseActivity) getActivity(), "图片操作", "保存到手机", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2322,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Saving asks for write-storage permission each time. The reply is delivered only
                // until the view is destroyed, after which it is dropped.
                PermissionChecker2.with(getActivity())
                        .request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(new Action1<Boolean>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void call(Boolean granted) {
                                String absolutePath;
                                String substring;
                                if (PatchProxy.proxy(new Object[]{granted}, this, changeQuickRedirect, false, 2323,
                                        new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (granted.booleanValue()) {
                                    Bitmap targetBitmap = bitmap;
                                    absolutePath = StorageUtils2.getSaveDir().getAbsolutePath();
                                    // The file name is whatever follows the last separator in the
                                    // image URL, so a/b/pic.png gives pic.png, and a URL with no
                                    // separator is used whole.
                                    substring = path.substring(path.lastIndexOf(File.separator) + 1);
                                    // A null return from saveBitmap counts as failure and shows a
                                    // toast instead of the saved location.
                                    if (BitmapUtils2.saveBitmap(targetBitmap,absolutePath, substring) == null) {
                                        ToastUtil.show("保存失败");
                                        return;
                                    }
                                    ToastUtil.show("文件已保存至：" + StorageUtils2.getSaveDir().getAbsolutePath()+File.separator);
                                    return;
                                }
                                ToastUtil.show("无权限，保存失败");
                                DialogUtils.showMessage((BaseActivity) MailDetailFragment.this.getActivity(), "请授予保存内容到存储卡的权限");
                            }
                        });
            }
        }, "分享", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2324,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Sharing also asks for the permission, then inserts the bitmap into the media
                // store on an io thread. The result is delivered on the main thread until the
                // fragment detaches.
                PermissionChecker2.with(getActivity())
                        .request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .observeOn(Schedulers.io()).map(new Func1<Boolean, String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String call(Boolean permitted) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{permitted}, this, changeQuickRedirect, false, 2326,
                                new Class[]{Boolean.class}, String.class);
                        if (proxy.isSupported) {
                            return (String) proxy.result;
                        }
                        if (permitted) {
                            // insertImage returns the new image's content URI as a string, or null
                            // when the insert fails; either way the value flows on to onNext.
                            return MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null);
                        }
                        final Activity activity = MailDetailFragment.this.getActivity();
                        // A denied permission is reported on the UI thread, because this code runs
                        // on an io thread; a null result then leads to the share-failed toast.
                        activity.runOnUiThread(() -> DialogUtils.showMessage((BaseActivity) activity, "请授予保存内容到存储卡的权限"));
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DETACH)).subscribe(new SimpleSubscriber<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(String imageUri) {
                        if (PatchProxy.proxy(new Object[]{imageUri}, this, changeQuickRedirect, false, 2325,
                                new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Both a null and an empty URI string count as failure.
                        if (TextUtils.isEmpty(imageUri)) {
                            ToastUtil.show("分享失败");
                            return;
                        }
                        Uri uri = Uri.parse(imageUri);
                        sharePic(uri);
                    }
                });
            }
        }, "识别图中二维码", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2327,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // An empty QR text means decoding found nothing, so only a toast is shown.
                if (!TextUtils.isEmpty(qrcode)) {
                    QuickRespondInfoActivity.startToMe(getActivity(), qrcode);
                } else {
                    ToastUtil.show("无法识别");
                }
            }
        }, success);
    }

    private void sharePic(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 2308,
                new Class[]{Uri.class}, Void.TYPE).isSupported) {
            return;
        }
        if (uri == null) {
            return;
        }

        try {
            Intent newIntent = new Intent();
            newIntent.setAction(Intent.ACTION_SEND);
            newIntent.putExtra(Intent.EXTRA_STREAM, uri);
            newIntent.setType("image/*");
            startActivity(Intent.createChooser(newIntent, "分享"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds and shows a bottom dialog with the subject, full send time, sender details, receivers
     * and, when present, the CC list. Tapping a receiver or CC entry closes the dialog and opens
     * either the matching contact or a screen to add a new one.
     */
    private void showDetailsDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2278,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.e7, null);
        CustomDialog.Builder builder = new CustomDialog.Builder((Activity) getContext());
        builder.setCustomView(dialogView);
        CustomDialog dialog = builder.show();
        AppCompatTextView mTvSubject = dialogView.findViewById(R.id.a99);
        AppCompatTextView mTvSendTime = dialogView.findViewById((R.id.a8n));
        AppCompatTextView mTvSendName = dialogView.findViewById((R.id.a8p));
        AppCompatTextView mTvSendAddr = dialogView.findViewById((R.id.a8o));
        AppCompatTextView mTvClose = dialogView.findViewById(R.id.a6o);
        HeadStrokeImageView mIvSenderAvatar = dialogView.findViewById(R.id.qq);
        RecyclerView receiverListView = dialogView.findViewById((R.id.z9));
        RecyclerView ccListView = dialogView.findViewById((R.id.ep));
        AppCompatTextView mTvCc = dialogView.findViewById(R.id.a6p);
        // CC is hidden when there is no detail message, when its CC list is null, or when the list
        // is empty; the list and its label are hidden together.
        boolean ccHideFlag = !(this.mailDetailMessage != null && this.mailDetailMessage.getDisplayCC() != null && this.mailDetailMessage.getDisplayCC().size() != 0);
        ccListView.setVisibility(ccHideFlag ? View.GONE : View.VISIBLE);
        mTvCc.setVisibility(ccHideFlag ? View.GONE : View.VISIBLE);
        mTvSubject.setText(mail.getMailSubject());
        // Unlike the header, which uses the relative format from getTime, the dialog always shows
        // the full date and time; the send date must parse as epoch milliseconds.
        mTvSendTime.setText(TimeUtils.millis2String(Long.valueOf(mail.getSendDate()), "yyyy年MM月dd日  HH:mm"));
        mTvSendName.setText(mail.getMailFromName());
        mTvSendAddr.setText(mail.getMailFromAddr());
        AvatarLoader.load(mail.getMailFromName(), mail.getMailFromAddr(), mIvSenderAvatar);
        // One listener serves both lists. It dismisses the dialog, then matches the tapped entry's
        // address against stored contacts, so a known address opens its details and an unknown one
        // opens the add-contact screen with name and address filled in.
        BaseQuickAdapter.OnItemClickListener receiverListener = (receiveAdapter, adapterView, clickPosition) -> {
            if (PatchProxy.proxy(new Object[]{dialog, receiveAdapter, adapterView, Integer.valueOf(clickPosition)}, this,
                    changeQuickRedirect, false, 2318, new Class[]{CustomDialog.class, BaseQuickAdapter.class, View.class, Integer.TYPE},
                    Void.TYPE).isSupported) {
                return;
            }
            dialog.dismiss();
            DisplayMail receive = (DisplayMail) receiveAdapter.getItem(clickPosition);
            // getItem can return null for a position outside the list; the dialog is already
            // dismissed by then, and nothing else happens.
            if (receive == null) {
                return;
            }
            Contact contact = compareToContacts(receive);
            if (contact == null) {
                AddContactActivity.startToMe(getActivity(), receive.getDisplayName(), receive.getEmailAddress());
            } else {
                Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
                intent.putExtra("contact", contact);
                startActivity(intent);

            }
        };
        // Every entry except the first gets a 30 dp left offset, so entries after the first are
        // spaced evenly; the same decoration object is added to both lists.
        RecyclerView.ItemDecoration averageDecoration = new RecyclerView.ItemDecoration() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 2319,
                        new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.left = SizeUtils.dp2px(30f);
                }
            }
        };
        // Receivers come from the mail header, while CC comes from the detail message.
        mReceiverAdapter = getAdapter(mail.getMailTo());
        mReceiverAdapter.setOnItemClickListener(receiverListener);
        LinearLayoutManager mReceiverLayoutManager = new LinearLayoutManager(getContext());
        mReceiverLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        receiverListView.setLayoutManager(mReceiverLayoutManager);
        receiverListView.setAdapter(mReceiverAdapter);
        receiverListView.addItemDecoration(averageDecoration);
        // The CC adapter is created only when CC is shown, so it keeps its previous value while CC
        // is hidden.
        if (ccHideFlag == false) {
            mCcAdapter = getAdapter(this.mailDetailMessage.getDisplayCC());
            mCcAdapter.setOnItemClickListener(receiverListener);
            LinearLayoutManager mCcLayoutManager = new LinearLayoutManager(getContext());
            mCcLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ccListView.setLayoutManager(mCcLayoutManager);
            ccListView.addItemDecoration(averageDecoration);
            ccListView.setAdapter(mCcAdapter);
        }

        mTvClose.setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{dialog, view}, null, changeQuickRedirect, true, 2317,
                    new Class[]{CustomDialog.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            dialog.dismiss();
        });
        // Done last, after all views are filled, to move the content into the dialog window at the
        // bottom with full width.
        setDialogFull(dialog, dialogView, Gravity.BOTTOM);
    }


    /**
     * Opens a three-button sheet for a tel link, titled with the number: call, add to phone
     * contacts, or copy. A null URI is ignored. For tel:123 the scheme-specific part, and so the
     * title, is 123.
     */
    private void showBottomTelTip(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 2305,
                new Class[]{Uri.class}, Void.TYPE).isSupported) {
            return;
        }
        if (uri == null) {
            return;
        }
        DialogUtils.showThreeButtonDialog((BaseActivity) getActivity(), uri.getSchemeSpecificPart(), "呼叫", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2335,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // ACTION_VIEW on a tel URI opens the dialer with the number filled in, without
                // starting the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }, "添加到手机通讯录", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2336,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                showBottomSaveTip(uri);
            }
        }, "复制", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2337,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The number goes to the clipboard as plain text labeled num; a missing clipboard
                // service shows the failure toast instead.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    ClipData clipData = ClipData.newPlainText("num", uri.getSchemeSpecificPart());

                    cmb.setPrimaryClip(clipData);
                    ToastUtil.show("复制成功");
                } else {
                    ToastUtil.show("复制失败");
                }

            }
        });
    }

    /**
     * Offers two ways to save the number: as a new contact or added to an existing one. The number
     * is the tel URI's scheme-specific part, and uri must be non-null.
     */
    private void showBottomSaveTip(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 2306,
                new Class[]{Uri.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogUtils.showTwoButtonDialog((BaseActivity) getActivity(), uri.getSchemeSpecificPart(), "创建新的联系人", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2320,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // ACTION_INSERT with the raw-contact directory type opens the system new-contact
                // editor with the phone field filled in.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/raw_contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, uri.getSchemeSpecificPart());
                startActivity(intent);
            }
        }, "添加到现有联系人", new DialogUtils.BottomClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnBottomClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2321,
                        new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // ACTION_INSERT_OR_EDIT lets the user pick an existing contact, or create one, and
                // adds the number as a work phone.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType("vnd.android.cursor.item/person");
                intent.setType("vnd.android.cursor.item/contact");
                // Each setType call replaces the type set before it, so the intent finally carries
                // only the raw_contact item type.
                intent.setType("vnd.android.cursor.item/raw_contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, uri.getSchemeSpecificPart());
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                startActivity(intent);

            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
