/*
 * Collects the game server and role ID for a points exchange and submits it. startToMe carries the
 * game, chosen item, quantity and point cost as extras. bindData reads them back with -1 defaults,
 * starts a role-list request that may prefill the user's default server and role, and shows the
 * item summary. The server can also arrive through onActivityResult, and every path that sets the
 * shown server name also sets the shared server field. The exchange button is enabled only while
 * both fields hold text, is disabled during a submission and is re-enabled when the request
 * answers.
 */
package com.draderix.view.module.exchange.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.OnClick;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.Constant;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.module.exchange.model.Server;
import com.draderix.view.module.main.activity.MainActivity;

import java.util.List;

import unnamed.DialogUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.SimpleSubscriber;
import com.jakewharton.rxbinding.widget.RxTextView;
import unnamed.TitleBarActivity2;

public class GameServerActivity extends TitleBarActivity2 {

    AppCompatImageView mIvClose;
    AppCompatTextView mTvGoodsVal;
    AppCompatEditText mEtInputNum;
    ConstraintLayout mClNum;
    AppCompatTextView mTvNumLabel;
    ConstraintLayout mClGoods;
    AppCompatTextView mTvGoodsLabel;
    AppCompatTextView mTvIntegral;
    AppCompatTextView mTvNext;
    AppCompatTextView mTvExchangeBook;

    /**
     * Assigned by the default-role prefill or by an activity result. getExchange reads its id, so
     * it must be set before a submission.
     */
    private Server server;
    private String gamename, gamedesc;
    private long needPoints;
    private String gsitemid;
    private int gsitemamount;
    private String gsitemname, idnumber;
    /**
     * Kept from the role-list response and handed to the role booklet through AppContext's pending
     * store.
     */
    private List<Role> roles;

    /**
     * The quantity is stored under the key goodsNum, which bindData reads back.
     */
    public static void startToMe(Context context, String gamename,
            String gamedesc, long needPoints, int gsitemamount, String gsitemid,
            String gsitemname) {
        Intent intent=new Intent(context, GameServerActivity.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("gamedesc", gamedesc);
        intent.putExtra("needPoints", needPoints);
        intent.putExtra("goodsNum", gsitemamount);
        intent.putExtra("gsitemid", gsitemid);
        intent.putExtra("gsitemname", gsitemname);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        setSwipeBackEnable(true);
    }

    @Override
    public void bindData() {
        User current = AppContext.getInstance().getCurrentUser();
        // Without a signed-in user there is no token for the requests, so the screen closes at
        // once.
        if (current==null){
            finish();
            return;
        }
        gamename = getIntent().getStringExtra("gamename");
        gamedesc = getIntent().getStringExtra("gamedesc");
        // A missing extra yields -1 for points and quantity, and showText then treats the
        // selection as absent.
        needPoints = getIntent().getLongExtra("needPoints", -1);
        gsitemamount = getIntent().getIntExtra("goodsNum", -1);
        gsitemid = getIntent().getStringExtra("gsitemid");
        gsitemname = getIntent().getStringExtra("gsitemname");
        // The request starts before the labels are set. Its result may arrive later and overwrite
        // the server name and role ID fields.
        getRoles(current.getToken());
        idnumber = current.getIdcard();
        super.bindData();

        mTvGoodsLabel.setText("服务器");
        mTvNumLabel.setText("角色ID");
        mTvNext.setText("兑换");
        mTvGoodsVal.setHint("请选择服务器");
        mEtInputNum.setHint("请输入角色ID");
        // The button starts disabled. The text watchers in setListener turn it on once both fields
        // have content.
        mTvNext.setEnabled(false);
        showText();
        mTvExchangeBook.setVisibility(View.VISIBLE);
    }

    private void getRoles(String token) {
        Http.build().getRoleList(token, gamename, 0, 25).compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<Role>>() {
                    @Override
                    public void onNext(List<Role> roleList) {
                        for (Role role : roleList) {
                            // Only the first role marked default is used, because break stops the
                            // scan. The cursor is then moved to the end of the prefilled ID.
                            if (role.isDefault()) {
                                server = new Server();
                                server.setServerId(role.getServerId());
                                server.setServerName(role.getServerName());
                                server.setIsChoose(true);
                                mTvGoodsVal.setText(server.getServerName());
                                String roleId = String.valueOf(role.getRoleId());
                                mEtInputNum.setText(roleId);
                                mEtInputNum.setSelection(roleId.length());
                                break;
                            }
                        }
                        // The whole list is kept even when no role is marked default.
                        roles = roleList;
                    }
                });
    }

