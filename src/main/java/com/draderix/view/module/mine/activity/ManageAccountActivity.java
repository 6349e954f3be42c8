/*
 * Account-management screen that lists the stored mail accounts and lets the user add, switch,
 * remove or sign out of them. The RecyclerView rows come from mData, which the presenter fills
 * through setAccounts and which updateList reloads from DaoManager after changes. Row taps,
 * swipe-revealed delete buttons and the bottom view all turn into presenter calls. The presenter
 * answers through the ManageAccountContract.View callbacks, which broadcast ACTION_QUIT_CLIENT and
 * then navigate to MainActivity or SelectMailActivity. Add-account and phone-verification results
 * return through onActivityResult under request codes 1 and 257.
 */
package com.draderix.view.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.mine.ManageAccountContract;
import com.draderix.view.module.mine.adapter.MailManageAdapter;
import com.draderix.view.module.mine.presenter.ManageAccountPresenter;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddTimeStore;
import unnamed.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BroadcastUtils;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.RecyclerTouchListener;
import unnamed.TitleBarActivity2;

/**
 * 账号管理
 */
public class ManageAccountActivity extends TitleBarActivity2
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, ManageAccountContract.View {

    private static final String TAG = "ManageAccountActivity";

    RecyclerView mRecyclerView;
    ConstraintLayout mClBottom;

    /**
     * Serves both as the request code and as the "from" extra, so SelectMailActivity receives 1 in
     * both places.
     */
    private final int REQUEST_CODE_FOR_ADD_ACCOUNT = 1;

    /**
     * Created in setListener; it is null before that, which is why every use checks for null.
     */
    private RecyclerTouchListener mItemTouchListener;
    private List<User> mData = new ArrayList<>();
    private MailManageAdapter mAdapter;
    /**
     * Kept so that onSwitchCompleted can dismiss the tip shown by onSwitchStart.
     */
    private DialogFragment mSwitchDialog;

    private ManageAccountContract.Presenter mPresenter;

    public static void startToMe(Context context) {
        Intent intent = new Intent(context, ManageAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps exactly one registration even when the listener is already
        // attached, as it is after setListener. RecyclerView keeps its touch listeners in a list
        // with no duplicate check, so adding twice would deliver each touch twice.
        if (mItemTouchListener != null && mRecyclerView != null) {
            mRecyclerView.removeOnItemTouchListener(mItemTouchListener);
            mRecyclerView.addOnItemTouchListener(mItemTouchListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached while paused and reattached in onResume.
        if (mItemTouchListener != null && mRecyclerView != null) {
            mRecyclerView.removeOnItemTouchListener(mItemTouchListener);
        }
    }

    @Override
    public void initTitle() {
        setLeftImage(R.drawable.iz);
        setTitle(R.string.bq);
    }

    @Override
    public void bindData() {
        super.bindData();
        // mPresenter is only ever assigned in setPresenter, so the start() call below relies on
        // that assignment having happened during this construction.
        new ManageAccountPresenter(this);
        mPresenter.start();

        mAdapter = new MailManageAdapter(R.layout.id, mData);
        // Passing the parent with attachToRoot false keeps the header's layout params without
        // adding it to the parent directly. The adapter then owns it as a header row.
        View header = LayoutInflater.from(this).inflate(R.layout.ie, (ViewGroup) mRecyclerView.getParent(), false);
        header.setOnClickListener(v -> addAccount());
        mAdapter.addHeaderView(header);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before any child sees the event, so touching outside an open swiped row closes it
        // first.
        if (mItemTouchListener != null) {
            mItemTouchListener.closeIfTouchedOutside(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setListener() {
        super.setListener();

        mItemTouchListener = new RecyclerTouchListener(mRecyclerView);
        // R.id.fm is the child that onItemChildClick treats as the delete button.
        mItemTouchListener.setViewIds(R.id.g6, 0, R.id.fm);

        mItemTouchListener.setSwipeable(true);
        mRecyclerView.addOnItemTouchListener(mItemTouchListener);
    }


    /**
     * Click target for the bottom view and the close view, both of which the binding class wires
     * to this method.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.rs) {
            finish();
        } else if (id == R.id.ff) {
            // Signing out needs confirmation; nothing changes unless OK is pressed.
            DialogUtils.showOkCancelDialog(this, getString(R.string.o8), getString(R.string.cl), new DialogUtils.EmptyOkCancelListener() {
                @Override
                public void onOkClick() {
                    mPresenter.exitCurrentAccount();
                }
            });
        }
    }

    @Override
    public void exitCurrentAccount() {
        AppContext.getInstance().isLoggedIn = false;
        finish();
        ClientState.putBoolean("pattern_lock_enable", false, false);
        ClientState.lastActiveTime = 0L;
        Intent broadcastIntent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        broadcastIntent.putExtra("TODO", 2);
        BroadcastUtils.sendBroadcast(broadcastIntent);
        Intent selectAccountIntent = new Intent(ManageAccountActivity.this, SelectMailActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
        // SelectMailActivity becomes the only screen and Back cannot return to this account.
        selectAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(selectAccountIntent);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // position indexes mData directly. The header row is not handled here.
        User user = mData.get(position);
        // delete account
        if (viewId == R.id.fm) {
            DialogUtils.showOkCancelDialog(this, getString(R.string.o8), getString(R.string.dt), new DialogUtils.EmptyOkCancelListener() {
                @Override
                public void onOkClick() {
                    mPresenter.removeAccount(user);
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        User clickedUser = mData.get(position);

        // Accounts are matched by account string. Tapping the account that is already active does
        // nothing, so there is no switch to the current account. This assumes getCurrentUser() is
        // non-null.
        if (AppHelper.getCurrentUser().getAccount().equals(clickedUser.getAccount())) {
            return;
        }

        mPresenter.switchAccount(clickedUser);
    }

    /**
     * 添加账户
     */
    private void addAccount() {
        Intent addAccountIntent = new Intent(this, SelectMailActivity.class);
        addAccountIntent.putExtra("from", REQUEST_CODE_FOR_ADD_ACCOUNT);
        this.startActivityForResult(addAccountIntent, REQUEST_CODE_FOR_ADD_ACCOUNT);
    }

    /**
     * Reloads from DaoManager rather than through the presenter. ACTION_ADD_ACCOUNT is broadcast
     * after every reload, including after a removal, so other screens refresh their account lists
     * too.
     */
    private void updateList() {
        mData.clear();
        mData.addAll(DaoManager.getInstance().loadUsersSorted());
        mAdapter.notifyDataSetChanged();
        BroadcastUtils.sendBroadcast("com.draderix.view.broadcast.ACTION_ADD_ACCOUNT");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child activity leaves the list and session untouched.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_FOR_ADD_ACCOUNT: {
                updateList();
                break;
            }
            // 257 is the request code used in toLoginVerify, so a passed phone verification ends
            // up here and completes the switch by restarting into MainActivity. As the last case
            // it cannot fall through.
            case 257: {
                Intent broadcastIntent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
                broadcastIntent.putExtra("TODO", 0);
                BroadcastUtils.sendBroadcast(broadcastIntent);
                finish();
                startActivity(new Intent(ManageAccountActivity.this, MainActivity.class));
            }
        }
    }

    @Override
    public void setAccounts(List<User> users) {
        // users must be non-null, since size() is called before the list is copied.
        Log.d(TAG, "setAccounts: get all users :" + users.size());
        mData.clear();
        // The list is copied into mData rather than replaced because the adapter holds the mData
        // reference itself.
        mData.addAll(users);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        // The cast requires getContext() to return a BaseActivity.
        DialogUtils.showAlert((BaseActivity) getContext(), errorMsg);
    }

    @Override
    public void toLoginVerify(User result) {
        // The verification screen is opened for the user returned by the switch attempt, using
        // that user's token and account.
        Intent verifyIntent = PhoneVerificationActivity.getStartIntent(this, result.getToken(), true, 7, result.getAccount());
        startActivityForResult(verifyIntent, 257);
    }

    @Override
    public void switchSuccessful(UserInfo userInfo) {

        Intent quitIntent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        quitIntent.putExtra("TODO", 0);
        BroadcastUtils.sendBroadcast(quitIntent);

        LoginUtil.loginSuccess(userInfo);
        finish();
        startActivity(new Intent(ManageAccountActivity.this, MainActivity.class));
    }

    @Override
    public void onSwitchStart() {
        // The dialog is kept in a field and dismissed in onSwitchCompleted. The field is never
        // cleared, so a later completion call dismisses the same dialog again.
        mSwitchDialog = DialogUtils.showSimpleTip(this, "切换帐号...");
    }

    @Override
    public void onSwitchCompleted() {
        if (mSwitchDialog != null) {
            mSwitchDialog.dismiss();
        }
    }

    @Override
    public void loginFailedAfterRemoveAccount(User user) {
        Intent stopServiceIntent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        stopServiceIntent.putExtra("TODO", 0);
        BroadcastUtils.sendBroadcast(stopServiceIntent);

        // The remaining user becomes the current user but in the logged-out state. Its id is
        // persisted in the "user" store so that MainActivity starts from that account.
        user.setLoginState(LoginState.STATE_UN_LOGIN);
        AppContext.getInstance().setCurrentUser(user);
        new AddTimeStore(AppContext.getInstance(), "user").putString("userId", user.getUserid());
        // go to main activity

        startActivity(new Intent(ManageAccountActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void quit() {
        finish();
        Intent broadcastIntent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        broadcastIntent.putExtra("TODO", 2);
        BroadcastUtils.sendBroadcast(broadcastIntent);

        Intent selectAccountIntent = new Intent(ManageAccountActivity.this, SelectMailActivity.class);
        selectAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(selectAccountIntent);
    }

    @Override
    public void removeNonCurrentAccountSuccessful() {
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        intent.putExtra("TODO", 0);
        BroadcastUtils.sendBroadcast(intent);
        updateList();
    }

    @Override public void setPresenter(ManageAccountContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {

    }
}
