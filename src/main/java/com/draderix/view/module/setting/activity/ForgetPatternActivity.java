/*
 * Lets the user prove ownership of a stored mail account by its password, then either switches the
 * pattern lock off or, in modify mode, opens the pattern-reset screen. bindData loads the stored
 * users and shows the current user's address, falling back to the first stored user. onClick
 * routes the account chooser, password-visibility toggle, verify and back actions. login picks one
 * of two verification observables by the address suffix, and both success paths end in
 * verifySuccess. onResume closes the screen as soon as the app-wide pattern lock flag is off.
 */
package com.draderix.view.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.view.ClearEditText;

import java.util.List;


import unnamed.BaseListAdapter;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import unnamed.ViewHolder;
import rx.Observable;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * Describe:找回手势密码
 */

public class ForgetPatternActivity extends TitleBarActivity2 {
   /**
    * Read from the "isModify" extra; it picks the verifySuccess branch, the left title image and
    * whether rt closes the screen.
    */
   private boolean isModify;
    private TextView accountTv;
    private ClearEditText passCet;
    private View moreBtn;
    private ImageView eyeIv;
    private List<User> users;
    /**
     * True while the password is shown in plain text; flipped on each eye tap.
     */
    private boolean showPassCode = false;
    private PopupWindow popupWindow;
    /**
     * Read from the "fromOpen" extra, defaulting to true when the extra is absent.
     */
    public boolean fromOpen;

