/*
 * Lets the user enter a new account name, checks it locally against a pattern, asks the server
 * whether it is available, and on the accepted code sends a second request to add it. The activity
 * then finishes with the entered name plus a suffix string as its result. The TitleBarActivity2
 * hooks (findView, setListener, initTitle, bindData) bind the views and read the phoneToken extra,
 * which both requests send. Both requests join one CompositeSubscription that onDestroy cancels,
 * and one loading-dialog reference stays open across both requests. Inline error text fades out
 * and back in through two chained alpha animators. Each method first offers its call to the Robust
 * PatchProxy and returns the patch's result early when isSupported is true.
 */
package com.draderix.view.module.setting.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.HttpResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

import unnamed.AppLogger;
import rx.subscriptions.CompositeSubscription;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

public class SupplementAccountActivity extends TitleBarActivity2 {

    private static final String TAG = "SupplementAccount";
    public static ChangeQuickRedirect changeQuickRedirect;
    private View finishTv;
    private EditText accountEt;
    private TextView tipTv;
    /**
     * Loading dialog currently shown, or null when none is open; showLoadingDialog(false)
     * dismisses it and clears the field.
     */
    private DialogFragment mDialogFragment;
    /**
     * Holds both network subscriptions so that onDestroy can cancel any request still in flight.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Read from the launching intent in bindData and sent with both requests; it stays null if the
     * extra is missing.
     */
    private String phoneToken;

