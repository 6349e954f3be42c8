/*
 * Shows one spam rule and lets the user delete it on the server. start opens the screen for a
 * result, with the rule and a numeric type in the intent. bindData reads both, picks the tip,
 * button text and icon by type, and fills the name and avatar from a saved contact or from the
 * rule's expression. A tap on the remove view calls delSpam, which sends the token, type and rule
 * id, and on success returns the rule to the caller with RESULT_OK. Each method apart from the
 * empty onClick first asks Robust's PatchProxy whether a loaded patch takes the call, and returns
 * at once if one does.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.setting.model.SpamRule;
import com.draderix.view.view.HeadStrokeImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.AvatarLoader;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

public class DelSpamRuleActivity extends TitleBarActivity2 {
    /**
     * Robust hook for this class. PatchProxy.proxy consults it, and the number passed in each call
     * says which method is being asked for.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These view fields are filled by DelSpamRuleActivity_ViewBinding from the layout and are set
     * back to null by its unbind.
     */
    HeadStrokeImageView mIvAvatar;
    AppCompatTextView mTvRemark;
    SettingView mInfo;
    AppCompatTextView mTvRemove;
    AppCompatTextView mTvTip;

    /**
     * The rule being shown. It is read from the intent in bindData and handed back in the result
     * after a successful delete.
     */
    private SpamRule rule;
    /**
     * Rule category from the intent. It selects the texts and icon in bindData and the title in
     * initTitle, and it is sent with the delete request.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a loaded patch reports that it handled the call, the normal body is skipped. The
        // same guard opens the other methods here, each with its own number.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4504,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.an);
        }
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4505,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // Defaults to 1 when the extra is missing, so such a screen behaves as type 1.
            this.type = intent.getIntExtra("type", 1);
            this.rule = intent.getParcelableExtra("rule");
            super.bindData();
            int id = 0;
            int btn = 0;
            // Icon km is the starting value, and types 3 and 4 keep it. Types 1 and 2 switch to
            // mc. Any other type sets the icon to 0 and leaves the tip and button ids at 0.
            int remark = R.drawable.km;
            switch (this.type) {
                case 1:
                    id = R.string.nn;
                    remark = R.drawable.mc;
                    btn = R.string.dv;
                    break;
                case 2:
                    id = R.string.np;
                    remark = R.drawable.mc;
                    btn = R.string.dx;
                    break;
                case 3:
                    id = R.string.nm;
                    btn = R.string.du;
                    break;
                case 4:
                    id = R.string.no;
                    btn = R.string.dw;
                    break;
                default:
                    remark = 0;
            }

            this.mTvRemove.setText(btn);
            this.mTvTip.setText(id);
            this.mInfo.setIcon(remark);
            // The expression is shown as the title and is also the email key for the contact
            // lookup below.
            this.mInfo.setTitle(this.rule.getExpression());
            String nickname = "";
            Contact contact = DaoManager.getInstance().findContactByEmail(this.rule.getExpression());
            if (contact == null) {
                // Without a saved contact, show the part of the address before '@'
                if (this.rule.getExpression().contains("@")) {
                    // split keeps the text before the first '@', so an expression that begins with
                    // '@' gives an empty nickname.
                    nickname = this.rule.getExpression().split("@")[0];
                }
            } else {
                nickname = contact.getDisplayName();
            }

            this.mTvRemark.setText(nickname);
            // The avatar loader receives both the nickname, which may be empty, and the full
            // expression.
            AvatarLoader.load(nickname, this.rule.getExpression(), this.mIvAvatar);
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4506,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4507,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Types 2, 3 and 4 get their own titles, while type 1 and any other value keep eu. If type
        // is still 0 when this runs, eu is used as well.
        int res = R.string.eu;
        switch (this.type) {
            case 2:
                res = R.string.or;
                break;
            case 3:
                res = R.string.et;
                break;
            case 4:
                res = R.string.oq;
        }

        this.setTitle(res);
        this.setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false,
                4510, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The binding sends both the remove view ff and the back view rs to this method, and the
        // view id tells them apart.
        switch (view.getId()) {
            case R.id.ff:
                this.delSpam();
                break;
            case R.id.rs:
                this.finish();
            default:
        }
    }

    private void delSpam() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4508,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Deletes by rule id, using the current user's token and this screen's type.
        // compose(bindToLifecycle()) ties the subscription to the activity's lifecycle.
        Http.build().delSpamRule(AppContext.getInstance().getCurrentUser().getToken(), this.type,
                        this.rule.getRid()).compose(this.bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false,
                                4512, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // On failure only an alert is shown, and no result is set here.
                        DialogUtils.showAlert(DelSpamRuleActivity.this, "删除失败");
                    }

                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false,
                                4511, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(s);
                        Intent intent = new Intent();
                        // The result carries the deleted rule so the caller can tell which entry
                        // to drop.
                        intent.putExtra("rule", DelSpamRuleActivity.this.rule);
                        // The result is set before the tip appears, so RESULT_OK with the rule is
                        // already in place whenever the screen closes afterwards.
                        DelSpamRuleActivity.this.setResult(RESULT_OK, intent);
                        DialogUtils.showTipCancelable(DelSpamRuleActivity.this, "删除成功", true);
                    }
                });
    }

    /**
     * Static entry point, so PatchProxy gets null as the target and true for static. The caller
     * receives the outcome in onActivityResult under request code 309.
     */
    public static void start(Activity activity, int type, SpamRule rule) {
        if (!PatchProxy.proxy(new Object[]{activity, type, rule}, (Object) null, changeQuickRedirect,
                true, 4509, new Class[]{Activity.class, Integer.TYPE, SpamRule.class},
                Void.TYPE).isSupported) {
            Intent intent = new Intent(activity, DelSpamRuleActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("rule", rule);
            activity.startActivityForResult(intent, 309);
        }
    }
}
