/*
 * Shows four mail-notification switches, keeps each as a 0/1 flag and sends every change to the
 * server. bindData loads the flags from ClientState, shows or hides the sound and vibrate rows and
 * sets the switches. setListener then subscribes to each switch through setCheckChanges, drops
 * events equal to the stored flag, writes the new flag and calls setAlert. setAlert posts all four
 * flags in one request, saves only the changed flag to ClientState on success, and flips that flag
 * and its switch back on error. Every method first asks PatchProxy and returns early when it
 * reports the call as supported.
 */
package com.draderix.view.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.ClientState;
import unnamed.DialogUtils;
import unnamed.SettingViewObservables;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import rx.Observable;

public class MailAlertActivity extends TitleBarActivity2 {
    /**
     * Values of the "from" intent extra. FROM_SETTING is also the default when the extra is
     * absent, and only FROM_SIGN changes what finish does.
     */
    public static final int FROM_SETTING = 10009;
    public static final int FROM_SIGN = 10008;
    /**
     * Switch ids passed to setAlert to say which flag changed. They choose the branch in its
     * callbacks and are not flag values.
     */
    public static final int MAIL_ALERT = 0;
    public static final int SILENCE_ALERT = 3;
    public static final int SOUND_ALERT = 1;
    public static final int VIBRATE_ALERT = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Entry point read from the intent in bindData; it stays 0 if bindData finishes early for a
     * logged-out user.
     */
    private int from;

    SettingView mNewMailNotification;
    SettingView mShock;
    SettingView mSilence;
    SettingView mSound;
    AppCompatTextView mTvSilenceTip;
    /**
     * Each flag mirrors a switch as 0 or 1. setListener writes a flag before its request is sent,
     * and onError undoes it with 1 - flag, which only round-trips for 0 and 1.
     */
    private int isMailAlert = 0;
    private int isSoundAlert = 0;
    private int isVibrateAlert = 0;
    private int isSilenceAlert = 0;

