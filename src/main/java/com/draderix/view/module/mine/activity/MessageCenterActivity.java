/*
 * Message-center screen that shows a vertical list of messages as swipeable rows with a left-inset
 * divider and an empty-state layout. The list data is six identical entries added by initData
 * before the adapter is built. Row taps, the swipe-revealed fm child and the zi view each respond
 * with a toast or a bottom menu. The rs view closes the screen.
 */
package com.draderix.view.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.draderix.view.R;
import com.draderix.view.module.mine.adapter.MessageCenterAdapter;
import com.draderix.view.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BottomMenuHelper;
import unnamed.RecyclerTouchListener;
import unnamed.TitleBarActivity2;

/**
 * 消息中心
 */
public class MessageCenterActivity extends TitleBarActivity2 implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private static final String TAG = "MessageCenterActivity";
    RecyclerView mRecyclerView;

    /**
     * Created in setListener and attached to the list there. This class never detaches it.
     */
    private RecyclerTouchListener mRecyclerTouchListener;
    private List<String> mData = new ArrayList<>();
    private MessageCenterAdapter mAdapter;

    public static void startToMe(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd);
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.d1));
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.ki);

    }

    @Override
    public void bindData() {
        super.bindData();
        // Must run before the adapter is built, because the adapter receives the mData list
        // directly.
        initData();
        mAdapter = new MessageCenterAdapter(R.layout.cx, mData);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Item division line
        DividerItemDecoration divider = new DividerItemDecoration(this, R.drawable.ar, 1);
        // dp2px turns 15 dp into pixels for the current screen density, so the divider inset looks
        // the same size on every device.
        divider.setLeftPadding(SizeUtils.dp2px(15.0F));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // no data
        mAdapter.setEmptyView(R.layout.d5, mRecyclerView);
    }

    private void initData(){
        // Always adds six entries with the same value, so no row differs from another.
        for (int i = 0; i < 6; i++) {
            mData.add("1");
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        mRecyclerTouchListener = new RecyclerTouchListener(mRecyclerView);
        // Uses the same view ids as the account screen. R.id.fm is the child checked in
        // onItemChildClick.
        mRecyclerTouchListener.setViewIds(R.id.g6, 0, R.id.fm);
        mRecyclerTouchListener.setSwipeable(true);
        mRecyclerView.addOnItemTouchListener(mRecyclerTouchListener);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.rs) {
            finish();
        }else if (id == R.id.zi) {

            // The menu shows two string resources. Its click listener shows a toast and nothing
            // else.
            BottomMenuHelper.showBottomMenu(this,
                    getString(R.string.ej), getString(R.string.eo), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("click all !!!!!");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // Only the fm child reacts. Other child clicks reported by the adapter are ignored.
        if (viewId == R.id.fm) {
            ToastUtils.showShort("delete !!!!!");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ToastUtils.showShort("click item !!!!!");
    }
}
