/*
 * Shows a nine-dot pattern screen that compares the drawn pattern, passed through IdUtils.encode,
 * with the encoded value stored under "pattern_code", and can offer fingerprint unlock first. The
 * intent extras pick the mode: isOpen makes it an unlock gate that keeps a persisted
 * remaining-attempt count, hides the title bar and sends Back to the background. Without isOpen it
 * is a verification step that returns RESULT_OK or RESULT_CANCELED, or with isModify opens the
 * pattern-editing screen on success. findView caches the views, bindData reads stored state and
 * sets up the mode, and setListener wires the pattern callback. The fingerprint callbacks share
 * the fingerprintCanceled flag with the dialog's OK button.
 */
package com.draderix.view.module.setting.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.view.Lock9View;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.core.os.CancellationSignal;
import unnamed.ClientState;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import unnamed.DialogUtils;
import unnamed.IdUtils;
import unnamed.AppLogger;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

public class PatternCheckActivity extends TitleBarActivity2 {

    private static final String TAG = "PatternCheckActivity";
    /**
     * Attempts allowed per round; it is also the value written back to "pattern_check_time" after
     * any successful unlock, and the ceiling a larger stored count is clamped to.
     */
    public static final int MAX_CHECK_TIMES = 5;
    /**
     * Hot-patch redirect; every method here first asks PatchProxy.proxy and returns early when a
     * patch reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Lock9View lock9View;
    public boolean isOpen;
    private TextView tipTv;
    private View logoIv;
    /**
     * Encoded pattern read in bindData; onFinish compares the encoded input against it with
     * equals.
     */
    private String pass;
    private View forgetBtn;
    /**
     * Attempts left; in isOpen mode each change is also written to "pattern_check_time" so the
     * count survives closing the screen.
     */
    private int errorTime;
    private TextView fpAuthenticateTv;
    private boolean isModify;
    /**
     * Set when the user dismisses the fingerprint dialog, so that callbacks still arriving from
     * the cancelled authentication are ignored.
     */
    private boolean fingerprintCanceled = false;

