/*
 * Backs one screen that takes one of three forms, anti-spam, safety verification or feedback,
 * chosen by an int passed through the intent. startToMe puts the type in the extra, and onCreate
 * stores it in mType. initTitle, bindData and the click handlers each switch on mType to pick the
 * title, the row icons and texts, and the target of each row. Clicks arrive through onViewClicked,
 * which the view binding calls for the two setting rows and the rs view. onViewClicked dispatches
 * by view id to finish, onFirstClick or onSecondClick.
 */
package com.draderix.view.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.send.FeedbackMailActivity;
import com.draderix.view.module.setting.activity.LoginVerifyActivity;
import com.draderix.view.module.setting.activity.SpamRefuseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.TitleBarActivity2;

public class TransitionActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra key shared by startToMe and onCreate.
     */
    private static final String TYPE = "type";
    public static final int TYPE_ANTI_SPAM = 0;
    public static final int TYPE_SAFETY_VERIFICATION = 1;
    public static final int TYPE_FEEDBACK = 2;

    /**
     * Set by TransitionActivity_ViewBinding from views aav and abi; clicks on both reach
     * onViewClicked.
     */
    SettingView mFirst;
    SettingView mSecond;

    /**
     * Holds one of the TYPE_ constants; any other value matches no case in any switch below.
     */
    private int mType;

    public static void startToMe(Context context, int type) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(type)}, null, changeQuickRedirect, true, 3782, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, TransitionActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3783, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // A launch without the extra defaults to 0, which is TYPE_ANTI_SPAM, so it shows the
        // anti-spam form.
        mType = getIntent().getIntExtra(TYPE, 0);
        setContentView(R.layout.c_);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3784, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mType) {
            case TYPE_ANTI_SPAM:
                setTitle(R.string.bt);
                break;
            case TYPE_SAFETY_VERIFICATION:
                setTitle(R.string.e0);
                break;
            case TYPE_FEEDBACK:
                setTitle(R.string.cm);
                break;
            default:
                break;
        }
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3785, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // For an unknown type these zeros are passed unchanged to both rows.
        int firstIcon = 0;
        int secondIcon = 0;
        int firstTitle = 0;
        int secondTitle = 0;
        switch (mType) {
            case TYPE_ANTI_SPAM:
                firstIcon = R.drawable.jn;
                secondIcon = R.drawable.oq;
                firstTitle = R.string.c3;
                secondTitle = R.string.ep;
                break;

            case TYPE_SAFETY_VERIFICATION:
                firstIcon = R.drawable.ne;
                secondIcon = R.drawable.o1;
                firstTitle = R.string.d8;
                secondTitle = R.string.e3;
                // Verification uses only the first row, so the second row is hidden and the first
                // row's divider is turned off, since nothing follows it.
                mSecond.setVisibility(View.GONE);
                mFirst.setDividingLineVisible(false);

                break;
            case TYPE_FEEDBACK:
                firstIcon = R.drawable.oy;
                secondIcon = R.drawable.ln;
                firstTitle = R.string.eq;
                secondTitle = R.string.ct;
                // Feedback likewise shows only the first row.
                mSecond.setVisibility(View.GONE);
                mFirst.setDividingLineVisible(false);

                break;
        }

        mFirst.setIcon(firstIcon)
                .setTitle(firstTitle);
        // This runs even when mSecond is GONE, so the hidden row still gets its icon and title.
        mSecond.setIcon(secondIcon)
                .setTitle(secondTitle);
    }

    /**
     * Left empty; the binding delivers clicks to onViewClicked instead.
     */
    @Override
    public void onClick(View view) {

    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3786, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Per the binding, rs closes the screen, aav is mFirst and abi is mSecond.
        switch (view.getId()) {
            case R.id.rs:
                finish();
                break;
            case R.id.aav:
                onFirstClick();
                break;
            case R.id.abi:
                onSecondClick();
                break;
            default:
                break;
        }
    }

    private void onFirstClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3787, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mType) {
            case TYPE_ANTI_SPAM:
                // The first anti-spam row opens SpamRefuseActivity with spamType 1, and the second
                // row opens it with spamType 2.
                intentToSpamTypeActivity(1);
                break;
            case TYPE_SAFETY_VERIFICATION:
                toVerification();
                break;
            case TYPE_FEEDBACK:
                FeedbackMailActivity.startToMe(TransitionActivity.this);
                break;
            default:
                break;
        }
    }

    private void onSecondClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3788, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (mType) {
            case TYPE_ANTI_SPAM:
                intentToSpamTypeActivity(2);
                break;
            case TYPE_SAFETY_VERIFICATION:
                // The second row is hidden for this type in bindData, so this fixed toast
                // ("security lock management") shows only if that row is made visible.
                ToastUtils.showShort("安全锁管理");
                break;
            case TYPE_FEEDBACK:
                // As with verification, the second row is hidden for feedback, so this branch is
                // reached only if that row is shown.
                HonoraryProductManagerActivity.startToMe(TransitionActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * The type is 1 or 2 from the row handlers and is forwarded as the spamType extra.
     */
    private void intentToSpamTypeActivity(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 3789, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(this, SpamRefuseActivity.class);
        intent.putExtra("spamType", type);
        startActivity(intent);
    }

    private void toVerification() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3790, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        // With no signed-in user, the click does nothing and shows no message.
        if (user == null)
            return;
        // Passes the current user's token and account to the verification screen.
        LoginVerifyActivity.start(TransitionActivity.this, user.getToken(), user.getAccount());
    }
}
