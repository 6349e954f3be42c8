/*
 * Shows the points-exchange screen inside a titled fragment: newInstance creates it, onCreateView
 * inflates its layout, and initTitle sets the title text and left icon. Each method first asks
 * PatchProxy whether a loaded patch replaces it and, if so, returns the patch's result instead of
 * running its own body. Clicks on the back control reach onClick and are passed to the base class
 * listener. The two views bound by IntegralExchangeFragment_ViewBinding call onViewClicked, which
 * opens AppItemContentActivity with the tapped view's id.
 */
package com.draderix.view.module.exchange.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draderix.view.R;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseTitleFragment;

/**
 * 积分兑换
 */

public class IntegralExchangeFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Cut to 23 characters, the longest log tag that older Android releases accept.
     */
    private static final String TAG = "IntegralExchangeFragmen";
    /**
     * Set only when a patch is loaded; while it stays null, the checks below fall through to the
     * normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static IntegralExchangeFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1287, new Class[0],
                IntegralExchangeFragment.class);
        if (result.isSupported) {
            return (IntegralExchangeFragment) result.result;
        }
        return new IntegralExchangeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1288,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: vvvvvvvv");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 1289, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        // attachToRoot is false, so the fragment manager, not the inflater, adds the view to
        // container.
        return result.isSupported ? (View) result.result : inflater.inflate(R.layout.et, container, false);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1290, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle("积分兑换");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1291, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // listener comes from the base class and may be null when no host set one, so the check
        // avoids a NullPointerException.
        if (v.getId() == R.id.rt && listener != null) {
            listener.onFragmentInteraction();
        }
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1292, new Class[]{View.class},
                void.class).isSupported) {
            return;
        } else {
            // The view id itself is handed over, so which bound view was tapped decides what the
            // opened activity receives.
            AppItemContentActivity.actionStart(getContext(), view.getId());
        }
    }
}
