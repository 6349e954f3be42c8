/*
 * Shows the current user's authenticator entries in a swipeable list and keeps their time-based
 * codes and countdown indicators current. On start, the presenter is asked for the sync state. The
 * answer either triggers a server query, whose result arrives through updateLocalKey, or loads the
 * entries from the local database. A countdown task reports the time left every 100 ms, and each
 * new 30-second step redraws the codes. New entries come from a scanned QR code or a separate
 * entry screen, reached through a popup menu, and deletions are confirmed in a dialog before the
 * presenter is called.
 */
package com.draderix.view.module.authenticator.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.AuthenticatorContract;
import com.draderix.view.module.authenticator.adapter.AuthenticatorListAdapter;
import com.draderix.view.module.authenticator.google.CountdownIndicator;
import com.draderix.view.module.authenticator.google.SystemWallClock;
import com.draderix.view.module.authenticator.google.TotpClock;
import com.draderix.view.module.authenticator.google.TotpCountdownTask;
import com.draderix.view.module.authenticator.google.TotpCounter;
import com.draderix.view.module.authenticator.google.Utilities;
import com.draderix.view.module.authenticator.presenter.AuthenticatorListPresenter;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.qrscan.CaptureActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.RecyclerTouchListener;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

public class AuthenticatorListActivity extends TitleBarActivity2 implements AuthenticatorContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Only onActivityResult compares against this value, when it checks the scanner result.
     */
    private static final int RESULT_OK = 0;
    private AuthenticatorContract.Presenter mPresenter;
    /**
     * Period of the countdown task's callbacks, so the indicators are updated about ten times a
     * second.
     */
    public static final long TOTP_COUNTDOWN_REFRESH_PERIOD_MILLIS = 100L;
    /**
     * Sync-state value from the presenter meaning the entries must be fetched from the server; any
     * other value means the local database is used.
     */
    private static final int SYNC_TO_SERVER = 1;
    private EmptyRecyclerView authenticatorRecyclerView;
    private AuthenticatorListAdapter authenticatorListAdapter;
    private RecyclerTouchListener mRecyclerTouchListener;
    /**
     * The adapter is built on this same list object, so every update clears or changes this list
     * in place and then calls notifyDataSetChanged rather than replacing it.
     */
    private List<KeyData> keyDataList = new ArrayList<>();
    private View rightView;
    private static final int SCAN_REQUSET_CODE = 200;
    private PopupWindow popupWindow;
    private DialogFragment mDialogFragment;
    /**
     * Fraction of the current time step still left, from 1.0 at the start of a step down towards
     * 0; it decides the colours and indicator phase of every visible row.
     */
    private double totpCountdownPhase;
    private TotpCounter totpCounter;
    private TotpCountdownTask totpCountdownTask;
    private TotpClock totpClock;
    /**
     * Used both as the name of the QR query parameter that holds the key and as a log tag.
     */
    private static final String SECRET = "secret";
    private View noDataView;

    @Override
    public void findView() {
        super.findView();
        // The step is in seconds, as setTotpCountdownPhaseFromTimeTillNextValue converts it with
        // secondsToMillis, so each code is valid for 30 seconds.
        totpCounter = new TotpCounter(30L);
        totpClock = new TotpClock(getContext(), new SystemWallClock());
        authenticatorRecyclerView = findViewById(R.id.re);
        rightView = findViewById(R.id.zi);
        noDataView = findViewById(R.id.wq);
    }

    @Override
    public void bindData() {
        super.bindData();
        // mPresenter is only assigned in setPresenter, so the call on the next line relies on this
        // constructor having handed itself back through that method.
        new AuthenticatorListPresenter(this);
        mPresenter.start();
        TextView tv = noDataView.findViewById(R.id.hy);
        if (null != tv) {
            tv.setText("暂无验证码");
        }
        initRecyclerView();
    }


    @Override
    public void initTitle() {
        setTitle("身份验证器");
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.j1);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
    }

    /**
     * Every start begins with a fresh sync-state query and a new countdown task, because onStop
     * stops the task and unsubscribes the presenter.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPresenter.querySyncState();

        updateCodesAndStartTotpCountdownTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTotpCountdownTask();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(error);
    }


    /**
     * Holds whatever the presenter returns for the server query; it replaces the list contents
     * rather than merging them.
     */
    @Override
    public void updateLocalKey(List<KeyData> keyDataList) {
        this.keyDataList.clear();
        this.keyDataList.addAll(keyDataList);
        authenticatorListAdapter.notifyDataSetChanged();
    }

    /**
     * When the server query fails, the list falls back to the entries saved locally for the
     * current user id.
     */
    @Override
    public void queryFail() {
        this.keyDataList.clear();
        this.keyDataList.addAll(DaoManager.getInstance().findKeyDataByUid(AppContext.getInstance().getCurrentUser().getUserid()));
        authenticatorListAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSuccess(KeyData secretkey) {
        this.keyDataList.add(secretkey);
        authenticatorListAdapter.notifyDataSetChanged();
    }

    /**
     * Removal goes by KeyData equality, so an entry that does not match any list element leaves
     * the list unchanged.
     */
    @Override
    public void delSuccess(KeyData secretkey) {
        this.keyDataList.remove(secretkey);
        authenticatorListAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryStateFail() {
        this.keyDataList.clear();
        this.keyDataList.addAll(DaoManager.getInstance().findKeyDataByUid(AppContext.getInstance().getCurrentUser().getUserid()));
        authenticatorListAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryStateSuccess(int desc) {
        AppLogger.debug2("AuthenticatorListPresen", "queryStateSuccess: " + System.currentTimeMillis());
        // Value 1 hands over to the server query, whose result comes back through updateLocalKey
        // or queryFail.
        if (desc == SYNC_TO_SERVER) {
            AppLogger.debug2(SECRET, "queryStateSuccess:  SYNC_TO_SERVER");
            mPresenter.queryAllSecretKey();
        } else {
            this.keyDataList.clear();
            List<KeyData> localKeyDataList = DaoManager.getInstance().findKeyDataByUid(AppContext.getInstance().getCurrentUser().getUserid());
            for (KeyData keyData : localKeyDataList) {
                // Local entries are shown with the storage flag set to 0 whenever the server is
                // not used.
                keyData.setIsStorage(0);
            }
            this.keyDataList.addAll(localKeyDataList);
            AppLogger.debug2(SECRET, "queryStateSuccess:  local" + keyDataList.size());
            authenticatorListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(AuthenticatorContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void onQueryStart() {
        mDialogFragment = DialogUtils.showSimpleTip(this, "正在加载...");
    }

    @Override
    public void onQueryCompleted() {
        // The dialog field is only set by onQueryStart, so a completion without a start does
        // nothing.
        if (null != mDialogFragment) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any row left open by a swipe is closed when a touch lands outside it, before the event
        // reaches the views.
        if (null != mRecyclerTouchListener) {
            mRecyclerTouchListener.closeIfTouchedOutside(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // R.id.rt closes the screen and R.id.zj opens the add menu anchored under the title
            // bar's right icon.
            case R.id.rt:
                finish();
                break;
            case R.id.zj:
                showPopupWindow();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != mRecyclerTouchListener) {
            if (null != authenticatorRecyclerView) {
                // Removing before adding keeps the listener registered once, since setListener
                // already added it and onPause removes it again.
                authenticatorRecyclerView.removeOnItemTouchListener(mRecyclerTouchListener);
                authenticatorRecyclerView.addOnItemTouchListener(mRecyclerTouchListener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mRecyclerTouchListener) {
            if (null != authenticatorRecyclerView) {
                authenticatorRecyclerView.removeOnItemTouchListener(mRecyclerTouchListener);
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        authenticatorRecyclerView.setLayoutManager(layoutManager);
        authenticatorListAdapter = new AuthenticatorListAdapter(
                R.layout.ce,
                keyDataList);
        authenticatorListAdapter.setOnItemChildClickListener(this);
        authenticatorListAdapter.setOnItemLongClickListener(this);
        authenticatorListAdapter.setOnItemClickListener(this);
        authenticatorRecyclerView.setAdapter(authenticatorListAdapter);
        // Each divider starts 15 dp from the left edge, converted to pixels for the current screen
        // density.
        DividerItemDecoration decoration = new DividerItemDecoration(this, R.drawable.ar, 1);
        decoration.setLeftPadding(SizeUtils.dp2px(15f));
        authenticatorRecyclerView.addItemDecoration(decoration);

    }

    @Override
    public void setListener() {
        super.setListener();
        mRecyclerTouchListener =
                new RecyclerTouchListener(authenticatorRecyclerView);

        // R.id.fm is also the child id that onItemChildClick treats as the delete control.
        mRecyclerTouchListener.setViewIds(R.id.g6, 0, R.id.fm);
        mRecyclerTouchListener.setSwipeable(true);

        authenticatorRecyclerView.addOnItemTouchListener(mRecyclerTouchListener);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        int id = view.getId();
        // The entry is read before the dialog opens and captured as final, so the delete acts on
        // the row that was tapped even if the list changes meanwhile.
        final KeyData keyData = (KeyData) adapter.getItem(position);
        switch (id) {
            case R.id.fm:
                DialogUtils.showCustomOkCancelDialog(this,
                        "确认删除",
                        "删除该账号会导致您无法生成验证码，但不会关闭双重身份验证。您可能会因此无法登录自己的账号。",
                        "确认删除",
                        null,
                        new DialogUtils.EmptyOkCancelListener() {
                            // The one button shown is the first one, labelled with the delete text.
                            @Override
                            public void onCancelClick() {
                                mPresenter.deleteSecret(keyData);
                            }
                        }
                );

                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d("onItemClick", "onItemClick: " + position);
        KeyData keyData = (KeyData) adapter.getItem(position);
        AuthenticatorDetailActivity.startToMe(getContext(), keyData);
    }

    /**
     * Copies the code shown in the pressed row to the clipboard without its spaces, so a displayed
     * "123 456" is copied as "123456". If the row has no code view, an empty string is copied.
     * Returning true consumes the long press, so no normal click follows.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        TextView authenticatorToken = (TextView) view
                .findViewById(R.id.a8l);
        StringBuilder code = new StringBuilder();
        if (null != authenticatorToken) {
            String codeStr = authenticatorToken.getText().toString();

            for (char currentChar : codeStr.toCharArray()) {
                if (currentChar != ' ') {
                    code.append(currentChar);
                }
            }
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", code.toString());
        clipboard.setPrimaryClip(clip);

        ToastUtil.show(getString(R.string.fs));
        return true;
    }

    private void showPopupWindow() {
        // A second tap while the menu is already showing is ignored, so two popups are never
        // stacked.
        if (null != popupWindow && popupWindow.isShowing()) return;

        View popupView = LayoutInflater.from(this).inflate(R.layout.i8, null);
        ConstraintLayout scan = popupView.findViewById(R.id.g7);
        ConstraintLayout enterKey = popupView.findViewById(R.id.fr);
        ConstraintLayout fyk = popupView.findViewById(R.id.g_);

        scan.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The scanner is opened only after camera permission is granted; the subscription is
            // bound to DESTROY so a late answer cannot reach a destroyed activity.
            PermissionChecker2.with(this).request(new String[]{Manifest.permission.CAMERA})
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SimpleSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(AuthenticatorListActivity.this,
                                        CaptureActivity.class);
                                startActivityForResult(intent, SCAN_REQUSET_CODE);
                            } else {
                                DialogUtils.showMessage(AuthenticatorListActivity.this, "请授予该应用使用相机的权限");
                            }
                        }
                    });
        });
        enterKey.setOnClickListener(v -> {
            popupWindow.dismiss();
            startActivity(new Intent(AuthenticatorListActivity.this, EnterKeyActivity.class));
        });
        fyk.setOnClickListener(v -> {
            popupWindow.dismiss();
            AppItemContentActivity.actionStart(getContext(), R.id.a1u);
        });
        popupWindow = new PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(
                new BitmapDrawable(
                        getResources(),
                        (Bitmap) null));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Measuring with 0, 0 gives unspecified size limits, so the measured width is the popup's
        // natural width before it is laid out.
        popupView.measure(0, 0);
        // The x offset lines the popup's right edge up with the icon's right edge; for example, a
        // 300 px popup under a 48 px icon is shifted by -252 px. It also drops 10 dp below the
        // icon.
        popupWindow.showAsDropDown(rightIv, -popupView.getMeasuredWidth() + rightIv.getWidth(), SizeUtils.dp2px(10f));
        // Dims the whole window while the menu is open; the dismiss listener below sets it back to
        // fully opaque.
        setAlpha(0.7f);
        popupWindow.setOnDismissListener(() -> {
            setAlpha(1f);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUSET_CODE) {
            if (resultCode == RESULT_OK && null != data) {
                String scanResult = data.getStringExtra("result");
                // A missing "result" extra gives a null Uri, which interpretScanResult reads
                // straight away.
                Uri uri = null != scanResult ? Uri.parse(scanResult) : null;
                interpretScanResult(uri);
            }
        }
    }

    /**
     * Builds a KeyData from a scanned URI and passes it to the presenter, whose result comes back
     * through addSuccess. The account name is the URI path without its leading slash, and the key
     * is the "secret" query parameter. For example, ".../Example?secret=ABC" gives the name
     * "Example" and the key "ABC". A URI without a non-empty secret is rejected with a toast and
     * nothing is added.
     */
    private void interpretScanResult(Uri uri) {
        String secretKey = validateAndGetNameInPath(uri.getPath());
        String secretValue = uri.getQueryParameter(SECRET);
        String userId = AppContext.getInstance().getCurrentUser().getUserid();
        if (TextUtils.isEmpty(secretValue)) {
            ToastUtil.show("扫描的二维码不是用于身份验证的");
            return;
        }
        AppLogger.debug2("测试扫码添加", "interpretScanResult: " + secretKey);

        KeyData keyData = new KeyData();
        // Names longer than 50 characters are cut to their first 50; a null name is kept as null.
        if (secretKey != null && secretKey.length() > 50) {
            secretKey = secretKey.substring(0, 50);
        }
        keyData.setSecretKey(secretKey);
        keyData.setSecretValue(secretValue);
        keyData.setUid(userId);
        mPresenter.addSecret(keyData);
    }


    /**
     * Returns the path without its first slash and trimmed, so "/ Example " gives "Example". It
     * returns null when the path is null, does not start with "/", or is blank after trimming.
     */
    private static String validateAndGetNameInPath(String path) {
        if (null != path && path.startsWith("/")) {
            path = path.substring(1).trim();
            if (path.length() == 0) {
                return null;
            } else {
                return path;
            }
        } else {
            return null;
        }
    }

    /**
     * Stops the {@link TotpCountdownTask} used to drive the countdown.
     */
    private void stopTotpCountdownTask() {
        // Clearing the field after stopping makes repeated calls harmless, as both onStop and
        // updateCodesAndStartTotpCountdownTask call this.
        if (totpCountdownTask != null) {
            totpCountdownTask.stop();
            totpCountdownTask = null;
        }
    }

    /**
     * Updates the displayed verification codes and the countdown indicator, and starts
     * periodic updates of the countdown indicator.
     */
    private void updateCodesAndStartTotpCountdownTask() {
        // Any running task is stopped first, so two tasks never drive the indicators at the same
        // time.
        stopTotpCountdownTask();
        totpCountdownTask = new TotpCountdownTask(totpCounter, totpClock, TOTP_COUNTDOWN_REFRESH_PERIOD_MILLIS);
        totpCountdownTask.setListener(new TotpCountdownTask.Listener() {

            @Override
            public void onTotpCountdown(long millisRemaining) {
                // Callbacks that arrive while the activity is finishing are dropped, so nothing is
                // drawn on views that are going away.
                if (isFinishing()) {
                    return;
                }
                setTotpCountdownPhaseFromTimeTillNextValue(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                if (isFinishing()) {
                    return;
                }
                refreshVerificationCodes();
            }
        });
        // Force the verification codes to be updated immediately
        totpCountdownTask.startAndNotifyListener();
    }

    /**
     * Refreshes the visible verification codes.
     */
    private void refreshVerificationCodes() {
        // A redraw makes the adapter work out the codes again for the new time step; the phase is
        // then reset to a full step.
        authenticatorListAdapter.notifyDataSetChanged();
        setTotpCountdownPhase(1.0);
    }

    /**
     * Builds the list on first use and only redraws it after that.
     */
    private void refreshView() {
        if (authenticatorListAdapter == null) {
            initRecyclerView();
        } else {
            authenticatorListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Turns the time left into a fraction of the 30 s step. For example, 15000 ms left gives 0.5,
     * and 7500 ms gives exactly 0.25, which is still shown in blue.
     */
    private void setTotpCountdownPhaseFromTimeTillNextValue(long millisRemaining) {
        setTotpCountdownPhase(millisRemaining / (double) Utilities.secondsToMillis(
                totpCounter.getTimeStep()));
    }

    private void setTotpCountdownPhase(double phase) {
        totpCountdownPhase = phase;
        updateCountdownIndicators();
    }

    /**
     * Only rows that are currently attached are updated, and a recycled row picks up the current
     * phase on the next 100 ms tick. The colour switches once less than a quarter of the step is
     * left, that is under 7.5 s of 30 s. Each part is looked up by id and skipped when a row lacks
     * it.
     */
    private void updateCountdownIndicators() {
        // Update the countdown colors and phase in the visible items
        int countdownIndicatorCount = authenticatorRecyclerView.getChildCount();
        for (int i = 0; i < countdownIndicatorCount; i++) {
            View countdownIndicator = authenticatorRecyclerView.getChildAt(i);
            CountdownIndicator indicator = countdownIndicator.findViewById(R.id.nb);
            int colorBlue = Color.parseColor("#5673FF");
            int colorRed = Color.parseColor("#F38484");
            boolean timeAlmostDone = (totpCountdownPhase < 0.25);
            View colorStrip = countdownIndicator.findViewById(R.id.a3v);
            AppCompatImageView copyBtn = countdownIndicator.findViewById(R.id.pr);
            if (colorStrip != null) {
                colorStrip.setBackgroundColor(timeAlmostDone ? colorRed : colorBlue);
            }
            if (copyBtn != null) {
                copyBtn.setImageResource(timeAlmostDone ? R.drawable.nu : R.drawable.js);
            }
            if (indicator != null) {
                indicator.setIndicatorColor(timeAlmostDone ? colorRed : colorBlue);
                indicator.setPhase(totpCountdownPhase);
            }
        }
    }

    /**
     * Changes the transparency of the whole activity window through its layout attributes; it is
     * used to dim the screen behind the popup menu.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.alpha = alpha;
        getWindow().setAttributes(attrs);
    }


}
