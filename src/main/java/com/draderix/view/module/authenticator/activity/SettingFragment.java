/*
 * Shows a settings screen with two rows, help center and storage, each of which opens
 * AppItemContentActivity. The view binder fills mHelpCenter and mStorage and routes clicks on both
 * rows to onViewClicked, which passes the clicked view's id on as the type. onClick only handles
 * closing the host activity. Each method first defers to the PatchProxy hook when the hook reports
 * the call as supported.
 */
package com.draderix.view.module.authenticator.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseTitleFragment;

public class SettingFragment extends BaseTitleFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    SettingView mHelpCenter;
    SettingView mStorage;

    public static SettingFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 584, new Class[0],
                SettingFragment.class);
        if (result.isSupported) {
            return (SettingFragment) result.result;
        }
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 585, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return inflater.inflate(R.layout.en, container, false);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 588, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle(R.string.na);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 586, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Only id rt finishes the host activity; other ids are ignored.
        switch (v.getId()) {
            case R.id.rt:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 587, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // The raw view id itself is passed on as the type: a click on the help center row sends
        // aaz and one on the storage row sends abs, so changing either id changes the type the
        // activity receives.
        int type = view.getId();
        AppItemContentActivity.actionStart(getContext(), type);
    }
}
