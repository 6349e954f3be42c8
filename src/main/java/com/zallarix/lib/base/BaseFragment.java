/*
 * Base fragment whose view is inflated from its class's LayoutId annotation. Once the activity is
 * created, views are bound with ButterKnife, then findView, bindData and setListener run in that
 * order. The resource helpers return 0, an empty string or null while the fragment is not
 * attached, instead of reading resources.
 */
package com.zallarix.lib.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 类描述：Fragment 基类
 *
 */
public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Replaced on each refreshFragment and unbound in onDestroyView.
     */
    private Unbinder mUnbinder;

    protected void findView(View fragmentView) {

    }

    protected void bindData() {

    }

    protected void setListener() {

    }

    protected int getColor(int colorResId) {
        // 0 is returned while detached, so callers cannot tell this from a real zero color.
        if (!isAdded()) {
            return 0;
        }
        return getResources().getColor(colorResId);
    }

    /**
     * An empty string is returned while detached, instead of reading resources.
     */
    public String getStringIfAdded(int resId) {
        if (!isAdded())
            return "";
        return getResources().getString(resId);
    }

    /**
     * Callers must handle null while the fragment is detached.
     */
    protected Drawable getDrawable(int drawableId) {
        if (isAdded()) {
            return getResources().getDrawable(drawableId);
        }
        return null;
    }

    protected float getDimension(int dimensionId) {
        if (isAdded()) {
            return getResources().getDimension(dimensionId);
        } else {
            return 0;
        }

    }

    /**
     * null is returned while detached.
     */
    protected String[] getStringArray(int id) {
        if (!isAdded()) {
            return null;
        } else {
            return getResources().getStringArray(id);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view from onCreateView exists by now, so refreshFragment can bind it.
        refreshFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the annotation on the runtime subclass, which works because LayoutId is kept at
        // runtime.
        LayoutId layoutId = getClass().getAnnotation(LayoutId.class);
        if (layoutId == null) {
            // Without the annotation there is no view, and refreshFragment then returns early.
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId.value(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定控件并重新初始化视图
     */
    public void refreshFragment() {
        // 加入判空防止报错
        if (getView() == null) {
            return;
        }
        // Each call binds again and replaces mUnbinder; only the latest binding is released in
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this, getView());
        // 找控件
        findView(getView());
        bindData();
        setListener();

    }

}
