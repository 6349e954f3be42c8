/*
 * Shows the app tab: a row of SettingView entries that open other screens, plus an auto-looping
 * image banner whose clicks go to AppContract.Presenter. AppFragment_ViewBinding fills the view
 * fields and routes their clicks to onViewClicked. bindData then creates the presenter, starts it,
 * applies the per-user visibility rules and builds the banner. onStart and onStop start and stop
 * the banner loop and a connectivity receiver that asks the presenter to refresh whenever the
 * network comes back. The presenter calls back through showBanner and openImageLink.
 */
package com.draderix.view.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.authenticator.activity.AuthenticatorListActivity;
import com.draderix.view.module.fileStorage.activity.FileStorageActivity;
import com.draderix.view.module.main.AppContract;
import com.draderix.view.module.main.presenter.AppPresenter;
import com.draderix.view.module.setting.activity.AboutProductActivity;
import com.draderix.view.module.todo.activity.TodoActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTitleFragment;
import unnamed.BroadcastUtils;
import unnamed.NetworkUtils;

/**
 * 应用模块
 */

public class AppFragment extends BaseTitleFragment implements AppContract.View {
    /**
     * AppFragment_ViewBinding assigns these fields and sets them back to null in its unbind, which
     * is why checkIs2980 checks them for null before using them.
     */
    SettingView mNotebook;
    SettingView mAttachment;
    SettingView mAddressBook;
    SettingView mSignIn;
    SettingView mIntegralExchange;
    SettingView mAuthenticator;
    SettingView mFileManage;
    SettingView mTodo;
    Banner mBanner;
    /**
     * Set only through setPresenter and cleared in onDetach, so the receiver and banner callbacks
     * depend on it being non-null between those two points.
     */
    private AppContract.Presenter mPresenter;

    public static AppFragment newInstance(){
        return new AppFragment();
    }

    @Override
    public void onClick(android.view.View view) {

    }


    @Override
    public void bindData() {
        super.bindData();
        // mPresenter is used on the very next line, so the AppPresenter constructor must already
        // have handed itself to setPresenter by then.
        new AppPresenter(this);
        mPresenter.start();
        checkIs2980(AppContext.getInstance().getCurrentUser());
        showBanner(null);
    }

    @Override
    public void initTitle() {
        setTitle( R.string.aq);
        setRightTextVisible(false);
        setLeftTextVisible(false);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.el, container, false);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // The receiver is unregistered here as well as in onStop.
        BroadcastUtils.unregisterReceiver(getActivity(), receiver);
        if (mPresenter != null)
            mPresenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        checkIs2980(AppContext.getInstance().getCurrentUser());
        // Starting the banner and registering the receiver here is paired with stopping the banner,
        // unregistering the receiver and unsubscribing the presenter in onStop.
        mBanner.start().isAutoLoop(true);
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the banner's activated state each time the fragment stops.
        Log.d("AppFragment", "onStop: "+mBanner.isActivated());
        mBanner.stop();
        BroadcastUtils.unregisterReceiver(getActivity(), receiver);
        // The presenter is only unsubscribed here, not released, so it can be reused when onStart
        // runs again; it is dropped only in onDetach.
        if (mPresenter != null)
            mPresenter.unSubscribe();

    }

    public void onViewClicked(android.view.View view) {
        // The first five cases fall through to one shared call, which passes the clicked view's id
        // to AppItemContentActivity; the next three each open their own activity.
        switch (view.getId()) {
            case R.id.abc:
                // 记事本
            case R.id.aab:
                //附件箱
            case R.id.aa_:
                //通讯簿
            case R.id.abp:
                //签到
            case R.id.ab0:
                //积分兑换
                AppItemContentActivity.actionStart(getContext(), view.getId());
                break;
            case R.id.aac:
                //动态码
                startActivity(new Intent(getContext(), AuthenticatorListActivity.class));
                break;
            case R.id.aat:
                //文件管理
                startActivity(new Intent(getContext(), FileStorageActivity.class));
                break;
            case R.id.abw:
                //待办事项
                startActivity(new Intent(getContext(), TodoActivity.class));
                break;
            default:
                break;

        }
    }
    private List<Integer> initImages() {
        List<Integer> list = new ArrayList<>();
        list.add(2131230821);
        list.add(2131230821);
        list.add(2131230821);
        list.add(2131230821);
        return list;
    }
    @Override
    public void showBanner(List<String> list) {
        // Each banner page is a full-size, center-cropped image view, and Glide loads the page's
        // string into it.
        BannerAdapter bannerAdapter = new BannerAdapter<String, RecyclerView.ViewHolder>(list) {
            @Override
            public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                AppCompatImageView imageView = new AppCompatImageView(parent.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new Holder(imageView);
            }

            @Override
            public void onBindView(RecyclerView.ViewHolder holder, String data, int position, int size) {
                // 可以把这里写成自己封装的适配图片框架（这里为了方便使用的Glide）
                Holder h = (Holder) holder;
                Glide.with(getContext()).load(data).into(h.ivImage);
            }

            class Holder extends RecyclerView.ViewHolder {
                AppCompatImageView ivImage;

                public Holder(AppCompatImageView ivImage) {
                    super(ivImage);
                    this.ivImage = ivImage;
                }
            }
        };
        // The indicator, the click listener and a 3000 ms loop time are set on every call. A click
        // passes only the page position to the presenter, never the page data.
        mBanner.setAdapter(bannerAdapter).setIndicator(new CircleIndicator(getContext())).setOnBannerListener(( data, position) -> {
            mPresenter.bannerClick(position);
        }).setLoopTime(3000).start();
    }

    @Override
    public void openImageLink(String name, String url) {
        Intent intent = new Intent(getContext(), AboutProductActivity.class);
        // Along with the name and url it was given, the detail screen gets a fixed wherefrom extra
        // of 7.
        intent.putExtra("wherefrom", 7);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Created on first registration and reused for every later onStart.
     */
    private AppReceiver receiver;

    public void registerReceiver() {
        if (receiver == null) {
            receiver = new AppReceiver();
        }
        BroadcastUtils.registerReceiver(getActivity(), receiver, ConnectivityManager.CONNECTIVITY_ACTION);

    }


    private class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is handled, and the presenter refreshes only when
            // NetworkUtils reports a live connection; losing the network does nothing here.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean isConnected = NetworkUtils.isConnected();
                if (isConnected) {
                  mPresenter.update();
                }

            }
        }
    }
    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void setPresenter(AppContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Re-applies the per-user visibility rules and refresh for whichever user AppContext currently
     * holds.
     */
    public void switchAccount(){
        checkIs2980(AppContext.getInstance().getCurrentUser());
    }
    /**
     * Does nothing when there is no user or when any of the five toggled views is unbound;
     * mAttachment, mFileManage and mTodo are never hidden.
     */
    private void checkIs2980(User user) {
        if(user!=null){
            if(mNotebook!=null&&mSignIn!=null&&mAddressBook!=null&&mIntegralExchange!=null&&mAuthenticator!=null){
                if(user.is2980()){
                    mPresenter.update();
                }
                // For example, if is2980() is true the presenter refreshes and all five entries
                // are VISIBLE; if it is false the five become GONE and no refresh happens.
                int visibility = user.is2980()?android.view.View.VISIBLE:android.view.View.GONE;
                mNotebook.setVisibility(visibility);
                mAddressBook.setVisibility(visibility);
                mSignIn.setVisibility(visibility);
                mIntegralExchange.setVisibility(visibility);
                mAuthenticator.setVisibility(visibility);
            }
        }
    }
}