    public static void start(Context context, boolean isOpen) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isOpen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 4666, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        Intent intent = new Intent(context, PatternCheckActivity.class);
        intent.putExtra("isOpen", isOpen);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isOpen, boolean isModify) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isOpen ? (byte) 1 : (byte) 0), new Byte(isModify ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 4667, new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        Intent intent = new Intent(context, PatternCheckActivity.class);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("isModify", isModify);
        context.startActivity(intent);
    }

    /**
     * Result-returning variant: isOpen is false, so the caller receives RESULT_OK on a correct
     * pattern and RESULT_CANCELED on Back, on the view with id rt, or after the final wrong
     * attempt.
     */
    public static void start(Activity context, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(requestCode)}, null, changeQuickRedirect, true, 4668, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        Intent intent = new Intent(context, PatternCheckActivity.class);
        intent.putExtra("isOpen", false);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4653, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4654, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // If the pattern lock has been turned off while this screen was in the background, there
        // is nothing to check and the screen closes.
        if (!AppContext.getInstance().patternLockEnabled) {
            finish();
        }
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4655, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        lock9View = findViewById(R.id.sq);
        logoIv = findViewById(R.id.xz);
        forgetBtn = findViewById(R.id.xy);
        tipTv = findViewById(R.id.y0);
        fpAuthenticateTv = findViewById(R.id.xx);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4656, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no stored pattern the screen is finished, but finish() does not return from this
        // method, so the rest of the setup still runs.
        pass = ClientState.getString("pattern_code", "", false);
        if (TextUtils.isEmpty(pass)) {
            finish();
        }
        lock9View.setTrackVisible(ClientState.getBoolean("pattern_lock_show_track", true, false));
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        //如果是验证是否开启的，显示输入次数，登录错误显示
        if (isOpen) {
            // Defaults to MAX_CHECK_TIMES when nothing is stored; e.g. a stored 7 is clamped to 5,
            // and a stored 0 sends the user straight to the forgotten-pattern screen.
            errorTime = ClientState.getInt("pattern_check_time", MAX_CHECK_TIMES, false);
            if (errorTime > MAX_CHECK_TIMES) {
                errorTime = MAX_CHECK_TIMES;
            }
            //如果次数用完，则跳转到忘记手势密码页面
            if (errorTime <= 0) {
                finish();
                ForgetPatternActivity.start(this, isOpen);
            } else if (errorTime < MAX_CHECK_TIMES) {
                // Only a partially used count gets the red warning; e.g. stored 3 shows
                // "请验证手势，还可以尝试3次", while a full 5 keeps the layout's default tip.
                tipTv.setText("请验证手势，还可以尝试" + errorTime + "次");
                tipTv.setTextColor(Color.parseColor("#D0021B"));
            }
            // Fingerprint is tried only when attempts remain; if it can't be used, the fingerprint
            // link is removed and the forget button is centred in its place.
            if (errorTime > 0 && !setFingerprintAuthenticate()) {
                fpAuthenticateTv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) forgetBtn.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                forgetBtn.setLayoutParams(layoutParams);
            }
        } else {
            tipTv.setText("请使用原始手势密码验证");
            // Outside isOpen mode the count lives only in memory and restarts at 5 on every
            // launch.
            errorTime = MAX_CHECK_TIMES;
            fpAuthenticateTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) forgetBtn.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            forgetBtn.setLayoutParams(layoutParams);
        }
        // Read after the mode setup; only onFinish and the forget-button click use it.
        isModify = getIntent().getBooleanExtra("isModify", false);
        super.bindData();
    }

    private boolean setFingerprintAuthenticate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4657, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A negative "finger_print_support" value turns fingerprint off without querying the
        // hardware.
        if (ClientState.getInt("finger_print_support", 0, false) < 0)
            return false;
        FingerprintManagerCompat fpManager = FingerprintManagerCompat.from(this);
        try {
            //判断是否支持指纹识别
            if (fpManager.hasEnrolledFingerprints()
                    //判断是否是设置了手指密码
                    && ClientState.getBoolean("finger_print_enable", false, false)) {
                // Requires both an enrolled fingerprint and the app's own "finger_print_enable"
                // setting; the pattern views are hidden while the fingerprint dialog is up.
                setPatternVisible(false);
                fingerprintAuthenticate(fpManager);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @TargetApi(23)
    private void fingerprintAuthenticate(final FingerprintManagerCompat fpManager) {
        if (PatchProxy.proxy(new Object[]{fpManager}, this, changeQuickRedirect, false, 4663, new Class[]{FingerprintManagerCompat.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cleared on each new attempt so that the callbacks of this attempt are handled again
        // after an earlier cancel.
        fingerprintCanceled = false;
        final CancellationSignal cancleSignal = new CancellationSignal();
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.e5, null, false);
        final DialogFragment dialog = DialogUtils.showViewDialog(this, root, "请使用指纹验证解锁", new DialogUtils.EmptyOkCancelListener() {
            @Override
            public void onOkClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4673, new Class[0], Void.TYPE).isSupported)
                    return;
                // The dialog's OK button abandons fingerprint: it cancels the pending
                // authentication, marks it cancelled and brings the pattern views back.
                cancleSignal.cancel();
                fingerprintCanceled = true;
                setPatternVisible(true);
            }
        });
        // No crypto object, flags 0, and a null handler; the cancellation signal is the only way
        // this request is stopped from here.
        fpManager.authenticate(null, 0, cancleSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    /**
                     * Called when a fingerprint is recognized.
                     * 识别指纹成功
                     */
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4675, new Class[]{FingerprintManagerCompat.AuthenticationResult.class}, Void.TYPE).isSupported)
                            return;
                        if (fingerprintCanceled)
                            return;
                        // A fingerprint match also restores the full attempt count, whichever mode
                        // the screen is in.
                        ClientState.putInt("pattern_check_time", MAX_CHECK_TIMES, false);
                        setResult(RESULT_OK);
                        // The activity finishes before the dialog is dismissed; the null check
                        // guards against showViewDialog returning no dialog.
                        finish();
                        AppLogger.debug2(TAG, "指纹验证成功");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    /**
                     * Called when a fingerprint is valid but not recognized.
                     * 识别指纹失败
                     */
                    @Override
                    public void onAuthenticationFailed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4676, new Class[0], Void.TYPE).isSupported)
                            return;
                        if (fingerprintCanceled)
                            return;
                        AppLogger.debug2(TAG, "指纹验证失败");
                        if (dialog != null) {
                            // A fingerprint that is read but not matched keeps the dialog open and
                            // switches its icon and text to the failure state, so the user can
                            // simply try another finger.
                            ImageView imgHand = root.findViewById(R.id.ia);
                            imgHand.setImageResource(R.drawable.id);
                            TextView textView = root.findViewById(R.id.i5);
                            textView.setText("指纹验证失败");
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId,
                                                      CharSequence errString) {
                        if (PatchProxy.proxy(new Object[]{new Integer(errMsgId), errString}, this, changeQuickRedirect, false, 4674, new Class[]{Integer.TYPE, CharSequence.class}, Void.TYPE).isSupported)
                            return;
                        if (fingerprintCanceled)
                            return;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A hard error ends the fingerprint attempt: the dialog closes, the system
                        // message is shown as a toast, and the pattern views return as the
                        // fallback.
                        ToastUtil.show(errString.toString());
                        setPatternVisible(true);
                        AppLogger.debug2(TAG, "指纹验证出错：" + errString);
                    }
                }, null);

    }

    private void setPatternVisible(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4658, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported)
            return;
        // INVISIBLE rather than GONE keeps the views' layout space, so the screen does not shift
        // when fingerprint mode toggles them.
        int visible = isVisible ? View.VISIBLE : View.INVISIBLE;
        tipTv.setVisibility(visible);
        forgetBtn.setVisibility(visible);
        fpAuthenticateTv.setVisibility(visible);
        lock9View.setVisibility(visible);
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4659, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        forgetBtn.setOnClickListener(this);
        fpAuthenticateTv.setOnClickListener(this);
        lock9View.setCallBack(new Lock9View.OnFinishListener() {

            @Override
            public void onFinish(final String pattern) {
                if (PatchProxy.proxy(new Object[]{pattern}, this, changeQuickRedirect, false, 4669, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only encoded forms are compared; the raw pattern string is never stored.
                if (IdUtils.encode(pattern).equals(pass)) {
                    // In modify mode a correct pattern sets no result and hands over to the
                    // pattern-editing screen.
                    if (isModify) {
                        finish();
                        PatternLockActivity.start(PatternCheckActivity.this, PatternLockActivity.OPERATE_MODIFY);
                    } else {
                        if (isOpen) {
                            ClientState.putInt("pattern_check_time", MAX_CHECK_TIMES, false);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // The wrong pattern is replayed in red only when the track is visible, so a
                    // hidden-track setting does not reveal what was drawn.
                    if (lock9View.isTrackVisible()) {
                        showErrorPattern(pattern);
                    }
                    // Trace from 5 attempts: four wrong patterns bring errorTime to 4, 3, 2 and 1,
                    // and the fifth wrong one reaches the else branch below.
                    if (errorTime > 1) {
                        errorTime--;
                        tipTv.setTextColor(Color.parseColor("#D0021B"));
                        if (isOpen) {
                            tipTv.setText("密码错误，还可以尝试" + errorTime + "次");
                            ClientState.putInt("pattern_check_time", errorTime, false);
                        } else {
                            tipTv.setText("密码错误，请重新输入");
                        }
                    } else {
                        // In isOpen mode the last failure stores 0, so a relaunch of this screen
                        // also goes straight to the forgotten-pattern screen; otherwise an alert
                        // ends the check with RESULT_CANCELED.
                        if (isOpen) {
                            finish();
                            ClientState.putInt("pattern_check_time", 0, false);
                            ForgetPatternActivity.start(PatternCheckActivity.this, isOpen);
                        } else {
                            DialogUtils.showAlertWithListener(PatternCheckActivity.this, "提示", "密码错误", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4670, new Class[]{View.class}, Void.TYPE).isSupported)
                                        return;
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            });
                        }
                    }
                }

            }
        });
    }

    private void showErrorPattern(final String password) {
        if (PatchProxy.proxy(new Object[]{password}, this, changeQuickRedirect, false, 4660, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // After 10 ms the entered pattern is redrawn with the error node drawable and a red line.
        lock9View.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4671, new Class[0], Void.TYPE).isSupported)
                    return;
                lock9View.setToPointLineShow(false);
                lock9View.setNodeOnSrc(getResources().getDrawable(R.drawable.td));
                lock9View.setLineColor(Color.parseColor("#D0021B"));
                lock9View.setPassword(password, true);
            }
        }, 10);

        // At 300 ms the normal node drawable and line colour are restored and the pattern is drawn
        // again with the flag false, which ends the roughly 0.3 s error flash.
        lock9View.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4672, new Class[0], Void.TYPE).isSupported)
                    return;
                lock9View.setToPointLineShow(true);
                lock9View.setNodeOnSrc(getResources().getDrawable(R.drawable.tc));
                lock9View.setLineColor(getColorByResId(R.color.ht));
                lock9View.setPassword(password, false);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4662, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        switch (v.getId()) {
            // This click only cancels in verification mode; in isOpen mode it does nothing, so the
            // unlock gate cannot be dismissed through it.
            case R.id.rt:
                if (!isOpen) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            // Fingerprint link: starts a new fingerprint attempt without the support checks that
            // setFingerprintAuthenticate makes.
            case R.id.xx:
                setPatternVisible(false);
                fingerprintAuthenticate(FingerprintManagerCompat.from(this));
                break;
            // Forget button: closes this screen and passes both mode flags on to the
            // forgotten-pattern screen.
            case R.id.xy:
                finish();
                ForgetPatternActivity.start(this, isOpen, isModify);
                break;
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4661, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("手势密码");
        // isOpen is set in bindData, so this choice depends on bindData having run first.
        if (isOpen) {
            titlebar.setVisibility(View.GONE);
            openNoAnim();
        } else {
            setLeftImage(R.drawable.iz);
            logoIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4665, new Class[0], Void.TYPE).isSupported)
            return;
        super.finish();
        // The no-animation exit pairs with openNoAnim in initTitle for the unlock gate.
        if (isOpen) {
            backNoAnim();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4664, new Class[0], Void.TYPE).isSupported)
            return;
        // In isOpen mode Back sends the whole task to the background instead of closing the lock
        // screen.
        if (isOpen) {
            moveTaskToBack(true);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
