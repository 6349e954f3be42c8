/*
 * Shows a vertical list of strings under a title bar. startToMe opens it, onCreate sets the
 * layout, and bindData builds the adapter and attaches it to mRecyclerView. The companion view
 * binding fills that field, so init needs the binding to have run first. A click on R.id.rt closes
 * the screen.
 */
package com.draderix.view.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.TitleBarActivity2;

public class HonoraryProductManagerActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned by HonoraryProductManagerActivity_ViewBinding and set back to null by its unbind.
     */
    RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter; its entries are the rows that are shown.
     */
    private List<String> mData = new ArrayList<>();
    private BaseQuickAdapter mAdapter;

    public static void startToMe(Context context) {
        // The method is static, so the hook gets null as its receiver and true as its static flag.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3731, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, HonoraryProductManagerActivity.class);
        // Started from the given context with no extras, so the screen takes no input.
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3732, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3733, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle(R.string.ct);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3734, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3735, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each String item is written into view R.id.a6w of an R.layout.ik row.
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.ik, mData) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void convert(BaseViewHolder holder, String s) {
                if (PatchProxy.proxy(new Object[]{holder, s}, this, changeQuickRedirect, false, 3737, new Class[]{BaseViewHolder.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                holder.setText(R.id.a6w, s);
            }
        };
        // A RecyclerView lays out no rows until it has a layout manager, so one is set here along
        // with the adapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3736, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only R.id.rt reacts; any other clicked id falls through to the empty default.
        switch (v.getId()) {
            case R.id.rt:
                finish();
                break;
            default:
                break;
        }
    }
}
