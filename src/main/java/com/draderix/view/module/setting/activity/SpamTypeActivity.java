/*
 * Menu screen with four rows, one for each spam rule kind. A tap on a row opens SpamRuleActivity
 * with the matching SpamRuleFragment TYPE_ constant under the "type" extra, and a click on R.id.rt
 * closes the screen. The activity itself serves as the click listener.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.TitleBarActivity2;

public class SpamTypeActivity extends TitleBarActivity2 {



    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Row views set in findView; each one's id picks the TYPE_ value that onClick sends.
     */
    private View blackDomainRl;
    private View whiteDomainRl;
    private View whiteListRl;
    private View blacklistRl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4920, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Only sets the layout; views are looked up in findView.
        setContentView(R.layout.c4);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4924, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle(R.string.nl);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4921, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        // These ids must match the ones onClick switches on, so changing one means changing both.
        blacklistRl = findViewById(R.id.a1n);
        blackDomainRl = findViewById(R.id.a1m);
        whiteListRl = findViewById(R.id.a1w);
        whiteDomainRl = findViewById(R.id.a1v);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4922, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4923, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // Passing this works because onClick overrides a method inherited from TitleBarActivity2;
        // all four rows share that one handler.
        blacklistRl.setOnClickListener(this);
        blackDomainRl.setOnClickListener(this);
        whiteDomainRl.setOnClickListener(this);
        whiteListRl.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4925, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any id other than R.id.rt starts SpamRuleActivity. An id outside the four rows starts it
        // with no "type" extra.
        switch (v.getId()) {
            case R.id.rt:
                finish();
                break;
            default:
                Intent intent = new Intent(this, SpamRuleActivity.class);
                switch (v.getId()) {
                    case R.id.a1m:
                        intent.putExtra("type", SpamRuleFragment.TYPE_BLACK_DOMAIN);
                        break;
                    case R.id.a1n:
                        intent.putExtra("type", SpamRuleFragment.TYPE_BLACK_LIST);
                        break;
                    case R.id.a1v:
                        intent.putExtra("type", SpamRuleFragment.TYPE_WHITE_DOMAIN);
                        break;
                    case R.id.a1w:
                        intent.putExtra("type", SpamRuleFragment.TYPE_WHITE_LIST);
                        break;
                }
                startActivity(intent);
        }

    }


}
