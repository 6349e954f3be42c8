/*
 * Draws each home-screen widget from four SharedPreferences strings kept per widget id: user id,
 * folder display name, folder full name and folder type. upDateWidget stores them once they are
 * chosen and redraws the widget. onUpdate redraws every configured widget from the stored values,
 * and onDeleted removes them. buildViews looks up the account, loads the mail list, and attaches
 * click intents for changing folder, opening the folder list, writing mail and opening each shown
 * mail.
 */
package com.draderix.view.module.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import com.draderix.view.R;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.main.activity.MainActivity;

import java.util.List;

import unnamed.DaoManager;

/**
 * 桌面插件：显示所选帐号某个文件夹的最新邮件。点击邮件进入详情，点击标题进入该文件夹列表，
 * 点击写信进入撰写，点击文件夹名重新选择文件夹。帐号和文件夹在 SelectUserActivity /
 * SelectFolderActivity 中选好后由 upDateWidget 保存。
 */
public class WidgetProvider extends AppWidgetProvider {
    /**
     * Keys in this file are the widget id followed by a suffix, for example 42_user_id, so each
     * widget has its own entries.
     */
    private static final String PREFS_NAME = "mail_widget";

    /**
     * 插件上最多显示的邮件行数
     */
    private static final int[] ROW_IDS = {R.id.home_widget_row0, R.id.home_widget_row1, R.id.home_widget_row2,
            R.id.home_widget_row3, R.id.home_widget_row4};

    /**
     * 保存插件对应的帐号和文件夹，并立即刷新该插件
     *
     * @param folder     文件夹显示名（如“收件箱”）
     * @param folderName 文件夹全名
     * @param folderType 文件夹类型
     * @param onlyUpdate 为 true 时只刷新，不保存
     */
    public static void upDateWidget(Context context, int widgetId, String userId, String folder, String folderName,
                                    String folderType, boolean onlyUpdate) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With onlyUpdate set, the stored values stay as they are, but the widget is still drawn
        // from the arguments, so callers must pass what was stored.
        if (!onlyUpdate) {
            prefs.edit()
                    .putString(widgetId + "_user_id", userId)
                    .putString(widgetId + "_folder", folder)
                    .putString(widgetId + "_folder_name", folderName)
                    .putString(widgetId + "_folder_type", folderType)
                    .apply();
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // apply writes asynchronously, but buildViews reads the arguments and not the prefs, so
        // the redraw does not wait on that write.
        manager.updateAppWidget(widgetId, buildViews(context, widgetId, userId, folder, folderName, folderType));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (int widgetId : appWidgetIds) {
            String userId = prefs.getString(widgetId + "_user_id", null);
            // 还没配置完成的插件不刷新
            if (userId == null) {
                // A widget with no stored user id keeps whatever it already shows.
                continue;
            }
            appWidgetManager.updateAppWidget(widgetId, buildViews(context, widgetId, userId,
                    prefs.getString(widgetId + "_folder", null), prefs.getString(widgetId + "_folder_name", null),
                    prefs.getString(widgetId + "_folder_type", "0")));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (int widgetId : appWidgetIds) {
            // Every key written by upDateWidget is removed, so no entries outlive the widget.
            editor.remove(widgetId + "_user_id")
                    .remove(widgetId + "_folder")
                    .remove(widgetId + "_folder_name")
                    .remove(widgetId + "_folder_type");
        }
        // A single apply writes the removals for all ids together.
        editor.apply();
    }

    private static RemoteViews buildViews(Context context, int widgetId, String userId, String folder, String folderName, String folderType) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget_mail_list);
        User user = DaoManager.getInstance().findUserByUserid(userId);
        // A user no longer found still gets a widget, with an empty account line.
        String account = user == null ? "" : user.getAccount();
        views.setTextViewText(R.id.home_widget_folder, folder);
        views.setTextViewText(R.id.home_widget_account, account);

