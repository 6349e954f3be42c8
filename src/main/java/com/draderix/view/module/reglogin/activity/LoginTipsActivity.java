package com.draderix.view.module.reglogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.LoginActivity;
import unnamed.BaseActivity;
import unnamed.DialogUtils;

/**
 * 登录失效提示
 * Opened from outside any screen (Http state 10003, server codes 602/102) when an account's
 * password no longer works. It tells the user which account must log in again; dismissing the
 * message opens the login screen and closes this one.
 */
public class LoginTipsActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT = "account";

    /**
     * @param account the account that lost its login; null means the current user
     */
    public static void startToMe(Context context, String account) {
        Intent intent = new Intent(context, LoginTipsActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        // The callers pass the application context, so the screen starts a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            User user = AppContext.getInstance().getCurrentUser();
            account = user == null ? "" : user.getAccount();
        }
        DialogUtils.showTipWithListener(this, "帐号" + account + "登录已失效，请重新登录", false, () -> {
            startActivity(new Intent(LoginTipsActivity.this, LoginActivity.class));
            finish();
        });
    }
}
