/*
 * Lets the user pick a mail folder for one widget of a given account. bindData reads the widget id
 * and user id from the launching intent and cancels when either is missing. It then requests the
 * folder list asynchronously; when user.is2980() is true, a fixed block of local folders is placed
 * ahead of the server's folders. A tap on a row updates the widget through WidgetProvider and
 * finishes with RESULT_OK, returning the widget id, user id, folder name and folder type. The
 * folders list is shared by the adapter and the network callback, which fills it in place.
 */
package com.draderix.view.module.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.main.adapter.FolderAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DaoManager;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

/**
 * 选择文件夹界面
 *
 */
public class SelectFolderActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Under this action the launching intent also carries the current folder name in
     * "folder_name".
     */
    public static final String ACTION_CHANGE_FOLDER = "com.draderix.view.action.CHANGE_FOLDER";
    // 原文件夹名称
    String oldFolder;
    // 窗口id
    int widgetId;
    // 当前选择的邮箱
    User user;
    // 文件夹容器
    List<Folder> folders;
    ListView listView;
    // 自定义文件夹适配器
    FolderAdapter folderAdapter;
    // 本地增加文件夹个数
    private int localFolderNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5191, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k1);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5192, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        listView = findViewById(R.id.lq);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5193, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // oldFolder is read only for the change-folder action and otherwise stays null; in this
        // class it is only logged.
        if (ACTION_CHANGE_FOLDER.equals(getIntent().getAction())) {
            oldFolder = getIntent().getStringExtra("folder_name");
        }
        // 接收传递的WidgetID和UserID
        widgetId = getIntent().getIntExtra("appWidgetId", 0);
        AppLogger.debug2("", "lh-- selectF " + widgetId + " " + oldFolder);
        // 0 is what getIntExtra returns when "appWidgetId" is absent, matching
        // AppWidgetManager.INVALID_APPWIDGET_ID, so the screen closes cancelled.
        if (widgetId == 0) {
            doCancle();
            return;
        }
        user = DaoManager.getInstance().findUserByUserid(getIntent().getStringExtra("user_id"));
        if (user == null) {
            doCancle();
            return;
        }
        // The list and adapter are set up while the request runs; the callback adds to this same
        // list and refreshes the adapter.
        folders = new ArrayList<Folder>();
        getFolder(2);
        folderAdapter = new FolderAdapter(SelectFolderActivity.this, folders);
        listView.setAdapter(folderAdapter);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5194, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5201, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                Folder folder = folders.get(position);
                if (folder != null) {
                    // 远端文件夹统一标记为-1类型
                    if (position >= localFolderNum && folder.getFolderType().intValue() != -1) {
                        folder.setFolderType(-1);
                    }
                    createWidget(folder);
                } else {
                    // A null entry ends the screen cancelled instead of building a widget.
                    doCancle();
                }
            }
        });
    }

    /**
     * 获取文件夹目录列表
     */
    private void getFolder(final int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 5196, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // bindToLifecycle ties the subscription to this activity's lifecycle, so results stop
        // arriving once the screen is gone.
        Http.build().getAllFolders(user, type).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<List<Folder>>() {
                @Override
                public void onNext(List<Folder> folder) {
                    if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 5202, new Class[]{List.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (folders == null) {
                        folders = new ArrayList<Folder>();
                    }
                    //判断用户邮箱，如是2980邮箱则添加本地文件夹
                    if (user.is2980()) {
                        // addLocalFolder clears the list first, so the local block is rebuilt
                        // rather than duplicated and any earlier contents are dropped before the
                        // server folders are appended.
                        addLocalFolder();
                    }
                    if (folder != null) {
                        folders.addAll(folder);
                    }
                    // The adapter wraps the folders list itself, so notifyDataSetChanged is enough
                    // to show the appended items.
                    if (folderAdapter == null) {
                        folderAdapter = new FolderAdapter(SelectFolderActivity.this, folders);
                        listView.setAdapter(folderAdapter);
                    } else {
                        folderAdapter.notifyDataSetChanged();
                    }
                }
            });
    }

    /**
     * 添加本地（2980邮箱）默认文件夹
     */
    private void addLocalFolder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5197, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing first keeps the nine local folders at indices 0 to 8, as the click handler
        // expects through localFolderNum. Each local folder's first constructor argument is the
        // user id followed by the folder name, so the same folder differs between accounts.
        folders.clear();
        //收件箱
        Folder folder = new Folder(user.getUserid() + "收件箱", "收件箱",
                "收件箱", 0, 0, user.getUserid());
        folders.add(folder);
        folder = new Folder(user.getUserid() + "多益邮件", "多益邮件",
                "多益邮件", 5, 0, user.getUserid());
        folders.add(folder);
        //星标邮件
        folder = new Folder(user.getUserid() + "星标邮件", "星标邮件",
                "星标邮件", 7, 0, user.getUserid());
        folders.add(folder);
        //未读邮件
        folder = new Folder(user.getUserid() + "未读邮件", "未读邮件",
                "未读邮件", 64, 0, user.getUserid());
        folders.add(folder);
        //已发邮件
        folder = new Folder(user.getUserid() + "已发送", "已发送",
                "已发送", 2, 0, user.getUserid());
        folders.add(folder);
        //草稿箱
        folder = new Folder(user.getUserid() + "草稿箱", "草稿箱",
                "草稿箱", 1, 0, user.getUserid());
        folders.add(folder);
        //已删除
        folder = new Folder(user.getUserid() + "已删除", "已删除",
                "已删除", 3, 0, user.getUserid());
        folders.add(folder);
        //垃圾箱
        folder = new Folder(user.getUserid() + "垃圾箱", "垃圾箱",
                "垃圾箱", 4, 0, user.getUserid());
        folders.add(folder);
        //待办邮件
        folder = new Folder(user.getUserid() + "待办邮件", "待办邮件",
                "待办邮件", 100, 0, user.getUserid());
        folders.add(folder);
        // With the nine entries above, this is always 9.
        localFolderNum = folders.size();
    }

    /**
     * 点击之后返回
     *
     * @param folder 文件夹
     */
    private void createWidget(Folder folder) {
        if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 5195, new Class[]{Folder.class}, Void.TYPE).isSupported) {
            return;
        }
        // When started from SelectUserActivity, these extras become that activity's result through
        // its onActivityResult.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        resultIntent.putExtra("user_id", user.getUserid());
        resultIntent.putExtra("folder_name", folder.getFolderName());
        resultIntent.putExtra("folder_type", String.valueOf(folder.getFolderType()));
        // The widget is updated before returning, with folder.getFolder() as the folder argument.
        // The type is sent as a string here and in the result, so -1 becomes "-1".
        WidgetProvider.upDateWidget(getApplicationContext(), widgetId, user.getUserid(), folder.getFolder(),
                folder.getFolderName(), String.valueOf(folder.getFolderType()), false);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5200, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("选择文件夹");
        setRightText("取消");
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5199, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == R.id.zj) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void doCancle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5198, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
