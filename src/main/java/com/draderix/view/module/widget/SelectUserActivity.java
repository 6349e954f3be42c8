/*
 * Starts widget setup by choosing an account. It reads the widget id from the launching intent and
 * loads the sorted users. With no users it opens SelectMailActivity, with one it goes straight to
 * SelectFolderActivity, and with more it shows a list to pick from. The folder screen's outcome
 * returns through onActivityResult and is passed on unchanged as this activity's result, so on
 * success the caller receives the widget id, user id and chosen folder.
 */
package com.draderix.view.module.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draderix.view.R;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseListAdapter;
import unnamed.DaoManager;
import unnamed.TitleBarActivity2;
import unnamed.ViewHolder;

/**
 * 选择邮箱列表
 *
 */
public class SelectUserActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    //存放所有Users
    List<User> users;

    /**
     * Widget id from the launching intent; here it is only logged, since toSelectFolder reads the
     * extra again.
     */
    int wId;

    ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5203, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // After the layout, RESULT_CANCELED is set as the default, so leaving by back or an early
        // exit reports a cancel unless a later success overrides it.
        setContentView(R.layout.k2);
        //默认取消
        setResult(RESULT_CANCELED);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5204, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        listView = findViewById(R.id.aw);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5205, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // 0 when the extra is absent; SelectFolderActivity closes cancelled on that value.
        wId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        AppLogger.debug2("", "lh-- 新建widget id " + wId);
        users = DaoManager.getInstance().loadUsersSorted();

        // With no accounts, SelectMailActivity is started with 0 and this screen finishes
        // cancelled.
        if (users == null || users.isEmpty()) {
            setResult(RESULT_CANCELED);
            SelectMailActivity.startToMe(this, 0);
            finish();
        } else if (users.size() == 1) {
            toSelectFolder(users.get(0));
        } else {
            UserAdapter adapter = new UserAdapter(this, users, R.layout.k3);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5210, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }

                    // position indexes users directly, because the adapter shows the same list in
                    // the same order.
                    User user = users.get(position);
                    toSelectFolder(user);
                }
            });
        }

    }

    /**
     * 查看文件夹
     *
     * @param user 选中的账号
     */
    private void toSelectFolder(User user) {
        if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 5206, new Class[]{User.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(this, SelectFolderActivity.class);
        // Only the widget id and user id are passed on; request code 8 is not compared when the
        // result returns.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        intent.putExtra("user_id", user.getUserid());
        startActivityForResult(intent, 8);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5208, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("选择帐号");
        setRightText("取消");
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5207, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == R.id.zj) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 5209, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Either branch finishes this screen. Any result other than RESULT_OK, including the
        // folder screen being closed by back, ends it cancelled.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 邮箱适配器
     */
    class UserAdapter extends BaseListAdapter<User> {
        public UserAdapter(Context context, List<User> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void getViewItem(final ViewHolder holder, User item, final int position) {
            if (PatchProxy.proxy(new Object[]{holder, item, new Integer(position)}, this, changeQuickRedirect, false, 5211, new Class[]{ViewHolder.class, User.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The only binding per row is the account text; taps are handled by the list listener
            // set in bindData.
            holder.setText(R.id.at, item.getAccount());
        }
    }
}
