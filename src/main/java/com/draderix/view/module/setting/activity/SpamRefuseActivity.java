/*
 * Shows a two-page tabbed screen of SpamRuleFragment lists for either the black list or the white
 * list, picked by the SPAM_TYPE extra. getIntentData stores that choice. findView looks up the tab
 * strip and pager. bindData then builds both fragments, gives each a page type, and connects the
 * adapter and tabs, so it relies on both earlier steps having run. The add button opens
 * AddSpamRuleActivity for the visible page's type, and its result is passed back to that page's
 * fragment. showSearchView and hideSearchView animate the tabs away and back, and set the flag
 * that onBackPressed checks.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.android.material.tabs.TabLayout;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.adapter.TabPagerAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.animation.ObjectAnimator;
import unnamed.TitleBarActivity2;

/**
 * 设置模块<br/>
 *  垃圾拒信、黑名单、白名单界面
 */
public class SpamRefuseActivity extends TitleBarActivity2 {


    /**黑、白名单的种类 1.黑名单 2.白名单**/
    public static final String SPAM_TYPE = "spamType";
    /**
     * Read from the intent with a default of 0, so a missing extra, like any value other than
     * TYPE_BLACK_LIST, produces the white-list pages.
     */
    private int spamType;
    public static final int TYPE_BLACK_LIST = 1;
    public static final int TYPE_WHITE_LIST = 2;
    /** 是否显示搜索框 */
    private boolean searchViewIsShow = false;
    /** 选项view */
    private TabLayout typeTabLayout;
    private ViewPager typeVp;
    private TabPagerAdapter pagerAdapter;
    /**
     * Indexed by pager position and null until bindData runs; onActivityResult and onBackPressed
     * pick the element at the pager's current item.
     */
    private SpamRuleFragment[] fragments = null;
    /** 搜索的类型 */
    private int[] searchTypes = new int[2];

    /**
     * Every method first asks PatchProxy.proxy with this redirect; when the result reports
     * isSupported, the method returns without running its own body, and getTitles returns the
     * proxied result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4848, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.zj:
                Intent intent = new Intent(this, AddSpamRuleActivity.class);
                // Sends the visible page's type, so on the black list's second page
                // AddSpamRuleActivity receives 3.
                intent.putExtra("type", searchTypes[typeVp.getCurrentItem()]);
                // This request code comes back through onActivityResult, which hands it unchanged
                // to the current fragment.
                startActivityForResult(intent, 0X133);
                break;
            case R.id.rt:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4846,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4847, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The title shows the current user's mail address, not the list name.
        setTitle(AppContext.getInstance().getCurrentUser().getMailAddress());
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.j1);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4849, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        typeTabLayout = findViewById(R.id.a2l);
        typeVp = findViewById(R.id.a2m);
    }

    private String[] getTitles(int[] types) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{types}, this, changeQuickRedirect, false, 4852,
                new Class[]{int[].class}, String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        }

        String[] titles = new String[2];
        // Only the first type is checked: 1 (black list) selects the first pair of labels, and any
        // other value selects the second pair.
        if (types[0] == 1) {
            titles[0] = getResources().getString(R.string.eu);
            titles[1] = getResources().getString(R.string.et);
        } else {
            titles[0] = getResources().getString(R.string.or);
            titles[1] = getResources().getString(R.string.oq);
        }
        return titles;
    }

    @Override
    public void getIntentData(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4853, new Class[]{Intent.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.getIntentData(intent);
        spamType = intent.getIntExtra(SPAM_TYPE,0);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4850, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.bindData();
        fragments = new SpamRuleFragment[2];
        fragments[0] = new SpamRuleFragment();
        fragments[1] = new SpamRuleFragment();

        Bundle firstPageArgs = new Bundle();
        Bundle secondPageArgs = new Bundle();
        // First page type: 1 for the black list, 2 otherwise; the second page uses 3 or 4 the same
        // way.
        firstPageArgs.putInt(SPAM_TYPE, spamType == TYPE_BLACK_LIST ? 1 : 2);
        fragments[0].setArguments(firstPageArgs);
        secondPageArgs.putInt(SPAM_TYPE, spamType == TYPE_BLACK_LIST ? 3 : 4);
        fragments[1].setArguments(secondPageArgs);
        // Reading the values back from the bundles keeps searchTypes equal to what each fragment
        // was given.
        searchTypes[0] = firstPageArgs.getInt(SPAM_TYPE);
        searchTypes[1] = secondPageArgs.getInt(SPAM_TYPE);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, getTitles(searchTypes));
        typeVp.setAdapter(pagerAdapter);
        // The tab labels come from the adapter titles built by getTitles, in the same order as the
        // fragments.
        typeTabLayout.setupWithViewPager(typeVp);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4851, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
    }

    public void showSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4855, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // onBackPressed checks this flag to decide whether back closes the search or the screen.
        searchViewIsShow = true;
        // Collapses the tab strip vertically while the pager slides up by 44 dp. Both animations
        // run together for 200 ms, and hideSearchView plays the same values in reverse.
        ObjectAnimator animatorScale = ObjectAnimator.ofFloat(typeTabLayout, "ScaleY", new float[]{1, 0});
        animatorScale.setDuration(200);
        animatorScale.start();
        ObjectAnimator animatorTrans = ObjectAnimator.ofFloat(typeVp, "translationY", new float[]{0,-ScreenUtil.dpToPxSigned(44.0F)});
        animatorTrans.setDuration(200);
        animatorTrans.start();
    }

    public void hideSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4854, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        searchViewIsShow = false;
        ObjectAnimator animatorScale = ObjectAnimator.ofFloat(typeTabLayout, "ScaleY", new float[]{0, 1});
        animatorScale.setDuration(200);
        animatorScale.start();
        ObjectAnimator animatorTrans = ObjectAnimator.ofFloat(typeVp, "translationY", new float[]{-ScreenUtil.dpToPxSigned(44.0F),0});
        animatorTrans.setDuration(200);
        animatorTrans.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 4856,
                new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are dropped; only RESULT_OK data reaches the fragment.
        if (resultCode != RESULT_OK)
            return;
        int currentFramentIndex = typeVp.getCurrentItem();
        fragments[currentFramentIndex].updateDataFromActivity(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4857, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // While search is shown, back goes to the current fragment to restore its normal view
        // instead of leaving the activity.
        if (searchViewIsShow) {
            int currentFramentIndex = typeVp.getCurrentItem();
            fragments[currentFramentIndex].searchViewToNomal();
        } else {
                super.onBackPressed();
        }
    }
}
