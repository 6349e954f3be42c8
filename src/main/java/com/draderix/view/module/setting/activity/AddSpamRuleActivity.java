/*
 * Lets the user add one spam rule of four kinds, chosen by the launching intent's "type" extra.
 * Types 1 and 2 take a full mail address, and types 3 and 4 take a domain. bindData reads the type
 * and sets up the label, hint and tip. The text watcher from setListener enables the right-hand
 * title action only while the field holds non-blank text. The two contact pickers fill the field
 * through onActivityResult. The confirm click runs addSpamRule, which validates the input with
 * checkInput and then sends it with Http.addSpamRule. A successful add sets RESULT_OK for the
 * caller.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.DialogUtils;
import com.blankj.utilcode.util.RegexUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

/**
 * The form's views are assigned by AddSpamRuleActivity_ViewBinding, and clicks reach onViewClicked
 * through that binding rather than onClick.
 */
public class AddSpamRuleActivity extends TitleBarActivity2 {

    /**
     * Each PatchProxy.proxy call in this class consults this redirect; when the proxy reports
     * isSupported, the redirect has handled the call and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    AppCompatTextView mTvLabel;
    AppCompatEditText mEtMailAddress;
    AppCompatTextView mTvTip;
    SettingView mContact;
    SettingView mRecentContacts;

    /**
     * The rule kind: 1 and 2 are address rules and 3 and 4 are domain rules; it falls back to 1
     * when the extra is absent, and it steers bindData, initTitle, onActivityResult, addSpamRule
     * and checkInput.
     */
    private int type;

