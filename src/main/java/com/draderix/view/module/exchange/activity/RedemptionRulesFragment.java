/*
 * Shows the exchange rules inside a titled fragment: onCreateView inflates its layout, bindData
 * fills in the rule text from a string resource, and initTitle sets the title and left icon.
 * mTvRule is assigned by RedemptionRulesFragment_ViewBinding and must be bound before bindData
 * runs. Tapping the back control passes the click to the base class listener when one is set. As
 * in the other screens, each method first lets a loaded patch replace it through PatchProxy.
 */
package com.draderix.view.module.exchange.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseTitleFragment;

/**
 * 积分兑换规则
 */

public class RedemptionRulesFragment extends BaseTitleFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static RedemptionRulesFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1312, new Class[0],
                RedemptionRulesFragment.class);
        // Takes no arguments, so every instance shows the same rules.
        return result.isSupported ? (RedemptionRulesFragment) result.result : new RedemptionRulesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 1313, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        return result.isSupported ? (View) result.result : inflater.inflate(R.layout.f2, container, false);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1314, new Class[0], void.class).isSupported) {
            return;
        }
        super.bindData();
        // Reads the text from resources each time, so it follows the current locale.
        this.mTvRule.setText(getString(R.string.i_));
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1315, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle("兑换规则");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1316, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Does nothing when no listener is registered.
        if (v.getId() == R.id.rt && listener != null) {
            listener.onFragmentInteraction();
        }
    }

    AppCompatTextView mTvRule;
}
