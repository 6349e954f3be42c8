/*
 * Lets the user draw a new gesture pattern twice and, when both drawings match, stores the encoded
 * pattern and sets RESULT_OK. Callers open it through one of two start methods; the one taking a
 * request code delivers the result to the caller's onActivityResult. After findView looks up the
 * lock view and the nine indicators, the finish callback from setListener drives a two-stage state
 * held in lastPw. Empty means the first drawing is awaited, and non-empty means a confirming
 * drawing is awaited. A mismatch clears lastPw and returns to the first stage, while the back view
 * ends the screen with RESULT_CANCELED.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.view.Lock9View;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.TitleBarActivity2;
import unnamed.ClientState;
import unnamed.DialogUtils;
import unnamed.IdUtils;

/**
 * 手势锁设置画面
 */
public class PatternLockActivity extends TitleBarActivity2 {
    /**
     * Patch hook read by each PatchProxy guard in this class; when a guard reports the call as
     * supported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Lock9View lock9View;
    /**
     * Nine cell indicators in grid order; a pattern digit d from 1 to 9 maps to patternIvs[d - 1].
     */
    private ImageView[] patternIvs;
    private TextView tipTv;
    /**
     * First drawing waiting for confirmation; null or empty while the first drawing has yet to be
     * made, which TextUtils.isEmpty treats alike.
     */
    private String lastPw;
    public static final int OPERATE_ADD = 1;
    public static final int OPERATE_MODIFY = 2;

    /**
     * Opens the screen without asking for a result; the operate value travels as the "operate"
     * extra.
     */
    public static void start(Context context, int operate) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(operate)}, null, changeQuickRedirect, true, 4683, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, PatternLockActivity.class);
        intent.putExtra("operate", operate);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4678, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        this.lock9View = findViewById(R.id.sq);
        this.tipTv = findViewById(R.id.y0);
        // Order matters: index i must hold the indicator for pattern digit i + 1, because onFinish
        // indexes by digit minus one.
        this.patternIvs = new ImageView[9];
        this.patternIvs[0] = findViewById(R.id.xc);
        this.patternIvs[1] = findViewById(R.id.xd);
        this.patternIvs[2] = findViewById(R.id.xe);
        this.patternIvs[3] = findViewById(R.id.xf);
        this.patternIvs[4] = findViewById(R.id.xg);
        this.patternIvs[5] = findViewById(R.id.xh);
        this.patternIvs[6] = findViewById(R.id.xi);
        this.patternIvs[7] = findViewById(R.id.xj);
        this.patternIvs[8] = findViewById(R.id.xk);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4679, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // Track display follows the stored "pattern_lock_show_track" preference and is on when the
        // key is unset.
        this.lock9View.setTrackVisible(ClientState.getBoolean("pattern_lock_show_track", true, false));
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4680, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        this.lock9View.setCallBack(new Lock9View.OnFinishListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFinish(String input) {
                if (PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 4685, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Inputs of zero or one character are ignored and leave the stage unchanged.
                if (input.length() > 1) {
                    // The four-point minimum applies only to the first drawing; a confirming
                    // drawing of any length above one is compared as is and, if it differs,
                    // restarts the flow.
                    if (input.length() < 4 && TextUtils.isEmpty(PatternLockActivity.this.lastPw)) {
                        PatternLockActivity.this.tipTv.setText("\u8bf7\u81f3\u5c11\u8fde\u63a5\u56db\u4e2a\u70b9");
                        PatternLockActivity.this.tipTv.setTextColor(Color.parseColor("#F38484"));
                    } else if (TextUtils.isEmpty(PatternLockActivity.this.lastPw)) {
                        // The first drawing is kept only in memory; nothing is stored until the
                        // confirming drawing matches it.
                        PatternLockActivity.this.lastPw = input;
                        PatternLockActivity.this.tipTv.setText("\u8bf7\u518d\u6b21\u7ed8\u5236\u5bc6\u7801");
                        PatternLockActivity.this.tipTv.setTextColor(Color.parseColor("#5673FF"));
                        // Each character is read as a digit from 1 to 9 and shifted to 0 to 8.
                        // Example: for "1235" the backgrounds of patternIvs[0], [1], [2] and [4]
                        // become R.drawable.fy.
                        for (int i = 0; i < PatternLockActivity.this.lastPw.length(); i++) {
                            PatternLockActivity.this.patternIvs[Character.getNumericValue(PatternLockActivity.this.lastPw.charAt(i)) - 1].setBackgroundResource(R.drawable.fy);
                        }
                    } else if (input.equals(PatternLockActivity.this.lastPw)) {
                        // Only the encoded pattern is stored. RESULT_OK tells the caller to
                        // switch the lock on.
                        ClientState.putString("pattern_code", IdUtils.encode(PatternLockActivity.this.lastPw), false);
                        PatternLockActivity.this.setResult(RESULT_OK);
                        // The screen is not finished here, so the result set above is delivered
                        // whenever the screen closes.
                        DialogUtils.showTipDialog(PatternLockActivity.this, "\u8bbe\u7f6e\u6210\u529f", true);
                    } else {
                        // The cells marked by the rejected first drawing are reset to
                        // R.drawable.fx before lastPw is cleared, because this loop needs lastPw
                        // to know which cells to reset.
                        for (int i = 0; i < PatternLockActivity.this.lastPw.length(); i++) {
                            PatternLockActivity.this.patternIvs[Character.getNumericValue(PatternLockActivity.this.lastPw.charAt(i)) - 1].setBackgroundResource(R.drawable.fx);
                        }
                        PatternLockActivity.this.tipTv.setText("\u4e0e\u4e0a\u6b21\u7ed8\u5236\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u7ed8\u5236");
                        PatternLockActivity.this.tipTv.setTextColor(Color.parseColor("#F38484"));
                        // Clearing lastPw returns to the first stage, so the next drawing is again
                        // checked for four points. Example: "1235" and then "1236" resets cells 0,
                        // 1, 2 and 4 and waits for a new first drawing.
                        PatternLockActivity.this.lastPw = "";
                    }
                }
            }
        });
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4681, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("\u624b\u52bf\u5bc6\u7801");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        // Back returns RESULT_CANCELED, and the settings screen then flips its switch back.
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4682, new Class[]{View.class}, Void.TYPE).isSupported && v.getId() == R.id.rt) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Uses startActivityForResult, so the caller gets RESULT_OK or RESULT_CANCELED under reqCode;
     * PatternSettingsActivity passes request 1 when adding a pattern.
     */
    public static void start(Activity activity, int operate, int reqCode) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(operate), new Integer(reqCode)}, null, changeQuickRedirect, true, 4684, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            Intent intent = new Intent(activity, PatternLockActivity.class);
            intent.putExtra("operate", operate);
            activity.startActivityForResult(intent, reqCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lookups in findView depend on this layout being set.
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4677, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bn);
        }
    }
}
