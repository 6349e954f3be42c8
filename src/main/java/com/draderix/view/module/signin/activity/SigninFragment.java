/*
 * Shows a sign-in screen with two tabs, a record page and a history page, in a ViewPager linked to
 * the inherited title bar's tabLayout. The pager's adapter is built 250 ms after the views are
 * found, and the page listener moves a custom tab indicator as the user swipes. A title button
 * opens SignRuleActivity in the sign-in rule mode, and the back button hands control to the
 * attached listener.
 */
package com.draderix.view.module.signin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.base.BaseFragment;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.module.common.adapter.TabPagerAdapter;

import unnamed.BaseTitleFragment;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

/**
 * Desc : 签到积分模块界面类
 */
public class SigninFragment extends BaseTitleFragment {
    private ViewPager signInVp;
    /**
     * Shared with SignRuleActivity, where 3 selects the sign-in rule text, turns off swipe-back
     * and sets the bottom exit animation.
     */
    public static final int SIGN_RULE = 3;

    public static SigninFragment newInstance() {
        return new SigninFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f3, container, false);
    }

    @Override
    public void findView(View v) {
        super.findView(v);
        signInVp = v.findViewById(R.id.a26);
        //延时250ms后再初始化分页
        RxUtils.timer(250L).subscribe(new SimpleSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                // The timer can fire after the fragment is detached; returning here avoids using a
                // child fragment manager with no host activity.
                if(getActivity() == null){
                    return;
                }
                BaseFragment[] fragmentList = new BaseFragment[]{
                        SigninRecordFragment.newInstance(),
                        SigninPointFragment.newInstance()
                };
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList, new String[]{"签到记录","历史积分"});
                signInVp.setAdapter(tabPagerAdapter);
                tabLayout.setupWithViewPager(signInVp);
                tabLayout.setTabMode(0);
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        // Requires findView to have run first, because signInVp is assigned there; the listener is
        // attached before the delayed adapter exists.
        signInVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int halfTabLayoutWidth = tabLayout.getWidth() / 2;
                // Centers the indicator within the first half of the tab bar. For a bar 400 px
                // wide and an indicator 40 px wide, half is 200 and the start is 100 - 20 = 80.
                int orignLeft = 0 + halfTabLayoutWidth / 2 - tabIndicator.getDrawWidth() / 2;
                // For the second page the indicator sits fixed one half-width to the right: 80 +
                // 200 = 280 in the example, centered in the second half.
                if (position == 1) {
                    tabIndicator.setDrawLeft(orignLeft + halfTabLayoutWidth);
                    return;
                }
                // While on the first page the indicator slides in step with the swipe, so an
                // offset of 0.5 gives 80 + 100 = 180.
                tabIndicator.setDrawLeft((int) (orignLeft + positionOffset * halfTabLayoutWidth));
            }
        });
    }

    @Override
    public void bindData() {
        super.bindData();
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitle() {
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.o6);
        tabIndicator.setVisibility(View.VISIBLE);
        // Sets the indicator's starting position, width and corner radius, converting each from dp
        // to pixels for the current screen.
        tabIndicator.setDrawLeft(ScreenUtil.dpToPxSigned(38.0f));
        tabIndicator.setDrawWidth(ScreenUtil.dpToPxSigned(13.0f));
        tabIndicator.setRadius(ScreenUtil.dpToPxSigned(1.0f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt:
                if (listener != null) {
                    listener.onFragmentInteraction();
                }
                break;
            case R.id.zj:
                // Passes an empty number because the rule mode does not display it; the
                // bottom-opening animation pairs with the bottom exit that SignRuleActivity uses
                // in this mode.
                SignRuleActivity.startToMe(getActivity(),SIGN_RULE,"");
                openFromBottomAnim();
                break;
            default:
                break;
        }
    }
}
