/*
 * Settings screen that turns the gesture lock on and off, turns display of the drawn track on and
 * off, and turns fingerprint unlock on and off. Turning the lock on or off is handed to
 * PatternLockActivity under request 1 or PatternCheckActivity under request 2. onActivityResult
 * then commits the new state through setPatternLockEnable or quietly reverts the switch. The
 * cached enable flag, AppContext's patternLockEnabled and the ClientState keys are kept in step,
 * and setProperLayout rebuilds row visibility from them. Turning fingerprint unlock off needs a
 * successful scan, whose CancellationSignal the dialog and onDestroy can cancel. Closing through
 * finish returns RESULT_OK with the switch state as "locked".
 */
package com.draderix.view.module.setting.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.TitleBarActivity2;
import unnamed.ClientState;
import unnamed.DialogUtils;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import unnamed.ToastUtil;
import androidx.core.os.CancellationSignal;
import unnamed.AppLogger;

/**
 * 手势密码的设置画面
 */
public class PatternSettingsActivity extends TitleBarActivity2 implements SettingView.ClickListener {
    private static final String TAG = "PatternSettingsActivity";
    /**
     * Patch hook read by each PatchProxy guard here; a supported result skips the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View fingerprintLl;
    private View lockRl;
    /**
     * Lock state as last read from AppContext or committed by this screen; onClick compares a
     * row's new state with it to decide whether a flow must start.
     */
    private boolean enable;
    SettingView mFingerprint;
    SettingView mModifyPwd;
    SettingView mPatternPwd;
    SettingView mShowPatternPwd;
    AppCompatTextView mTvFingerprintDesc;
    private FingerprintManagerCompat fingerprintManager;
    private SwitchCompat fingerPrintSb;
    private SwitchCompat masterSb;
    private View propertyLl;
    private SwitchCompat visualSb;
    /**
     * Set by the fingerprint dialog's OK button and on destroy. Once it is set, authentication
     * callbacks do nothing.
     */
    private boolean fingerprintCanceled = false;
    /**
     * Signal of the scan in progress, kept so onDestroy can cancel it.
     */
    private CancellationSignal fingerprintCancellationSignal;
    /**
     * True until the first onResume, which may start the enable flow at once; later resumes only
     * re-sync with AppContext.
     */
    private boolean boot = true;

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4687, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // The modify row and the back view are wired to onViewClicked by the binding class rather
        // than here.
        this.mPatternPwd.setClickListener(this);
        this.mShowPatternPwd.setClickListener(this);
        this.mFingerprint.setClickListener(this);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4696, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("\u624b\u52bf\u5bc6\u7801");
        setLeftImage(R.drawable.iz);
    }

    /**
     * Click target for the modify row R.id.ab9 and the back view R.id.rs, both wired by
     * PatternSettingsActivity_ViewBinding.
     */
    public void onViewClicked(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4694, new Class[]{View.class}, Void.TYPE).isSupported) {
            int id = view.getId();
            if (id != R.id.ab9) {
                if (id == R.id.rs) {
                    finish();
                }
            } else {
                PatternCheckActivity.start(this, false, true);
            }
        }
    }

    public static void startToMe(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4693, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            // The caller receives this screen's result under request code 274.
            activity.startActivityForResult(new Intent(activity, PatternSettingsActivity.class), 274);
        }
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4688, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // The lock state comes from AppContext rather than ClientState; setPatternLockEnable
        // writes both, so they agree after any change made on this screen.
        this.enable = AppContext.getInstance().patternLockEnabled;
        this.mPatternPwd.setChecked(this.enable);
        setProperLayout();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // finish also runs from the back view and after a successful disable, so each of these
        // exits reports the switch state in "locked".
        Intent intent = new Intent();
        intent.putExtra("locked", this.mPatternPwd.isChecked());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4690, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // On the first resume with the lock off, the switch is clicked in code, as a user tap
        // would be, so the enable flow can start straight away.
        if (this.boot) {
            this.boot = false;
            if (!this.enable && this.mPatternPwd.getSwitch() != null) {
                this.mPatternPwd.getSwitch().performClick();
            }
        } else if (this.enable != AppContext.getInstance().patternLockEnabled) {
            this.enable = AppContext.getInstance().patternLockEnabled;
            this.mPatternPwd.setChecked(this.enable);
            this.mPatternPwd.setClickListener(this);
            setProperLayout();
        }
    }

    /**
     * Plain view clicks are not handled; SettingView toggles arrive in onClick(SettingView,
     * boolean).
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 4699, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 1 is the enable flow. Request 2 is the disable flow: on success it also resets
            // track display to true and closes the screen.
            if (requestCode != 1) {
                if (requestCode == 2) {
                    setPatternLockEnable(resultCode, false);
                    if (resultCode == RESULT_OK) {
                        // PatternLockActivity reads this key, so the next pattern setup starts
                        // with the track shown.
                        ClientState.putBoolean("pattern_lock_show_track", true, false);
                        finish();
                    }
                }
            } else {
                setPatternLockEnable(resultCode, true);
            }
        }
    }

    /**
     * Commits or reverts the lock switch after a flow returns. Example: the user switches the lock
     * on and then backs out of PatternLockActivity; resultCode is RESULT_CANCELED, so enable stays
     * false and the switch is toggled back off.
     */
    private void setPatternLockEnable(int resultCode, boolean newValue) {
        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), new Byte(newValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4700, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (resultCode == RESULT_OK) {
            this.enable = newValue;
            // The three copies are updated together: the cached flag, the in-memory AppContext
            // flag read by bindData and onResume, and the persisted "pattern_lock_enable" key.
            AppContext.getInstance().patternLockEnabled = newValue;
            ClientState.putBoolean("pattern_lock_enable", newValue, false);
            setProperLayout();
            return;
        }
        // The listener is detached during the toggle so the revert is not taken as a user action
        // and does not start another flow.
        this.mPatternPwd.setClickListener(null);
        this.mPatternPwd.toggle();
        this.mPatternPwd.setClickListener(this);
    }

    private void setProperLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4691, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The track and modify rows are shown only while the lock is on; the track switch is
        // refreshed with its listener detached so setting it does not write the preference back.
        if (this.enable) {
            this.mShowPatternPwd.setVisibility(View.VISIBLE);
            this.mModifyPwd.setVisibility(View.VISIBLE);
            this.mShowPatternPwd.setClickListener(null);
            this.mShowPatternPwd.setChecked(ClientState.getBoolean("pattern_lock_show_track", true, false));
            this.mShowPatternPwd.setClickListener(this);
        } else {
            this.mShowPatternPwd.setVisibility(View.GONE);
            this.mModifyPwd.setVisibility(View.GONE);
        }
        // "finger_print_support" caches detection: 0 when not yet known, 1 once hardware was
        // found, -1 when none was. At -1 the fingerprint rows are left as they are.
        int support = ClientState.getInt("finger_print_support", 0, false);
        if (support >= 0) {
            initFingerprint(support);
        }
    }

    /**
     * Shows the fingerprint row only while the lock is on and the device has hardware and at least
     * one enrolled fingerprint, then updates the cached support value.
     */
    private void initFingerprint(int support) {
        if (!PatchProxy.proxy(new Object[]{new Integer(support)}, this, changeQuickRedirect, false, 4689, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (this.fingerprintManager == null) {
                this.fingerprintManager = FingerprintManagerCompat.from(this);
            }
            if (this.enable) {
                // A cached 1 skips the hardware query, but enrolment is checked on every call,
                // since fingerprints can be added or removed.
                boolean hardwareSupported = support > 0 || this.fingerprintManager.isHardwareDetected();
                if (!hardwareSupported || !this.fingerprintManager.hasEnrolledFingerprints()) {
                    this.mFingerprint.setVisibility(View.GONE);
                    this.mTvFingerprintDesc.setVisibility(View.GONE);
                } else {
                    setTitle("\u624b\u52bf\u5bc6\u7801\u4e0e\u6307\u7eb9");
                    this.mFingerprint.setVisibility(View.VISIBLE);
                    this.mTvFingerprintDesc.setVisibility(View.VISIBLE);
                    this.mFingerprint.setClickListener(null);
                    // Fingerprint unlock counts as off when "finger_print_enable" is unset.
                    this.mFingerprint.setChecked(ClientState.getBoolean("finger_print_enable", false, false));
                    this.mFingerprint.setClickListener(this);
                }
                // Example: a first call with support 0 on a device that has hardware but no
                // enrolled finger hides the row yet stores 1; without hardware it stores -1, and
                // setProperLayout then stops calling this method.
                if (hardwareSupported) {
                    if (support == 0) {
                        ClientState.putInt("finger_print_support", 1, false);
                    }
                } else {
                    ClientState.putInt("finger_print_support", -1, false);
                }
            } else {
                this.mFingerprint.setVisibility(View.GONE);
                this.mTvFingerprintDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for a fingerprint before fingerprint unlock is turned off; only a successful scan
     * clears "finger_print_enable" and unchecks the row.
     */
    @TargetApi(23)
    private void fingerprintAuthenticate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4698, new Class[0], Void.TYPE).isSupported) {
            // Reset so callbacks from this new scan are handled; a cancel left over from an
            // earlier scan would otherwise mute them.
            this.fingerprintCanceled = false;
            final CancellationSignal signal = new CancellationSignal();
            this.fingerprintCancellationSignal = signal;
            final View promptView = LayoutInflater.from(getContext()).inflate(R.layout.e5, null, false);
            // The dialog's OK button acts as cancel: it marks the scan canceled and stops it,
            // which leaves the switch on.
            final DialogFragment dialog = DialogUtils.showViewDialog(this, promptView, "\u8bf7\u4f7f\u7528\u6307\u7eb9\u9a8c\u8bc1\u89e3\u9501", new DialogUtils.EmptyOkCancelListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onOkClick() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4701, new Class[0], Void.TYPE).isSupported) {
                        PatternSettingsActivity.this.fingerprintCanceled = true;
                        signal.cancel();
                    }
                }
            });
            // No crypto object and flags 0 are passed, so the scan only confirms an enrolled
            // finger and unlocks no key.
            this.fingerprintManager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Errors, including the one a cancel can raise, are ignored once
                    // fingerprintCanceled is set; otherwise the dialog closes and the message is
                    // shown and logged.
                    if (!PatchProxy.proxy(new Object[]{new Integer(errorCode), errString}, this, changeQuickRedirect, false, 4702, new Class[]{Integer.TYPE, CharSequence.class}, Void.TYPE).isSupported && !PatternSettingsActivity.this.fingerprintCanceled) {
                        DialogFragment shownDialog = dialog;
                        if (shownDialog != null) {
                            shownDialog.dismiss();
                        }
                        ToastUtil.show(errString.toString());
                        AppLogger.log("PatternSettingsActivity", "\u6307\u7eb9\u9a8c\u8bc1\u51fa\u9519\uff1a" + errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger that does not match does not end the scan, so the dialog stays open
                    // and its icon and text switch to the failure state while the user tries
                    // again.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4704, new Class[0], Void.TYPE).isSupported && !PatternSettingsActivity.this.fingerprintCanceled) {
                        AppLogger.log("PatternSettingsActivity", "\u6307\u7eb9\u9a8c\u8bc1\u5931\u8d25");
                        if (dialog != null) {
                            ((ImageView) promptView.findViewById(R.id.ia)).setImageResource(R.drawable.id);
                            ((TextView) promptView.findViewById(R.id.i5)).setText("\u6307\u7eb9\u9a8c\u8bc1\u5931\u8d25");
                        }
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4703, new Class[]{FingerprintManagerCompat.AuthenticationResult.class}, Void.TYPE).isSupported && !PatternSettingsActivity.this.fingerprintCanceled) {
                        AppLogger.log("PatternSettingsActivity", "\u6307\u7eb9\u9a8c\u8bc1\u6210\u529f");
                        // Success confirms the turn-off, so the stored flag is cleared and the row
                        // is unchecked with its listener detached.
                        ClientState.putBoolean("finger_print_enable", false, false);
                        PatternSettingsActivity.this.mFingerprint.setClickListener(null);
                        PatternSettingsActivity.this.mFingerprint.setChecked(false);
                        PatternSettingsActivity.this.mFingerprint.setClickListener(PatternSettingsActivity.this);
                        DialogFragment shownDialog = dialog;
                        if (shownDialog != null) {
                            shownDialog.dismiss();
                        }
                    }
                }
            }, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4686, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.by);
            setSwipeBackEnable(true);
        }
    }

    @Override
    public void onDestroy() {
        // Marking the scan canceled first keeps late callbacks from touching the views of a
        // destroyed screen; cancel then stops the scan itself.
        this.fingerprintCanceled = true;
        if (this.fingerprintCancellationSignal != null) {
            this.fingerprintCancellationSignal.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles toggles of the three SettingView rows by id: R.id.aau is fingerprint, R.id.abe is
     * the lock and R.id.abo is track display.
     */
    @Override
    public void onClick(SettingView view, boolean newState) {
        if (!PatchProxy.proxy(new Object[]{view, new Byte(newState ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4697, new Class[]{SettingView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            int id = view.getId();
            if (id != R.id.aau) {
                if (id != R.id.abe) {
                    if (id == R.id.abo) {
                        ClientState.putBoolean("pattern_lock_show_track", newState, false);
                    }
                } else if (newState != this.enable) {
                    // Reached only when the new state differs from enable. Enabling needs a new
                    // pattern with its result under request 1, and disabling goes through the
                    // check screen with its result under request 2.
                    if (newState) {
                        PatternLockActivity.start(this, PatternLockActivity.OPERATE_ADD, 1);
                    } else {
                        PatternCheckActivity.start(this, 2);
                    }
                }
            } else if (newState) {
                // Turning fingerprint unlock on is stored at once, with no scan.
                ClientState.putBoolean("finger_print_enable", true, false);
            } else {
                // Turning it off is held back: the row is re-checked with its listener detached,
                // and only a successful scan in fingerprintAuthenticate clears it.
                this.mFingerprint.setClickListener(null);
                this.mFingerprint.setChecked(true);
                this.mFingerprint.setClickListener(this);
                fingerprintAuthenticate();
            }
        }
    }
}
