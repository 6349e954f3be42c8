/*
 * Lets the user pick an address from recent contacts and returns it to the caller as the "mailbox"
 * extra with RESULT_OK. It follows SpamRefuseContract: the SpamRefusePresenter built in bindData
 * loads the list. As a View it shows the list, an empty state or a retry view when the presenter
 * calls back. mPresenter must be set through setPresenter before bindData calls start and
 * getRecentContacts.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.setting.SpamRefuseContract;
import com.draderix.view.module.setting.adapter.RecentContactsAdapter;
import com.draderix.view.module.setting.model.SpamRule;
import com.draderix.view.module.setting.presenter.SpamRefusePresenter;
import com.draderix.view.view.ReloadView;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.TitleBarActivity2;

/**
 * 最近邮件
 */
public class SpamRecentContactChooseActivity extends TitleBarActivity2 implements SpamRefuseContract.View, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Assigned only in setPresenter; bindData calls it right after building the presenter, so it
     * must be set by then.
     */
    private SpamRefuseContract.Presenter mPresenter;
    private RecentContactsAdapter contactsAdapter;
    private RecyclerView contactRv;
    private PtrFrameLayout noDataView;
    private ReloadView noNetView;
    private TextView noDataViewText;

    public static void startToMe(Activity from, int reqCode) {
        from.startActivityForResult(new Intent(from, SpamRecentContactChooseActivity.class), reqCode);
    }

    @Override
    public void bindData() {
        super.bindData();
        // 构造时通过 setPresenter 回传给当前界面
        new SpamRefusePresenter(this);
        mPresenter.start();
        // The same call with false is made again when the retry view is pressed.
        mPresenter.getRecentContacts(false);
    }

    @Override
    public void findView() {
        super.findView();
        contactRv = findViewById(R.id.f7);
        noDataView = findViewById(R.id.wt);
        noNetView = findViewById(R.id.wu);
        noDataViewText = findViewById(R.id.ws);
    }

    @Override
    public void finish() {
        super.finish();
        backToBottomAnim();
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitle() {
        setTitle(R.string.mf);
        setLeftText(R.string.ew);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wu:
                // Retries the load; updateListData hides the error view once data arrives.
                mPresenter.getRecentContacts(false);
                break;
            case R.id.rt:
                // Closes without setting a result, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.c1);
        openFromBottomAnim();
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
        // Sends the picked address back under the same "mailbox" key that
        // SpamContactChooseActivity uses.
        Contact contact = (Contact) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("mailbox", contact.getEmailAddress());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        super.setListener();
        noNetView.setOnLoadBtnClickListener(this);
    }

    @Override
    public void reloadSideBar(List<String> arrayList) {

    }

    @Override
    public void removeDeletedSpam(List<SpamRule> curSpamRuleArray, int position) {

    }

    @Override
    public void showErrorView(boolean showLoading) {
        // showLoading is ignored; the retry view is simply shown, and updateListData hides it
        // again.
        noNetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoDataView(boolean show) {
        noDataViewText.setText("没有数据");
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateListData() {
        noNetView.setVisibility(View.GONE);
        // The adapter and layout manager are created on the first update over the presenter's
        // list. Later updates only notify, so they show changes made to that same list.
        if (contactsAdapter == null) {
            contactsAdapter = new RecentContactsAdapter(mPresenter.getContactList());
            contactRv.setLayoutManager(new LinearLayoutManager(SpamRecentContactChooseActivity.this));
            contactRv.setAdapter(contactsAdapter);
            contactsAdapter.setOnItemClickListener(this);
        } else {
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(SpamRefuseContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