    /**
     * mailAlert is the mail-alert flag. With 0 the sound and vibrate rows and the silence tip are
     * hidden; any other value shows them. The silence switch is never hidden here.
     */
    private void hideOrShowSettingAlarm(int mailAlert) {
        if (PatchProxy.proxy(new Object[]{new Integer(mailAlert)}, this, changeQuickRedirect, false, 4600, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.mSound.setVisibility(mailAlert == 0 ? View.GONE : View.VISIBLE);
        this.mShock.setVisibility(mailAlert == 0 ? View.GONE : View.VISIBLE);
        this.mTvSilenceTip.setVisibility(mailAlert != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Pushes the stored flags into the switches; a switch is checked only when its flag equals
     * exactly 1.
     */
    private void initSwitchButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4606, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.mNewMailNotification.setChecked(this.isMailAlert == 1);
        this.mSilence.setChecked(this.isSilenceAlert == 1);
        this.mSound.setChecked(this.isSoundAlert == 1);
        this.mShock.setChecked(this.isVibrateAlert == 1);
    }

    /**
     * changedSwitch is one of the *_ALERT ids. The request carries the current value of all four
     * fields, so a flag another pending change has already written is sent as well.
     */
    private void setAlert(final int changedSwitch) {
        if (PatchProxy.proxy(new Object[]{new Integer(changedSwitch)}, this, changeQuickRedirect, false, 4605, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        // The user's token and the push device id are read when the request is built, not when the
        // screen opened.
        Http.build().setMailAlert(user.getToken(), this.isMailAlert, this.isSilenceAlert, 0, this.isSoundAlert, this.isVibrateAlert, AppContext.getInstance().getPushDeviceId()).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override 
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4618, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                DialogUtils.showAlert(MailAlertActivity.this, e.getMessage());
                // Revert the switch that failed to save on the server
                switch (changedSwitch) {
                    // 1 - flag turns 1 into 0 and 0 into 1, restoring the value held before
                    // setListener wrote the new one. For example, unchecking mail sets isMailAlert
                    // to 0; a failed request sets it back to 1 and rechecks the switch.
                    case MAIL_ALERT:
                        MailAlertActivity.this.isMailAlert = 1 - MailAlertActivity.this.isMailAlert;
                        // If setChecked emits a checked change, the filter in setListener drops it
                        // because it now equals the reverted flag, so no second request follows.
                        MailAlertActivity.this.mNewMailNotification.setChecked(MailAlertActivity.this.isMailAlert == 1);
                        MailAlertActivity.this.hideOrShowSettingAlarm(MailAlertActivity.this.isMailAlert);
                        return;
                    case SOUND_ALERT:
                        MailAlertActivity.this.isSoundAlert = 1 - MailAlertActivity.this.isSoundAlert;
                        MailAlertActivity.this.mSound.setChecked(MailAlertActivity.this.isSoundAlert == 1);
                        return;
                    case VIBRATE_ALERT:
                        MailAlertActivity.this.isVibrateAlert = 1 - MailAlertActivity.this.isVibrateAlert;
                        MailAlertActivity.this.mShock.setChecked(MailAlertActivity.this.isVibrateAlert == 1);
                        return;
                    case SILENCE_ALERT:
                        MailAlertActivity.this.isSilenceAlert = 1 - MailAlertActivity.this.isSilenceAlert;
                        MailAlertActivity.this.mSilence.setChecked(MailAlertActivity.this.isSilenceAlert == 1);
                        return;
                    // An unknown id leaves every flag and switch untouched.
                    default:
                        return;
                }
            }

            @Override 
            public void onNext(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4617, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the flag named by changedSwitch is saved to ClientState, so stored settings
                // change only after the server accepts them.
                switch (changedSwitch) {
                    case MAIL_ALERT:
                        // Row visibility follows the mail flag only once the server confirms it;
                        // turning mail off hides the sound and vibrate rows here, not on the tap.
                        MailAlertActivity.this.hideOrShowSettingAlarm(MailAlertActivity.this.isMailAlert);
                        ClientState.putInt("isMailAlert", MailAlertActivity.this.isMailAlert, true);
                        return;
                    case SOUND_ALERT:
                        ClientState.putInt("isSoundAlert", MailAlertActivity.this.isSoundAlert, true);
                        return;
                    case VIBRATE_ALERT:
                        ClientState.putInt("isVibrateAlert", MailAlertActivity.this.isVibrateAlert, true);
                        return;
                    case SILENCE_ALERT:
                        ClientState.putInt("isSilenceAlert", MailAlertActivity.this.isSilenceAlert, true);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    // Maps checked-state changes of the view to 1 (checked) or 0 (unchecked)
    private Observable<Integer> setCheckChanges(SettingView settingView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{settingView}, this, changeQuickRedirect, false, 4599, new Class[]{SettingView.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        // debounce waits for one second without changes and passes on only the last state, so
        // checking and unchecking within that second yields the stored value, which the filter
        // then drops. observeOn moves delivery back to the main thread, since debounce emits on
        // another scheduler and the subscribers touch views.
        return SettingViewObservables.checkedChanges(settingView).debounce(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(checked -> {
            PatchProxyResult checkedResult = PatchProxy.proxy(new Object[]{checked}, null, changeQuickRedirect, true, 4608, new Class[]{Boolean.class}, Integer.class);
            if (checkedResult.isSupported) {
                return (Integer) checkedResult.result;
            }
            return checked.booleanValue() ? 1 : 0;
        });
    }

    /**
     * Starts the screen with fromSetting stored as the "from" extra that bindData reads and finish
     * compares with FROM_SIGN.
     */
    public static void startToMe(Context context, int fromSetting) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(fromSetting)}, null, changeQuickRedirect, true, 4601, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, MailAlertActivity.class);
        intent.putExtra("from", fromSetting);
        context.startActivity(intent);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // A logged-out user closes the screen before any flag is loaded or any switch is set.
        if (AppContext.getInstance().isLoggedOut()) {
            finish();
            return;
        }
        this.from = getIntent().getIntExtra("from", FROM_SETTING);
        // Defaults when nothing is stored: mail, sound and vibrate on (1), silence off (0).
        this.isMailAlert = ClientState.getInt("isMailAlert", 1, true);
        this.isSilenceAlert = ClientState.getInt("isSilenceAlert", 0, true);
        this.isSoundAlert = ClientState.getInt("isSoundAlert", 1, true);
        this.isVibrateAlert = ClientState.getInt("isVibrateAlert", 1, true);
        // Row visibility is set from the loaded mail flag before the switches are checked.
        hideOrShowSettingAlarm(this.isMailAlert);
        initSwitchButton();
    }

    @Override // android.app.Activity
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4607, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // The bottom animation runs only for the FROM_SIGN entry point, after super.finish().
        if (this.from == FROM_SIGN) {
            backToBottomAnim();
        }
    }

    @Override 
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4604, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("新邮件提醒");
        setLeftImage(R.drawable.iz);
    }

    @Override 
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4602, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the view with id R.id.rt closes the screen; clicks from any other view are ignored.
        if (view.getId() != R.id.rt) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4596, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // The layout must contain every id that MailAlertActivity_ViewBinding looks up, or its
        // required-view lookups throw.
        setContentView(R.layout.bw);
        setSwipeBackEnable(true);
    }

    /**
     * Called by the click listener that MailAlertActivity_ViewBinding sets on R.id.rs.
     */
    public void onViewClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4603, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        finish();
    }

    @Override 
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4598, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();

        // Each switch only reacts when its state differs from the stored value
        setCheckChanges(this.mNewMailNotification).filter(integer -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4612, new Class[]{Integer.class}, Boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Example: with isMailAlert at 1, an emitted 1 is dropped and an emitted 0 passes on
            // to the subscriber.
            return integer.intValue() != this.isMailAlert;
        }).subscribe(new SimpleSubscriber<Integer>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Integer integer) {
                if (PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4613, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(integer);
                MailAlertActivity.this.isMailAlert = integer;
                MailAlertActivity.this.setAlert(MAIL_ALERT);
            }
        });
        // Sound, silence and vibrate follow the same pattern, each with its own flag and its own
        // id for setAlert.
        setCheckChanges(this.mSound).filter(integer -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4611, new Class[]{Integer.class}, Boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return integer.intValue() != this.isSoundAlert;
        }).subscribe(new SimpleSubscriber<Integer>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Integer integer) {
                if (PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4614, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(integer);
                MailAlertActivity.this.isSoundAlert = integer;
                MailAlertActivity.this.setAlert(SOUND_ALERT);
            }
        });
        setCheckChanges(this.mSilence).filter(integer -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4610, new Class[]{Integer.class}, Boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return integer.intValue() != this.isSilenceAlert;
        }).subscribe(new SimpleSubscriber<Integer>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Integer integer) {
                if (PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4615, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(integer);
                MailAlertActivity.this.isSilenceAlert = integer;
                MailAlertActivity.this.setAlert(SILENCE_ALERT);
            }
        });
        setCheckChanges(this.mShock).filter(integer -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4609, new Class[]{Integer.class}, Boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return integer.intValue() != this.isVibrateAlert;
        }).subscribe(new SimpleSubscriber<Integer>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Integer integer) {
                if (PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 4616, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(integer);
                MailAlertActivity.this.isVibrateAlert = integer;
                MailAlertActivity.this.setAlert(VIBRATE_ALERT);
            }
        });
    }
}