        // 重新选择文件夹
        Intent change = new Intent(context, SelectFolderActivity.class);
        change.setAction(SelectFolderActivity.ACTION_CHANGE_FOLDER);
        change.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        change.putExtra("user_id", userId);
        change.putExtra("folder_name", folder);
        // Request codes are widgetId*10 plus 0 for the folder, 1 for the list, 2 for writing and 3
        // to 7 for the five rows. This keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // replaces only its own extras. For example, widget 4 uses codes 40 to 47; ten slots per
        // widget keep different widgets apart.
        views.setOnClickPendingIntent(R.id.home_widget_folder, PendingIntent.getActivity(context, widgetId * 10,
                change, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // 进入文件夹列表
        Intent list = toMainIntent(context, MainActivity.ACTION_WIDGET_TO_MAIL_DETAIL, userId, account, folder, folderType);
        list.putExtra("click_acttion", "action_to_mail_list");
        // Carries the same action as each mail row's intent. They differ in this click_acttion
        // value and in the row's extra folder_name and mail.
        views.setOnClickPendingIntent(R.id.home_widget_account, PendingIntent.getActivity(context, widgetId * 10 + 1,
                list, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // 写信
        Intent write = toMainIntent(context, MainActivity.ACTION_WIDGET_TO_WRITE_MAIL, userId, account, folder, folderType);
        views.setOnClickPendingIntent(R.id.home_widget_write, PendingIntent.getActivity(context, widgetId * 10 + 2,
                write, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        List<Mail> mails = loadMails(userId, folder, folderName, folderType);
        // The empty view shows when the list is null or empty; otherwise the rows carry the mails.
        views.setViewVisibility(R.id.home_widget_empty, mails == null || mails.isEmpty() ? View.VISIBLE : View.GONE);
        // Only the first five mails appear, one per ROW_IDS entry. Rows past the end of the list
        // are hidden, so a list of 2 shows rows 0 and 1 and hides rows 2 to 4.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (mails == null || i >= mails.size()) {
                views.setViewVisibility(ROW_IDS[i], View.GONE);
                continue;
            }
            Mail mail = mails.get(i);
            views.setViewVisibility(ROW_IDS[i], View.VISIBLE);
            views.setTextViewText(ROW_IDS[i], mail.getMailFromName() + "：" + mail.getMailSubject());
            Intent detail = toMainIntent(context, MainActivity.ACTION_WIDGET_TO_MAIL_DETAIL, userId, account, folder, folderType);
            detail.putExtra("click_acttion", "action_to_mail_detail");
            // Overwrites the display name that toMainIntent put under folder_name with the
            // folder's full name.
            detail.putExtra("folder_name", folderName);
            // The cast requires Mail to implement Serializable; otherwise building the widget
            // throws ClassCastException.
            detail.putExtra("mail", (java.io.Serializable) mail);
            views.setOnClickPendingIntent(ROW_IDS[i], PendingIntent.getActivity(context, widgetId * 10 + 3 + i,
                    detail, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return views;
    }

    private static Intent toMainIntent(Context context, String action, String userId, String account, String folder, String folderType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        // NEW_TASK is needed because the activity is started from outside any activity. SINGLE_TOP
        // hands the intent to a MainActivity already on top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_account", account);
        intent.putExtra("folder_name", folder);
        intent.putExtra("folder_type", folderType);
        return intent;
    }

    /**
     * 与 MainActivity 打开插件邮件时用同样的查询，保证点击的邮件能在列表里找到
     */
    private static List<Mail> loadMails(String userId, String folder, String folderName, String folderType) {
        // Checks run in order: the two special display names in folder, then folder type "5", then
        // the full name "收件箱", which maps to the stored folder "Inbox". Any other folder is looked
        // up by its full name, and the to-do query takes no user id.
        if ("星标邮件".equals(folder)) {
            return DaoManager.getInstance().findStarredMails(userId);
        } else if ("待办邮件".equals(folder)) {
            return DaoManager.getInstance().findAlarmMails();
        } else if ("5".equals(folderType)) {
            return DaoManager.getInstance().findSysFlagMailsAfterNow(userId);
        } else if ("收件箱".equals(folderName)) {
            return DaoManager.getInstance().findMailsByFolder(userId, "Inbox");
        }
        return DaoManager.getInstance().findMailsByFolder(userId, folderName);
    }
}
