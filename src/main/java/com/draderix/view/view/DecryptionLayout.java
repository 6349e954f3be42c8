/*
 * Panel that checks a security-lock password typed by the user against the server for the current
 * user, and switches to a second layout once told the result. Submitting disables the button;
 * verifyPassword re-enables it on each local failure before showing an alert, and a request that
 * is sent is handed, with this layout, to DecryptionSubscriber. The context must be an Activity
 * for the soft-input listener, which is registered on creation, removed on detach and registered
 * again on the next attach. It must also be a BaseActivity for alerts and lifecycle binding.
 */
package com.draderix.view.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.NetworkUtils;

public class DecryptionLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Package-private, like the input and button below, so classes in this package can reach them.
     */
    OnCheckResultListener resultListener;
    private Context context;
    private ConstraintLayout contentLayout, verifyLayout;
    AppCompatEditText passwordInput;
    AppCompatTextView submitButton;
    private AppCompatTextView hintText;
    private LinearLayout tipsLayout;
    private AppCompatTextView tipsText;

    private OnTipsTextClickListener tipsClickListener;
    /**
     * Set on detach so onAttachedToWindow knows to register a new soft-input listener.
     */
    private boolean softInputListenerRemoved;

    public DecryptionLayout(Context context) {
        this(context, null);
    }

    public DecryptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecryptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.fz, this);
        findViews();
        bindListeners();
    }

    /**
     * 显示解密结果
     */
    public void setResultShown(boolean verified) {
        // true hides contentLayout and shows verifyLayout; false does the reverse.
        contentLayout.setVisibility(verified ? GONE : VISIBLE);
        verifyLayout.setVisibility(verified ? VISIBLE : GONE);
    }

    private void findViews() {
        contentLayout = findViewById(R.id.g0);
        verifyLayout = findViewById(R.id.ge);
        passwordInput = findViewById(R.id.jn);
        submitButton = findViewById(R.id.a9c);
        hintText = findViewById(R.id.a83);
        tipsLayout = findViewById(R.id.sc);
        tipsText = findViewById(R.id.a7e);
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener((Activity) context, new DecryptionSoftInputListener(this));
    }

    @Override
    public void onClick(View v) {
        // The tips row and its text share one handler, which does nothing until a tips listener is
        // set.
        switch (v.getId()) {
            case R.id.sc:
            case R.id.a7e:
                if (tipsClickListener != null) {
                    tipsClickListener.onTipsTextClick();
                }
                break;
            case R.id.a9c:
                // Disabled first so repeated taps cannot start a second check while this one runs.
                submitButton.setEnabled(false);
                verifyPassword();
                break;
        }
    }

    private void verifyPassword() {
        // Each early return below re-enables submit, so the user can try again.
        if (passwordInput.getText() == null) {
            submitButton.setEnabled(true);
            return;
        }

        final User user = AppContext.getInstance().getCurrentUser();
        // Trimmed, so a password of only spaces counts as empty and gets the prompt below.
        final String password = passwordInput.getText().toString().trim();
        // Checked before the password: with no lock key for the user, the alert says so whatever
        // was typed.
        if (TextUtils.isEmpty(AppContext.getInstance().getCurrentUser().getLock_().getKey())) {
            //未设置安全锁密码
            submitButton.setEnabled(true);
            DialogUtils.showAlert((BaseActivity) getContext(), "您未设置安全锁密码，系统已给您暂时加密，请前往ourmail邮箱网站重置安全锁密码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            submitButton.setEnabled(true);
            DialogUtils.showAlert((BaseActivity) getContext(), "请输入安全锁密码");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            submitButton.setEnabled(true);
            DialogUtils.showAlertMessage((BaseActivity) getContext(), "提示", "网络连接错误，请检查网络");
            return;
        }
        Log.d("加密邮件验证的参数", "checkingEncryptPw");
        // Sends token, lock key and typed password. The call is bound to the activity's lifecycle,
        // and the button stays disabled here, with the result left to DecryptionSubscriber.
        Http.build().checkLockPwd(user.getToken(), user.getLock_().getKey(), password)
                .compose(((BaseActivity) getContext()).bindToLifecycle())
                .subscribe(new DecryptionSubscriber(this));
    }

    public void setOnCheckResultListener(OnCheckResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the panel with GONE wipes the typed password; INVISIBLE keeps it.
        if (visibility == GONE) {
            passwordInput.setText("");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (softInputListenerRemoved) {
            com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener((Activity) context, new DecryptionSoftInputListener(this));
            softInputListenerRemoved = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering takes the activity's window, matching the activity used to register.
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(((Activity) context).getWindow());
        softInputListenerRemoved = true;
    }

    public void setOnTipsTextClickListener(OnTipsTextClickListener tipsClickListener) {
        this.tipsClickListener = tipsClickListener;
    }

    /**
     * 显示/隐藏提示行
     */
    public void setTipsVisible(boolean visible) {
        tipsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnCheckResultListener {
        void onSuccess();
    }

    public interface OnTipsTextClickListener {
        void onTipsTextClick();
    }
}
