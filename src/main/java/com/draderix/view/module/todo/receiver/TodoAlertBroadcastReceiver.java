package com.draderix.view.module.todo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.todo.util.TodoNotificationUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.DaoManager;
import unnamed.DialogUtils;

/**
 * 日程提醒广播接收器
 *
 */
public class TodoAlertBroadcastReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When PatchProxy reports this call as supported through changeQuickRedirect, the body
        // below is skipped.
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5189, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle data = intent.getBundleExtra("data");
        TodoBean todo = (TodoBean) data.getSerializable("todo");
        if (todo == null) {
            return;
        }
        todo.setHasReminded(true);
        //更新数据库中的已提醒状态
        DaoManager.getInstance().updateTodo(todo);
        User currUser = AppHelper.getCurrentUser();
        if (currUser == null || !currUser.getUserid().equals(todo.getUserId())) {
            return;
        }
        if (!AppUtils.isAppForeground()) {
            //如果app不在前台，通过notify通知
            TodoNotificationUtil.alertTodoNotify(todo);
        } else {
            //app在前台，弹出对话框提示
            DialogUtils.showTodoReminder(ActivityUtils.getTopActivity(), todo);
        }
    }
}
