/*
 * Base activity that runs a fixed set of setup hooks after each setContentView. Views are bound
 * with ButterKnife first unless the caller opts out, and the binding is released in onDestroy.
 * Launching another activity applies a slide transition, and there are helpers for back and
 * no-animation transitions. Failures while saving or restoring instance state are swallowed.
 */
package com.zallarix.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draderix.view.R;

/**
 * 类描述： Activiy 基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set only when a setContentView call binds views; it stays null when every call passes isBind
     * false.
     */
    private Unbinder mUnbinder;

    /**
     * Runs after every setContentView: binds views with ButterKnife first if isBind, then getIntentData,
     * findView, bindData and setListener in that order, so these hooks see bound views.
     */
    private void packageCommonMethod(boolean isBind) {
        if (isBind)
            mUnbinder = ButterKnife.bind(this);
        // getIntent returns the intent that started this activity.
        getIntentData(getIntent());
        findView();
        bindData();
        setListener();

    }

    /**
     * The reverse of openAnim's slide directions.
     */
    public void backAnim() {
        transitionAnim(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    protected void backNoAnim() {
        openNoAnim();
    }

    protected int getColorByResId(int colorResId) {
        return getResources().getColor(colorResId);
    }

    protected float getDimensionByResId(int dimensionResId) {
        return getResources().getDimension(dimensionResId);
    }

    /**
     * 得到资源
     *
     * @param stringArrayId
     * @return
     */
    protected String[] getStringArray(int stringArrayId) {
        return getResources().getStringArray(stringArrayId);
    }

    /**
     * The activity itself serves as its Context.
     */
    protected Context getContext() {
        return this;
    }

    /**
     * 获取传过来的值
     */
    protected void getIntentData(Intent mIntent) {
    }

    /**
     * 获取View对象
     */
    protected void findView() {
    }

    /**
     * 绑定数据
     */
    protected void bindData() {
    }

    /**
     * 设置监听
     */
    protected void setListener() {
    }

    /**
     * 设置Activity背景，在onCreate中调用
     */
    protected void setActivityBackground() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a 32-bit RGBA pixel format for the window before any content is set.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Runs after super.onCreate, so subclasses can touch the window here before setting their
        // content view.
        setActivityBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only bound views need unbinding; null means ButterKnife.bind was never called.
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Catches Throwable, so even errors during restore are swallowed and the saved state is
        // then only partly applied.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only Exception is caught here, unlike the restore path, so errors still propagate.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void openAnim() {
        transitionAnim(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    protected void openNoAnim() {
        // Passing 0 for both resources turns off the transition animation.
        transitionAnim(0, 0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        packageCommonMethod(true);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition must follow the start call to apply to this launch, so
        // openAnim runs after super.
        openAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        openAnim();
    }

    public void startBackAnim() {
        backAnim();
    }

    protected void transitionAnim(int inAnimation, int outAnimation) {
        // An activity hosted inside a parent activity has its transition applied through the
        // parent.
        Activity parent = getParent();
        if (parent != null) {
            parent.overridePendingTransition(inAnimation, outAnimation);
        } else {
            overridePendingTransition(inAnimation, outAnimation);
        }
    }

    /**
     * With isBind false the views are not bound, but the other hooks still run.
     */
    public void setContentView(int layoutResID, boolean isBind) {
        super.setContentView(layoutResID);
        packageCommonMethod(isBind);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        packageCommonMethod(true);
    }
}
