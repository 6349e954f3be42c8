/*
 * Shows whether the current user's keys are kept on the server and lets the user change that
 * through one switch on a titled screen. bindData creates the presenter and asks it for the stored
 * state, and querySuccess sets the switch from the reply. A click on the switch opens a confirm
 * dialog whose confirm button asks the presenter for the opposite state; modifySuccess flips the
 * switch once that request reports success. onStop unsubscribes the presenter and onDetach drops
 * it. Most methods first offer the call to the PatchProxy hook and skip their own body when it
 * reports the call as supported.
 */
package com.draderix.view.module.authenticator.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.authenticator.KeyStorageContract;
import com.draderix.view.module.authenticator.presenter.KeyStoragePresenter;
import com.draderix.view.view.CustomeSwitch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseActivity;
import unnamed.BaseTitleFragment;
import unnamed.DialogUtils;
import unnamed.ToastUtil;

public class KeyStorageFragment extends BaseTitleFragment implements KeyStorageContract.View {
    public static ChangeQuickRedirect changeQuickRedirect;

    CustomeSwitch mCustomeSwitch;
    private boolean isOpen = false;
    /**
     * Assigned only in setPresenter and set back to null in onDetach.
     */
    private KeyStorageContract.Presenter mPresenter;

    public static KeyStorageFragment newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 571, new Class[0],
                KeyStorageFragment.class);
        if (result.isSupported) {
            return (KeyStorageFragment) result.result;
        }
        return new KeyStorageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 572, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return inflater.inflate(R.layout.eu, container, false);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 578, new Class[0], void.class).isSupported) {
            return;
        }
        setTitle(R.string.id);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 577, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.rt:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 573, new Class[0], void.class).isSupported) {
            return;
        }
        super.setListener();
        // The listener reads the switch's current checked state and proposes the opposite: checked
        // leads to a request for state 0, unchecked to state 1.
        mCustomeSwitch.setOnClickListener((v) -> {
            // Inside the lambda this is the fragment, so the hook sees the fragment as the
            // receiver.
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 581, new Class[]{View.class},
                    void.class).isSupported) {
                return;
            }
            String title, content;
            int state;
            // The dialog text warns that turning off deletes the keys stored on the server and
            // keeps the existing keys on this device, while turning on syncs all of the account's
            // keys to the server for use on other devices.
            if (mCustomeSwitch.isChecked()) {
                title = "确认关闭";
                content = "关闭后，当前服务器所存储的所有密钥将删除，现有密钥将保存在当前设备上。更换设备时，需重新添加密钥。";
                state = 0;
            } else {
                title = "确认开启";
                content = "开启后，该账号下的所有密钥将同步至服务器，您可以在其他设备上登录该账号，系统将自动获取所管理的密钥及验证码。";
                state = 1;
            }
            // The user id is read when the switch is clicked, not when the dialog is confirmed,
            // and is captured together with state for the confirm callback.
            String uid = AppContext.getInstance().getCurrentUser().getUserid();
            // getContext() is cast to BaseActivity, so the fragment has to be hosted by one;
            // nothing is sent unless the user confirms.
            DialogUtils.showConfirmDialog((BaseActivity) getContext(), title, content, (v1) -> {
                if (PatchProxy.proxy(new Object[]{uid, new Integer(state), v1}, this, changeQuickRedirect, false,
                        582, new Class[]{String.class, int.class, View.class}, void.class).isSupported) {
                    return;
                }
                mPresenter.modifyState(uid, state);
            });
        });
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 574, new Class[0], void.class).isSupported) {
            return;
        }
        super.bindData();
        // The presenter is built with this view; since mPresenter is assigned only in
        // setPresenter, it has to be set by the time queryState runs on the next line.
        new KeyStoragePresenter(this);
        mPresenter.queryState();
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 576, new Class[0], void.class).isSupported) {
            return;
        }
        super.onStop();
        // The null check covers a stop that comes after onDetach has cleared the presenter or
        // before bindData has run.
        if (mPresenter != null){
            mPresenter.unSubscribe();
        }
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 575, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDetach();
        if (mPresenter != null) {
            mPresenter = null;
        }
    }

    @Override
    public void setPresenter(KeyStorageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void querySuccess(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 579,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Only state 1 counts as on; any other value, 0 included, leaves the switch off.
        mCustomeSwitch.setChecked(state == 1);
    }

    @Override
    public void modifySuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 580, new Class[0], void.class).isSupported) {
            return;
        }
        // The switch is toggled here rather than in the click listener, so its shown state changes
        // only after the server request succeeds.
        mCustomeSwitch.setChecked(!mCustomeSwitch.isChecked());
    }

    @Override
    public void showError(String msg) {
        // An empty message (a failed state query) shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }
}