    @Override
    public void bindData() {
        // If the redirect takes over this call, none of the setup below runs.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4448, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // Without an intent there is no rule type, so the screen closes before any view is
        // touched.
        if (intent == null) {
            finish();
            return;
        }
        // The type is assigned before super.bindData(), so anything the base class runs from there
        // already sees it.
        type = intent.getIntExtra("type", 1);
        super.bindData();
        // The label and hint defaults serve types 3 and 4, while types 1 and 2 override both; tip
        // has no default, so every branch must assign it.
        int label = R.string.gj, hint = R.string.dm, tip;
        switch (type) {
            case 1:
                tip = R.string.nn;
                label = R.string.jp;
                hint = 2131820705;
                break;
            case 2:
                tip = R.string.np;
                label = R.string.jp;
                hint = 2131820705;
                break;
            case 3:
                // Domain rules hide the contact picker; the recent-contacts picker stays, and
                // onActivityResult reduces its pick to the domain part.
                mContact.setVisibility(View.GONE);
                tip = R.string.nm;
                break;
            case 4:
                mContact.setVisibility(View.GONE);
                tip = R.string.no;
                break;
            default:
                tip = 0;
                label = 0;
                hint = 0;
                break;
        }
        mTvTip.setText(tip);
        mTvLabel.setText(label);
        mEtMailAddress.setHint(hint);
        // The action starts disabled for an empty field; after that, the watcher installed in
        // setListener toggles it on each edit.
        if (TextUtils.isEmpty(mEtMailAddress.getText())) {
            setRightEnable(false);
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4450, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This default title serves type 1 and any type not listed below.
        String title = "\u6dfb\u52a0\u9ed1\u540d\u5355";
        switch (type) {
            case 2:
                title = "\u6dfb\u52a0\u767d\u540d\u5355";
                break;
            case 3:
                title = "\u6dfb\u52a0\u57df\u540d\u9ed1\u540d\u5355";
                break;
            case 4:
                title = "\u6dfb\u52a0\u57df\u540d\u767d\u540d\u5355";
                break;
        }
        setTitle(title);
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
        setRightTextColorState(R.color.ad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4447, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        // The bottom-entry animation pairs with backToBottomAnim in finish.
        openFromBottomAnim();
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4449, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        mEtMailAddress.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The anonymous watcher has its own redirect field, checked the same way as the
                // activity's.
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4456, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (s == null) {
                    return;
                }
                String str = s.toString();
                boolean rightEnable = true;
                // Whitespace-only text also disables the action, e.g. "   " trims to "" and gives
                // false.
                if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
                    rightEnable = false;
                }
                setRightEnable(rightEnable);
            }
        });
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4455, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // The bottom-exit animation runs on every close, including the one from the ru view in
        // onViewClicked.
        backToBottomAnim();
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4451, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The ids match the views wired in the binding: ru closes, zl submits, aam opens the
        // contact chooser with request 308, and abf opens the recent-contact chooser with request
        // 307.
        switch (view.getId()) {
            case R.id.ru:
                finish();
                break;
            case R.id.zl:
                addSpamRule();
                break;
            case R.id.aam:
                SpamContactChooseActivity.startToMe(this, 308);
                break;
            case R.id.abf:
                SpamRecentContactChooseActivity.startToMe(this, 307);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 4454, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are read, and both request codes expect the pick in the "mailbox"
        // extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 308) {
                String mailbox = data.getStringExtra("mailbox");
                mEtMailAddress.setText(mailbox);
                // This places the cursor after the inserted text.
                mEtMailAddress.setSelection(mailbox.length());
            } else if (requestCode == 307) {
                String mailbox = data.getStringExtra("mailbox");
                if (type != 1 && type != 2) {
                    mailbox = mailbox.substring(mailbox.indexOf("@") + 1);
                }
                mEtMailAddress.setText(mailbox);
                mEtMailAddress.setSelection(mailbox.length());
            }
        }
    }

    /**
     * 添加规则
     */
    private void addSpamRule() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        String mailAddress = mEtMailAddress.getText().toString();
        // Only blacklist type 1 refuses the user's own address, by exact case-sensitive match; the
        // other types accept it.
        if (type == 1 && mailAddress.equals(user.getMailAddress())) {
            DialogUtils.showAlert(this, "\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1\u7684\u90ae\u7bb1");
            return;
        }
        // checkInput shows its own alert on failure, so a false result here just stops the
        // request.
        if (checkInput(mailAddress)) {
            Http.build().addSpamRule(user.getToken(), type, mailAddress)
                    .compose(bindToLifecycle())
                    .subscribe(new SimpleSubscriber<String>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onError(Throwable throwable) {
                            if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 4458, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onError(throwable);
                            // Server codes 620 to 623 get fixed texts for an already existing
                            // address or domain rule, and other HttpException codes show the
                            // exception's message. Errors that are not HttpException get one
                            // generic alert.
                            if (throwable instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable;
                                String message = throwable.getMessage();
                                switch (httpException.getCode()) {
                                    case 620:
                                        message = "\u5df2\u5b58\u5728\u90ae\u7bb1\u5730\u5740\u9ed1\u540d\u5355\u4e2d";
                                        break;
                                    case 621:
                                        message = "\u5df2\u5b58\u5728\u90ae\u7bb1\u5730\u5740\u767d\u540d\u5355\u4e2d";
                                        break;
                                    case 622:
                                        message = "\u5df2\u5b58\u5728\u57df\u540d\u767d\u540d\u5355\u4e2d";
                                        break;
                                    case 623:
                                        message = "\u5df2\u5b58\u5728\u57df\u540d\u9ed1\u540d\u5355\u4e2d";
                                        break;
                                }
                                DialogUtils.showAlert(AddSpamRuleActivity.this, message);
                            } else {
                                DialogUtils.showAlert(AddSpamRuleActivity.this, "\u6dfb\u52a0\u5931\u8d25");
                            }
                        }

                        @Override
                        public void onNext(String s) {
                            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4457, new Class[]{String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.onNext(s);
                            // The result is set without finishing the activity, so the caller sees
                            // RESULT_OK whenever the user later leaves this screen.
                            AddSpamRuleActivity.this.setResult(RESULT_OK);
                            DialogUtils.showTipCancelable(AddSpamRuleActivity.this, "\u6dfb\u52a0\u6210\u529f", true);
                        }
                    });
        }
    }

    /**
     * 检查输入结果
     *
     * @param mailAddress 邮箱地址
     * @return 输入是否正确
     */
    private boolean checkInput(String mailAddress) {
        // This method returns a value, so when a redirect handles the call, its Boolean result is
        // returned in place of the checks below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mailAddress}, this, changeQuickRedirect, false, 4453, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        boolean isEmail;
        switch (type) {
            case 3:
            case 4:
                if (TextUtils.isEmpty(mailAddress)) {
                    DialogUtils.showAlert(this, "\u8bf7\u8f93\u5165\u57df\u540d");
                    return false;
                } else {
                    // 域名拼成邮箱地址后按邮箱格式校验
                    isEmail = RegexUtils.isEmail("example@" + mailAddress);
                }
                break;
            case 1:
            case 2:
                if (TextUtils.isEmpty(mailAddress)) {
                    DialogUtils.showAlert(this, "\u8bf7\u8f93\u5165\u90ae\u7bb1\u5730\u5740");
                    return false;
                } else {
                    isEmail = RegexUtils.isEmail(mailAddress);
                }
                break;
            default:
                // Unknown types return false without any alert.
                return false;
        }
        // Both address and domain rules share this one format alert.
        if (!isEmail) {
            DialogUtils.showAlert(this, "\u683c\u5f0f\u4e0d\u6b63\u786e");
        }
        return isEmail;
    }

    /**
     * Clicks are handled by onViewClicked, which the binding's listeners call, so this override
     * does nothing.
     */
    @Override
    public void onClick(View v) {
    }

}
