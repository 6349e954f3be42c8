/*
 * Shows a popup screen for one marketing item: createIntent stores the MarketingModel under the
 * "news" extra, and bindData reads it back, loads its picture with Glide and labels the action
 * button. findView must run before bindData and setListener, since both use the views it looks up.
 * The close button only finishes. The action button opens the item's target app or link, then
 * finishes. onCreate and finish both call openAnim, so the same transition pair is requested on
 * entry and on exit.
 */
package com.draderix.view.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.MarketingModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseActivity;
import unnamed.BrowserUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.GlideUtils;

public class ADActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    MarketingModel news;
    private ImageView picImage;
    private View closeButton;
    private TextView actionButton;

    public static Intent createIntent(Context context, MarketingModel news) {
        // When a Robust patch is installed for this method, the patch's result is returned and the
        // body below is skipped; the other patchable methods in these classes open with the same
        // kind of guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, news}, null, changeQuickRedirect, true, 5237, new Class[]{Context.class, MarketingModel.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }

        Intent intent = new Intent(context, ADActivity.class);
        // The key must match the getSerializableExtra call in bindData; with a mismatch bindData
        // sees null and closes the screen at once.
        intent.putExtra("news", news);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5238, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Requested during onCreate so the pair applies to the transition that is opening this
        // screen.
        openAnim();
        this.setContentView(R.layout.cc);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        closeButton = this.findViewById(R.id.bq);
        actionButton = this.findViewById(R.id.br);
        picImage = this.findViewById(R.id.bs);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5240, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        this.news = (MarketingModel) getIntent().getSerializableExtra("news");
        if (this.news != null) {
            // Glide.with(this) ties the load to this activity's lifecycle, so the request is
            // dropped when the activity is destroyed.
            Glide.with(this).load(news.picUrl).apply(GlideUtils.createOptions(DiskCacheStrategy.AUTOMATIC)).into(picImage);
            actionButton.setText(news.buttonContent);
        } else {
            // Without a model there is nothing to show, so the screen closes instead of staying up
            // with empty views.
            finish();
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5242, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.bq:
                finish();
                break;
            case R.id.br:
                // news.protocol is used as a package name. A launch intent exists only when that
                // package is installed; in that case the target is opened through jumpToProtocol
                // with the current user's mail address in the path. Otherwise the item's linkUrl
                // is opened in a browser, but only when it is non-empty.
                Intent i = getPackageManager().getLaunchIntentForPackage(news.protocol);
                User user = AppContext.getInstance().getCurrentUser();
                if (i != null) {
                    String url = "weeklygift/jumptodetail?account=" + user.getMailAddress();
                    BrowserUtils.jumpToProtocol(this, news.protocol, url, "com.draderix.view");
                } else if (!TextUtils.isEmpty(news.linkUrl)) {
                    openLink(news.linkUrl);
                }
                // Every outcome ends by closing the popup, including the case where neither the
                // app nor a link is available.
                finish();
                break;
            default:
                break;
        }
    }

    private void openLink(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5243, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        BrowserUtils.openBrowser(url, this);
    }

    @Override
    public void openAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5244, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // When this activity is embedded in a parent activity, the transition is requested on the
        // parent; otherwise it is requested on this activity.
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.m, R.anim.n);
        } else {
            overridePendingTransition(R.anim.m, R.anim.n);
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5245, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The app-wide shake detector callback is cleared here, whoever registered it, before the
        // activity finishes.
        AppContext.getInstance().shakeDetector.setCallback(null);
        super.finish();
        // Called after super.finish so the pair from openAnim applies to the closing transition.
        openAnim();
    }
}