    @Override
    public void onBackPressed() {
        // With fromOpen set, back finishes this screen and also sends the whole task to the
        // background, instead of returning to the previous activity.
        if (fromOpen) {
            finish();
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once verifySuccess has cleared the lock flag, or the lock was never on, this screen has
        // nothing to do and closes.
        if (!AppContext.getInstance().patternLockEnabled) {
            finish();
        }
    }

    @Override
    public void findView() {
        super.findView();
        moreBtn = findViewById(R.id.vs);
        accountTv = findViewById(R.id.as);
        passCet = findViewById(R.id.xs);
        eyeIv = findViewById(R.id.k0);
    }

    @Override
    public void bindData() {
        // With no stored users there is no account to verify against, so the mail selection screen
        // opens in place of this one.
        users = DaoManager.getInstance().loadUsersSorted();
        if (users == null || users.isEmpty()) {
            finish();
            SelectMailActivity.startToMe(this, 0);
            return;
        }
        User currentUser = AppContext.getInstance().getCurrentUser();
        if (currentUser == null) {
            currentUser = users.get(0);
        }
        accountTv.setText(currentUser.getMailAddress());
        // With a single stored user the chooser button is hidden, though tapping the address still
        // opens the list.
        if (users.size() == 1) {
            moreBtn.setVisibility(View.GONE);
        }
        // Both start overloads set fromOpen; only the three-argument one sets isModify, so the
        // other leaves it false.
        fromOpen = getIntent().getBooleanExtra("fromOpen", true);
        isModify = getIntent().getBooleanExtra("isModify", false);
        super.bindData();
    }

    @Override
    public void setListener() {
        super.setListener();
        moreBtn.setOnClickListener(this);
        eyeIv.setOnClickListener(this);
        accountTv.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        setTitle("验证邮箱帐户");
        setRightText("验证");
        if(isModify){
            setLeftImage(R.drawable.iz);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as:
            case R.id.vs:
                showUserList();
                break;
            case R.id.zj:
                // The password is trimmed, so input made only of spaces counts as empty and is
                // rejected.
                String passed = passCet.getText().toString().trim();
                if (TextUtils.isEmpty(passed)) {
                    DialogUtils.showAlert(this, "请输入密码");
                    return;
                }
                String mailAddress = accountTv.getText().toString();
                // Gmail addresses are refused here before any network call.
                if(mailAddress.endsWith("@gmail.com")){
                    DialogUtils.showAlert(this,"无法验证Gmail邮箱");
                    return;
                }
                login(passed, mailAddress);
                break;
            case R.id.k0:
                // showPassCode true means the text is visible, so this branch masks it again and
                // swaps the eye icon.
                if (showPassCode) {
                    passCet.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIv.setImageResource(R.drawable.l0);
                } else {
                    passCet.setTransformationMethod(null);
                    eyeIv.setImageResource(R.drawable.kx);
                }
                showPassCode = !showPassCode;
                // Keeps the cursor at the end of the text after the transformation change.
                passCet.setSelection(passCet.length());
                break;
            case R.id.rt:
                // rt only closes the screen in modify mode, the same mode in which initTitle sets
                // a left image.
                if(isModify){
                    finish();
                }
                break;
        }
    }

    private void login(final String passed, final String mailAddress) {
        Observable<UserInfo> sourceObservable;
        if (mailAddress.endsWith("@mail.example")) {
            sourceObservable = Login.login2980(mailAddress.substring(0, mailAddress.indexOf('@')), passed);
        } else {
            User currentUser = AppContext.getInstance().getCurrentUser();
            // Picks the stored user whose address matches the chosen one; if several match, the
            // last in the sorted list wins, and if none match the current user is kept.
            for (User user : users) {
                if (user.getMailAddress().equals(mailAddress)) {
                    currentUser = user;
                }
            }
            sourceObservable = Login.verifyOtherMail(mailAddress, passed, currentUser);
        }
        // Ties the subscription to the activity so results arriving after onDestroy are dropped.
        sourceObservable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo o) {
                        verifySuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 错误码 645 也视为验证通过
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            // Both conditions must hold: type -1 together with code 645.
                            if (httpException.getType() == -1 && httpException.getCode() == 645) {
                                verifySuccess();
                                return;
                            }
                        }
                        DialogUtils.showAlert(ForgetPatternActivity.this, e.getMessage());
                        // Any other failure shows the error message and clears the app's mail
                        // store.
                        AppContext.getInstance().setMailStore(null);
                    }
                });
    }

    private void verifySuccess() {
        // The screen closes in both outcomes before the next step.
        finish();
        if (isModify) {
            PatternLockActivity.start(this,PatternLockActivity.OPERATE_MODIFY);
        } else {
            // Outside modify mode the lock is switched off in both persisted state and the
            // in-memory flag, and the pattern check counter is set to MAX_CHECK_TIMES.
            ClientState.put("pattern_check_time", PatternCheckActivity.MAX_CHECK_TIMES, false);
            ClientState.put("pattern_lock_enable", false, false);
            AppContext.getInstance().patternLockEnabled = false;
        }
    }

    private void showUserList() {
        // The popup is built on the first call and reused afterwards, so the list keeps the users
        // loaded in bindData.
        if (popupWindow != null) {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // Dims the window from 1 to 0.6 over 250; the dismiss listener reverses it from 0.6 to
            // 1.
            setBackgroundAlpha(1f, 0.6f, 250);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.i6, null, false);
        ListView listView = contentView.findViewById(R.id.yd);
        BaseListAdapter<User> adapter = new BaseListAdapter<User>(this, users, R.layout.fh) {
            @Override
            public void getViewItem(ViewHolder viewHolder, User user, int position) {
                viewHolder.setText(R.id.a_5, user.getMailAddress());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User user = (User) parent.getAdapter().getItem(position);
                if (user == null) {
                    return;
                }
                accountTv.setText(user.getMailAddress());
                // Selecting a user only changes the shown address; login later resolves it back to
                // a User.
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(0.6f, 1f, 250);
            }
        });
        popupWindow.setAnimationStyle(R.style.sy);
        popupWindow.setContentView(contentView);
        // A background drawable with focusable and outside-touchable lets taps outside the popup
        // and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(1f, 0.6f, 250);
    }

    public static void start(Context context, boolean fromOpen) {
        Intent intent = new Intent(context, ForgetPatternActivity.class);
        intent.putExtra("fromOpen", fromOpen);
        context.startActivity(intent);
    }
    public static void start(Context context, boolean fromOpen, boolean isModify) {
        Intent intent = new Intent(context, ForgetPatternActivity.class);
        intent.putExtra("fromOpen", fromOpen);
        intent.putExtra("isModify", isModify);
        context.startActivity(intent);
    }
}