    @Override
    public void initTitle() {
        setTitle(gamedesc);
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rt) {
            finish();
        }
    }

    @OnClick({R.id.fp, R.id.po, R.id.a79, R.id.a82})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 跳转到服务器选择列表
            case R.id.fp:
                Intent toServer = new Intent(getContext(),
                        GoodsListActivity.class);
                toServer.putExtra("gamename", gamename);
                toServer.putExtra("whereFrom", Constant.FROM_SELECT_SERVER);
                // The request code is matched in onActivityResult.
                startActivityForResult(toServer, Constant.REQUEST_CODE_CHOOSE_SERVERS);
                break;
            case R.id.po:// 清理按钮
                // Clearing the field fires its text watcher, which disables the exchange button.
                mEtInputNum.setText("");
                break;
            case R.id.a79:// 打开角色簿
                if (roles != null) {
                    // If the roles have not loaded yet, nothing is stored and the booklet still
                    // opens.
                    AppContext.getInstance().putPending(PendingKey.ROLE_LIST, roles);
                }
                RoleBookletActivity.start(this, gamename);
                break;
            case R.id.a82:// 兑换
                if (checkInput()) {
                    // Disabling before the request stops repeated taps from sending duplicate
                    // exchanges. Both callbacks in getExchange turn the button back on.
                    mTvNext.setEnabled(false);
                    getExchange();// 兑换
                }
                break;
        }
    }

    private boolean checkInput() {
        // Values are trimmed here, so a field holding only spaces passes the watchers' enable
        // check but is still rejected.
        String goods = mTvGoodsVal.getText().toString().trim();
        if ("".equals(goods)) {
            DialogUtils.showAlert(this, "请选择服务器");
            return false;
        }
        String num = mEtInputNum.getText().toString().trim();
        if ("".equals(num)) {
            DialogUtils.showAlert(this, "请输入角色ID");
            return false;
        }
        String numstr = mEtInputNum.getText().toString().trim();
        int numint = numstr.length();
        // The check counts characters. For example, "123456789" (9) passes and "1234567890" (10)
        // is refused.
        if (numint > 9) {
            DialogUtils.showAlert(this, "角色ID的长度不能超过9位");
            return false;
        }
        return true;
    }

    // 调用兑换接口
    private void getExchange() {
        final String roleId = mEtInputNum.getText().toString().trim();
        User current = AppContext.getInstance().getCurrentUser();
        // server cannot be null here after checkInput, because every write of a server name into
        // mTvGoodsVal in this class also assigns server. bindUntilEvent(DESTROY) drops these
        // callbacks once the activity is destroyed.
        Http.build()
                .exchangeGifts(current.getToken(), server.getServerId(), roleId,
                        gamename, gsitemid, gsitemname, gsitemamount, idnumber)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mTvNext.setEnabled(true);
                        if (e instanceof HttpException) {
                            // A login-verification HttpException gets no alert here. Any other
                            // error shows its message.
                            if (((HttpException) e).isLoginVerify()) return;
                        }
                        DialogUtils.showAlert(GameServerActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // On success the button is re-enabled and a tip is shown. Dismissing the
                        // tip starts MainActivity.
                        mTvNext.setEnabled(true);
                        DialogUtils.showTipWithListener(GameServerActivity.this,
                                "积分兑换成功", true, new DialogUtils.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        Intent intent = new Intent(GameServerActivity.this,
                                                MainActivity.class);
                                        startActivity(intent);
                                    }
                                });
                    }
                });
    }

    // 当已选择有物品等信息的时候，需要显示这些信息出来
    private void showText() {
        // Skips the summary when either number extra was missing or the description is empty. For
        // example, item X with quantity 2 and 300 points gives a line naming X, quantity 2 and a
        // total of 300 points.
        if (needPoints == -1 || gsitemamount == -1 || gamedesc.equals("")) {
            return;
        }
        mTvIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setText(
                "已选择" + gsitemname + "，数量" + gsitemamount + "，共消耗" + needPoints + "积分。");
    }

    @Override
    public void setListener() {
        super.setListener();

        RxTextView.textChanges(mTvGoodsVal).subscribe(new SimpleSubscriber<CharSequence>() {
            @Override
            public void onNext(CharSequence charSequence) {
                // Each watcher tests its own new text plus the other field's current text, so the
                // button follows whichever field changed last. Neither watcher trims, unlike
                // checkInput.
                boolean enable = !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(mEtInputNum.getText());
                mTvNext.setEnabled(enable);
            }
        });

        RxTextView.textChanges(mEtInputNum).subscribe(new SimpleSubscriber<CharSequence>() {
            @Override
            public void onNext(CharSequence charSequence) {
                boolean enable = !TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(mTvGoodsVal.getText());
                mTvNext.setEnabled(enable);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the current server and role ID in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.REQUEST_CODE_CHOOSE_SERVERS:// 服务器选择结果
                    Bundle tmpBundle = data.getBundleExtra("data");
                    // A result without a SERVER parcel keeps the previous selection.
                    if (tmpBundle.getParcelable("SERVER") != null) {
                        server = tmpBundle.getParcelable("SERVER");
                        if (server != null) {
                            mTvGoodsVal.setText(server.getServerName());
                        }
                    }
                    break;
                case Constant.REQUEST_CODE_CHOOSE_ROLE:// 角色选择结果
                    // The role result carries the server as separate extras, and a missing
                    // serverId becomes 0. setSelection is guarded because a null roleId has no
                    // length.
                    server = new Server();
                    server.setServerId(data.getIntExtra("serverId", 0));
                    server.setServerName(data.getStringExtra("serverName"));
                    server.setIsChoose(true);
                    mTvGoodsVal.setText(server.getServerName());
                    String roleId = data.getStringExtra("roleId");
                    mEtInputNum.setText(roleId);
                    if (roleId != null) {
                        mEtInputNum.setSelection(roleId.length());
                    }
                    break;
            }
        }
    }
}