    /**
     * Stores phoneToken under the same "phoneToken" key that bindData reads back; on success the
     * caller gets this intent back with an added "acct" extra.
     */
    public static Intent getStartIntent(Context context, String phoneToken) {
        // When a loaded patch handles this call, its result is returned and the body below is
        // skipped; the same guard opens every method in this class.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, phoneToken}, null, changeQuickRedirect, true, 4926, new Class[]{Context.class, String.class}, Intent.class);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        Intent intent = new Intent(context, SupplementAccountActivity.class);
        intent.putExtra("phoneToken", phoneToken);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4927, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c6);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first stops pending request callbacks from touching views or the dialog
        // after the activity is destroyed.
        mSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4928, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        finishTv = findViewById(R.id.a3e);
        accountEt = findViewById(R.id.a3a);
        tipTv = findViewById(R.id.a3c);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4929, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // The click is routed to onClick, where the a3e id starts the availability check.
        finishTv.setOnClickListener(this);
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 4941, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any edit fades out a shown error with needShow false, so the tip stays hidden;
                // if it is already INVISIBLE, nothing happens.
                startToInVisibleAnimator("", false);
            }
        });
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4930, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle(R.string.nx);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4931, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        phoneToken = getIntent().getStringExtra("phoneToken");
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4932, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        // rt cancels with no result data, while finishTv (a3e) starts the submit flow.
        if (id == R.id.rt) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.a3e) {
            postSupplementAccount();
        }
    }

    /**
     * 发起请求，检测账号是否可用
     */
    private void postSupplementAccount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4933, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String account = accountEt.getText().toString();
        // A name that fails the pattern only sets the inline error; no dialog or request is
        // started.
        if (!checkAccount(account)) {
            setErrorText(getString(R.string.ab));
            return;
        }


        // SimpleSubscriber.onStart shows the loading dialog before the request runs; the dialog is
        // left open when the name is available, so the add request reuses it.
        mSubscription.add(Http.build().isSupplementAccountExit(phoneToken, account, true, "setLetterAcct").subscribe(new SimpleSubscriber<HttpResult>() {

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4942, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.onStart();
                showLoadingDialog(true);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                if (PatchProxy.proxy(new Object[]{httpResult}, this, changeQuickRedirect, false, 4943, new Class[]{HttpResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(httpResult);
                AppLogger.error2(TAG, "账号可用性：" + httpResult.code);
                // Code 10300 chains into addLetterAccount without closing the dialog; code 0 and
                // any other code close it and show the nz or ag message.
                switch (httpResult.code) {
                    case 10300://可用
                        addLetterAccount();
                        break;
                    case 0://不可用
                        showLoadingDialog(false);
                        handleErrorResult(getString(R.string.nz));
                        break;
                    default://异常
                        showLoadingDialog(false);
                        handleErrorResult(getString(R.string.ag));
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4944, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                showLoadingDialog(false);
                AppLogger.error2(TAG, "账号可用性：" + e.getMessage());
                // An HttpException shows its own message; any other error shows the generic ag
                // string. A null message is replaced inside handleErrorResult.
                if (e instanceof HttpException) {
                    handleErrorResult(e.getMessage());
                } else {
                    handleErrorResult(getString(R.string.ag));
                }
            }
        }));

    }

    /**
     * 网络异常导致用户无法添加字母账号
     */
    private void handleErrorResult(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4937, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null message falls back to the generic ag string, so both the inline text and the
        // alert always get text.
        if (message == null) {
            message = getString(R.string.ag);
        }
        // The same message goes to the fading tip under the field and to a modal alert.
        setErrorText(message);
        DialogUtils.showAlert(this, message);
    }

    /**
     * 发起网络请求，添加字母账号
     */
    private void addLetterAccount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4936, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The account is read from the field again at request time rather than passed in from the
        // check.
        mSubscription.add(Http.build().addLetterAccount(phoneToken, accountEt.getText().toString()).subscribe(new SimpleSubscriber<String>() {

            @Override
            public void onNext(String httpResult) {
                if (PatchProxy.proxy(new Object[]{httpResult}, this, changeQuickRedirect, false, 4945, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(httpResult);
                showLoadingDialog(false);
                AppLogger.error2(TAG, "添加返回值:" + httpResult);
                // The result is set only after the success tip is dismissed, so the user sees the
                // tip before the activity closes.
                DialogUtils.showTipWithListener(SupplementAccountActivity.this, "添加成功！", false, new DialogUtils.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4947, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4948, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                // Reuses the launching intent, so the caller also gets back its
                                // phoneToken extra alongside "acct".
                                Intent intent = getIntent();
                                // For input "abc12" the extra is "abc12" followed by the j1
                                // string.
                                intent.putExtra("acct", accountEt.getText().toString() + getString(R.string.j1));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4946, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The dialog opened for the availability check is closed here on failure.
                showLoadingDialog(false);
                AppLogger.error2(TAG, "添加账号错误：" + e.getMessage());
                super.onError(e);
                if (e instanceof HttpException) {
                    HttpException exception = (HttpException) e;
                    // Code 10303 has its message replaced with nz, the same text as the code 0
                    // branch of the check, before it is shown.
                    if (exception.getCode() == 10303) {
                        exception.setMessage(getString(R.string.nz));
                    }
                    handleErrorResult(e.getMessage());
                } else {
                    handleErrorResult(getString(R.string.ag));
                }
            }
        }));

    }


    /**
     * 检测账号合法性
     */
    private boolean checkAccount(String account) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{account}, this, changeQuickRedirect, false, 4935, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Accepts 5 to 16 ASCII letters or digits, provided they are not all digits: "abc12"
        // passes, "12345" fails the lookahead, "ab1" is too short, and "abc_1" fails on the
        // underscore. The pattern is compiled again on each call.
        return Pattern.compile("^(?![0-9]+$)[0-9a-zA-Z]{5,16}$").matcher(account).matches();
    }

    /**
     * 显示加载弹窗
     *
     * @param isLoading 是否显示dialog
     */
    private void showLoadingDialog(boolean isLoading) {
        // The boolean is boxed as a Byte of 1 or 0 for the patch proxy.
        if (PatchProxy.proxy(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4934, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Passing false dismisses and forgets the dialog; calling it again with none open does
        // nothing.
        if (!isLoading) {
            if (mDialogFragment != null) {
                mDialogFragment.dismiss();
                mDialogFragment = null;
            }
            return;
        }
        mDialogFragment = DialogUtils.showSimpleTip(this, getString(R.string.it));
    }

    private void setErrorText(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4938, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // If the tip is showing, it fades out and then fades back in with the new message; if it
        // is INVISIBLE, the fade-in starts at once.
        if (!startToInVisibleAnimator(message, true)) {
            startToVisibleAnimator(message);
        }
    }

    /**
     * 开始显示动画
     */
    private void startToVisibleAnimator(final String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4940, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Fades the tip from alpha 0 to 1 over 300 ms. Text and visibility are set in
        // onAnimationStart, so the new message appears only as the fade begins.
        ObjectAnimator visibleAnimator = ObjectAnimator.ofFloat(tipTv, "alpha", 0.0f, 1.0f);
        visibleAnimator.setDuration(300);
        visibleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4950, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onAnimationStart(animation);
                tipTv.setText(message);
                tipTv.setVisibility(View.VISIBLE);
            }
        });
        visibleAnimator.start();
    }

    /**
     * 开始隐藏设置动画
     *
     * @param needShow true 继续显示动画，false：不需要显示动画
     */
    private boolean startToInVisibleAnimator(final String message, final boolean needShow) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message, new Byte(needShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4939, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isSuccess = true;
        // Only INVISIBLE counts as hidden and returns false; VISIBLE or GONE takes the fade-out
        // path and returns true.
        if (tipTv.getVisibility() == View.INVISIBLE) {
            isSuccess = false;
        } else {
            // Fades the tip out over 150 ms. At the end it becomes INVISIBLE and, when needShow is
            // set, the fade-in with the new message is chained. Because of this, setErrorText
            // never runs both animations at once.
            ObjectAnimator inVisibleAnimator = ObjectAnimator.ofFloat(tipTv, "alpha", 1f, 0f);
            inVisibleAnimator.setDuration(150);
            inVisibleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 4949, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onAnimationEnd(animation);
                    tipTv.setVisibility(View.INVISIBLE);
                    if (needShow) {
                        startToVisibleAnimator(message);
                    }
                }
            });
            inVisibleAnimator.start();
        }

        return isSuccess;
    }
 
}
